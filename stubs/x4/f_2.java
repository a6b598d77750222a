// Stand-in for Google Play services' API client: location runs on Android's LocationManager, so connecting succeeds at once.
package x4;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

public class f_2 {
	private final Context context;
	private final b_2 callbacks;
	private final c_2 failedListener;
	private boolean connected = false;

	f_2(Context context, b_2 callbacks, c_2 failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void d() {
		if (context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager) {
			connected = true;
			if (callbacks != null) {
				callbacks.J0(null);
			}
		} else if (failedListener != null) {
			failedListener.x(new com.google.android.gms.common.ConnectionResult());
		}
	}

	public void e() {
		connected = false;
	}

	public boolean i() {
		return connected;
	}

	public boolean j() {
		return false;
	}

	public static class a_2 {
		private final Context context;
		private b_2 callbacks;
		private c_2 failedListener;

		public a_2(Context context) {
			this.context = context;
		}

		public a_2 a(x4.a_2 api) {
			return this;
		}

		public a_2 b(b_2 callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public a_2 c(c_2 failedListener) {
			this.failedListener = failedListener;
			return this;
		}

		public f_2 d() {
			return new f_2(context, callbacks, failedListener);
		}
	}

	public interface b_2 {
		void J0(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface c_2 {
		void x(com.google.android.gms.common.ConnectionResult result);
	}
}
