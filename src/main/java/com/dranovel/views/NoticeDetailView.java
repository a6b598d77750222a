/*
 * Builds the notice detail layout and exposes its list, stop-name and no-result views for other
 * code to fill. It does not put the layout on screen itself.
 */
package com.dranovel.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class NoticeDetailView {

	private static final String TAG = NoticeDetailView.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;

	public ListView noticeList;
	public TextView noResultv;
	public TextView stopNameTv;

	public NoticeDetailView(Main context) {
		super();
		this.context = context;

	}

	public void updateView() {

		// Views are found through mainLayout rather than the activity, because the inflated layout
		// is not attached here and an activity lookup would not reach it.
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.notice_detail, null);	

		noticeList = (ListView) mainLayout.findViewById(R.id.notice_detail_list);
		stopNameTv = (TextView) mainLayout.findViewById(R.id.notice_detail_stopName);
		

		noResultv = (TextView) mainLayout.findViewById(R.id.notice_detail_no_result);
		noResultv.setText(Language.NOTICE_NO_RESULT[Main.CURRENT_LANGUAGE]);
		
		TextView header_title = (TextView) mainLayout.findViewById(R.id.notice_detail_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.NOTICE[Main.CURRENT_LANGUAGE]);

	}

	public View getView() {
		return mainLayout;
	}
}
