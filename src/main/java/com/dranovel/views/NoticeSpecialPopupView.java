package com.dranovel.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovel.Main;
import com.dranovel.R;

/**
 * Wraps a layout supplied by the caller. Every updateView call adds another child to the
 * container.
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
		contentContainer.addView(content);
	}
	
	public View getView() {
		return mainLayout;
	}
}
