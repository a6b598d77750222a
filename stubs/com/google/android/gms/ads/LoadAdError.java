// Stand-in for the Google Mobile Ads SDK's load error, the answer of every load here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
