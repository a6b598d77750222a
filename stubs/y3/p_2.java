// Stand-in for the ads SDK's request configuration and its builder.
package y3;

public class p_2 {
	final int childDirected;
	final String maxRating;

	p_2(int childDirected, String maxRating) {
		this.childDirected = childDirected;
		this.maxRating = maxRating;
	}

	public a_2 e() {
		return new a_2(this);
	}

	public static class a_2 {
		private int childDirected;
		private String maxRating;

		a_2(p_2 from) {
			childDirected = from.childDirected;
			maxRating = from.maxRating;
		}

		public a_2 c(int value) {
			childDirected = value;
			return this;
		}

		public a_2 b(String rating) {
			maxRating = rating;
			return this;
		}

		public p_2 a() {
			return new p_2(childDirected, maxRating);
		}
	}
}
