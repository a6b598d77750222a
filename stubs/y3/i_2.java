// Stand-in for the ads SDK's full-screen content callback.
package y3;

public abstract class i_2 {
	public void b() {
	}

	public void c(a_2 adError) {
	}

	public void e() {
	}
}
