// Stand-in for the Google Mobile Ads SDK's request configuration and its builder.
package com.google.android.gms.ads;

public class RequestConfiguration {
	final int childDirected;
	final String maxRating;

	RequestConfiguration(int childDirected, String maxRating) {
		this.childDirected = childDirected;
		this.maxRating = maxRating;
	}

	public Builder toBuilder() {
		return new Builder(this);
	}

	public static class Builder {
		private int childDirected;
		private String maxRating;

		Builder(RequestConfiguration from) {
			childDirected = from.childDirected;
			maxRating = from.maxRating;
		}

		public Builder setTagForChildDirectedTreatment(int value) {
			childDirected = value;
			return this;
		}

		/**
		 * Keeps any string, unlike the SDK, which ignores ratings other than its rating constants.
		 */
		public Builder setMaxAdContentRating(String rating) {
			maxRating = rating;
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(childDirected, maxRating);
		}
	}
}
