package com.dranovel.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovel.Main;
import com.dranovel.R;

/**
 * Wraps a layout supplied by the caller. updateView adds the content to the container, taking
 * it off the container it is in first.
 */
public class NoticeSpecialPopupView {
	
	Main context;
	
	LinearLayout mainLayout;
	LinearLayout contentContainer;
	
	ImageView close;
	
	public NoticeSpecialPopupView(Main context, LinearLayout mainLayout) {
		this.context = context;
		this.mainLayout = mainLayout;
	}
	
	public void updateView(View content) {
		contentContainer = (LinearLayout) mainLayout.findViewById(R.id.notice_special_popup_container);
		if (content.getParent() != null)
			((LinearLayout) content.getParent()).removeView(content);
		contentContainer.addView(content);
	}
	
	public View getView() {
		return mainLayout;
	}
}
