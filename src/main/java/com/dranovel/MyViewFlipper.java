/*
 * Adds nothing to ViewFlipper. Its two constructors let it be created in code or inflated from XML
 * with attributes.
 */
package com.dranovel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that Main flips its screens with.
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
