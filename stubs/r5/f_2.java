// Stand-in for Google Play services' location services entry class.
package r5;

import android.app.Activity;

public class f_2 {
	public static final x4.a_2 c = new x4.a_2();

	public static g_2 a(Activity activity) {
		return new g_2(activity);
	}
}
