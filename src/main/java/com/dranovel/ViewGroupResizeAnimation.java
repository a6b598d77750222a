/*
 * Height interpolation run by the Animation framework. runAnimation records the start height and
 * target, then each frame applyTransformation writes a height into the view's layout params.
 */
package com.dranovel;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of a view group from its current height to a target height.
 */
public class ViewGroupResizeAnimation extends Animation {
	
	View parent;
	int fromHeight;
	int toHeight;
	
	public ViewGroupResizeAnimation(Main context, View parent, int duration) {
		this.parent = parent;
		setDuration(duration);
	}

	public int getToHeight() {
		return toHeight;
	}

	public void runAnimation(int toHeight) {
		fromHeight = parent.getHeight();
		// A negative target is held to 0.
		this.toHeight = Math.max(0, toHeight);
		// Clearing any running animation first makes the new one start from the height reached so
		// far.
		parent.clearAnimation();
		parent.startAnimation(this);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, going from 100 to 300 at interpolatedTime 0.5 gives 200. requestLayout
		// makes the new height take effect.
		parent.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		parent.requestLayout();
	}
}
