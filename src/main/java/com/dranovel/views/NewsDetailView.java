/*
 * Shows one news item by building a detail layout and flipping to it from the given view inside
 * the route-info view flipper. setNewsContent must be called before updateView for the body to
 * include the content.
 */
package com.dranovel.views;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.Main;
import com.dranovel.R;

public class NewsDetailView {

	private static final String TAG = NewsDetailView.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;
	String newsTitle = "";
	String newsContent = "";
	
	public NewsDetailView(Main context) {
		super();
		this.context = context;
	
	}
	
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;		
	}
	
	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}
	
	public void updateView(View fromView) {

		
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.news_detail, null);
		
		// The layout is handed to addScreenFlipper before its views are looked up through
		// context.findViewById, so those lookups depend on that call having placed it in the
		// window.
		context.addScreenFlipper(fromView, mainLayout, context.routeInfoView.routeInfoViewFlipper);
		
		TextView title_row_text = (TextView)context.findViewById(R.id.title_row_text);
		title_row_text.setText("118 Special Announcement");
	
		TextView new_detail_content = (TextView)context.findViewById(R.id.news_detail_content);
		new_detail_content.setText(Html.fromHtml("<b><p color=\"red\">This is a test</p></b>" + "<br/>" +newsContent + "<br/><br/>" + newsContent + "<br/><br/>" + newsContent + "<br/><br/>" + newsContent));
	
	}	

	public View getView() {
		return mainLayout;
	}
}
