/*
 * Builds the route-search result screen on the Main activity: updateView inflates the layout,
 * installs it as the activity content, sets the localized header, and shows the progress panel
 * while hiding the list panel. Other code then fills myCustomList, switches the two panels through
 * the public fields, and calls setNumResult to show the count. updateView must run first, because
 * getView and setNumResult read fields that only it assigns.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class SearchBusByNumResultView {

	private static final String TAG = SearchBusByNumResultView.class.getSimpleName();
	
	Main context;
	LinearLayout mainLayout;
	TextView numResult;

	public LinearLayout search_bus_by_num_progressView;
	public LinearLayout search_bus_by_num_listView;
	public ListView myCustomList;
	
	public SearchBusByNumResultView(Main context) {
		this.context = context;
	}

	public void updateView() {
		
		LayoutInflater inflater = context.getLayoutInflater();
        mainLayout = (LinearLayout) inflater.inflate(R.layout.search_bus_by_num_result, null);
        context.setContentView(mainLayout);
		
		View header = context.findViewById(R.id.search_bus_by_num_header_title);
		TextView header_title = (TextView) header.findViewById(R.id.header_title);
        header_title.setText(Language.SEARCH_BUS_BY_NUM_RESULT[Main.CURRENT_LANGUAGE]);
        
		search_bus_by_num_progressView = (LinearLayout) context.findViewById(R.id.search_bus_by_num_progressView);
		// The screen opens in its loading state: the progress panel is visible and the list panel
		// is GONE, so the list takes no space until results arrive.
		search_bus_by_num_progressView.setVisibility(View.VISIBLE);
		search_bus_by_num_listView = (LinearLayout) context.findViewById(R.id.search_bus_by_num_listView);
		search_bus_by_num_listView.setVisibility(View.GONE);
		numResult = (TextView)context.findViewById(R.id.search_bus_by_num_found);
		
		myCustomList = (ListView) context.findViewById(R.id.search_bus_by_num_list);
        myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
        // Divider height is scaled by Main.screenAdjust and truncated; for example 1.5 gives (int)
        // 1.5 = 1 pixel and 2.5 gives 2.
        myCustomList.setDividerHeight((int) (1 * Main.screenAdjust));
        
	}

	public View getView() {
		return mainLayout;
	}
	
	public void setNumResult(int num)
	{
		// The count sits between two localized fragments chosen by Main.CURRENT_LANGUAGE, so the
		// wording around the number can differ per language.
		numResult.setText(Language.SEARCH_BUS_BY_NUM_FOUND[Main.CURRENT_LANGUAGE] + num + Language.SEARCH_BUS_BY_NUM_FOUND2[Main.CURRENT_LANGUAGE]);
	}
}
