// Stand-in for the ads SDK's app-open ad: loads no ad, every load answers "failed to load".
package a4;

import android.app.Activity;
import android.content.Context;

public abstract class a_2 {
	public static void b(Context context, String adUnitId, y3.f_2 request, int orientation, a_3 callback) {
		callback.a(new y3.j_2());
	}

	public abstract void c(y3.i_2 callback);

	public abstract void d(Activity activity);

	public abstract static class a_3 {
		public abstract void a(y3.j_2 loadAdError);

		public abstract void b(a_2 ad);
	}
}
