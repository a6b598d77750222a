/*
 * Keeps a parent view's animated height in step with its children: each added child grows the
 * target height by that child's height, and each removed child shrinks it, with the animation run
 * by the superclass.
 */
package com.dranovel;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupResizeHierarchyChangeListener extends ViewGroupResizeAnimation implements ViewGroup.OnHierarchyChangeListener {
	public ViewGroupResizeHierarchyChangeListener(Main context, View parent, int duration) {
		super(context, parent, duration);
	}

	public void onChildViewAdded(View parent, View child) {
		int addingHeight = findViewHeight(child);
		runAnimation(this.getToHeight() + addingHeight);
	}

	public void onChildViewRemoved(View parent, View child) {
		int addingHeight = findViewHeight(child);
		runAnimation(this.getToHeight() - addingHeight);
	}
	
	private int findViewHeight(View child) {
		// An unmeasured child reports 0; measure(0, 0) passes UNSPECIFIED specs, so it reports its
		// natural height.
		if (child.getMeasuredHeight() == 0) {
			child.measure(0, 0);
		}
		return child.getMeasuredHeight();
	}
}
