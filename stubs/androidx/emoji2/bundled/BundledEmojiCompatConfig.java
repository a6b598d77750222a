// Stand-in for EmojiCompat's bundled-font config (emoji2-bundled): there is no emoji font here, so loading reports the failure.
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
	/**
	 * Context unused; the library reads its font through it.
	 */
	public BundledEmojiCompatConfig(Context context) {
		super(new EmojiCompat.MetadataRepoLoader() {
			@Override
			public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
				loaderCallback.onFailed(new IllegalStateException("no emoji font"));
			}
		});
	}
}
