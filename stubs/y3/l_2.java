// Stand-in for the ads SDK's entry class: initializes nothing, keeps the request configuration.
package y3;

import android.content.Context;

public class l_2 {
	private static p_2 requestConfiguration = new p_2(0, "");

	public static void b(Context context, e4.c_2 listener) {
		listener.a(new e4.b_2() {
		});
	}

	public static void d(float volume) {
	}

	public static void c(boolean muted) {
	}

	public static p_2 a() {
		return requestConfiguration;
	}

	public static void e(p_2 configuration) {
		requestConfiguration = configuration;
	}
}
