/*
 * Adds nothing to ImageView. The constructor that takes an AttributeSet is what lets layouts
 * inflate it.
 */
package com.dranovel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the splash, banner and photo images, made in code or inflated from a layout.
 */
public class ScaledImageView extends ImageView {

	public ScaledImageView(Context context) {
		super(context);
	}

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
