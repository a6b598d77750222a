// Stand-in for EmojiCompat's bundled-font config.
package p0;

import android.content.Context;

public class a_2 extends q0.a_2.c_2 {
	public a_2(Context context) {
	}
}
