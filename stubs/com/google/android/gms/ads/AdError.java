// Stand-in for the Google Mobile Ads SDK's ad error (type only).
package com.google.android.gms.ads;

public class AdError {
}
