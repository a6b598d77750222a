// Stand-in for EmojiCompat: there is no emoji font here, so init reports the failure to the registered callback.
package q0;

public class a_2 {
	public static void f(c_2 config) {
		if (config.initCallback != null) {
			config.initCallback.a(new IllegalStateException("no emoji font"));
		}
	}

	public abstract static class c_2 {
		boolean replaceAll;
		d_2 initCallback;

		public c_2 b(boolean replaceAll) {
			this.replaceAll = replaceAll;
			return this;
		}

		public c_2 a(d_2 callback) {
			initCallback = callback;
			return this;
		}
	}

	public abstract static class d_2 {
		public void b() {
		}

		public void a(Throwable throwable) {
		}
	}
}
