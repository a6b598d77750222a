// Stand-in for the Huawei ads SDK's entry class: initializes nothing.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
	/**
	 * Does nothing, unlike the SDK's init.
	 */
	public static void init(Context context) {
	}
}
