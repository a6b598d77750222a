/*
 * Shows results of a point-to-point search. updateView puts up the screen with a progress view in
 * place of the result list, and the set...Result methods write the count line in three wordings.
 * getPointChangeRoute sends the context's from and to coordinates with an id to the server. It
 * keeps one pending request, which is cancelled before a new one starts.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.InterchangeRouteItem;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PointSearchResultView {

	private static final String TAG = PointSearchResultView.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;

	public ListView myCustomList;
	TextView numResult;

	public LinearLayout point_search_result_progressView;
	public LinearLayout point_search_result_listView;

	public String[][] changePlace;
	
	public InterchangeRouteItem[] interchangeRouteList;

	public int mode = 0;// 0:list mode, 1:web mode
	public int mode_multi = 0;
	public int selectedInterchangeIndex = -1;
	
	public HttpAsync getPointChangeRouteAsyncTask = null;

	public PointSearchResultView(Main context) {
		super();
		this.context = context;

	}

	public void updateView() {

		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.point_search_result, null);
		context.setContentView(mainLayout);

		TextView header_title = (TextView) context.findViewById(R.id.point_search_result_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.SEARCH_BUS_BY_NUM_RESULT[Main.CURRENT_LANGUAGE]);

		// The progress view starts visible and the list hidden; nothing in this method switches
		// them back.
		point_search_result_progressView = (LinearLayout) context.findViewById(R.id.point_search_result_progressView);
		point_search_result_progressView.setVisibility(View.VISIBLE);

		point_search_result_listView = (LinearLayout) context.findViewById(R.id.point_search_result_listView);
		point_search_result_listView.setVisibility(View.GONE);

		numResult = (TextView) context.findViewById(R.id.point_search_result_found);

		myCustomList = (ListView) context.findViewById(R.id.point_search_result_list);
		myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
		myCustomList.setDividerHeight((int) (1 * Main.screenAdjust));

	}

	public View getView() {
		return mainLayout;
	}

	public void setNumResult(int num) {
		// The count text is the language prefix, the number and the suffix joined with no added
		// spaces, for example prefix + 3 + suffix.
		numResult.setText(Language.SEARCH_BUS_BY_NUM_FOUND[Main.CURRENT_LANGUAGE] + num + Language.SEARCH_BUS_BY_NUM_FOUND2[Main.CURRENT_LANGUAGE]);
	}

	public void setNumInterchangeResult(int num) {
		numResult.setText(Language.POINT_NO_NOTICE_1[Main.CURRENT_LANGUAGE]);
	}
	
	public void setNumInterchangeCombinationResult(int num) {
		numResult.setText(Language.POINT_INTERCHANGE_COMBINATION_FOUND[Main.CURRENT_LANGUAGE] + num + Language.POINT_INTERCHANGE_COMBINATION_FOUND2[Main.CURRENT_LANGUAGE]);
	}
	
	public void getPointChangeRoute(String sysid) {

		context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
		killPointChangeRouteAsyncTask();

		// Each position is latitude, a space, then longitude. For example, 22.3 and 114.1 give
		// "22.3 114.1", which URLEncoder turns into 22.3+114.1.
		String fromPos = String.valueOf(context.fromLat) + " " + String.valueOf(context.fromLon);
		String toPos = String.valueOf(context.toLat) + " " + String.valueOf(context.toLon);

		try {
			fromPos = URLEncoder.encode(fromPos, "UTF-8");
			toPos = URLEncoder.encode(toPos, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String urlContent = "s="+fromPos+"&e="+toPos;

		getPointChangeRouteAsyncTask = new HttpAsync(context, "a.txt", Main.GET_POINT_CHANGE_ROUTE, null, "get", true, "");
		// sysid and the language index are appended without encoding.
		getPointChangeRouteAsyncTask.execute(Main.BASEURL + "ppxsearch.php?id=" + sysid + "&" + urlContent +"&l="+Main.CURRENT_LANGUAGE);
		
	}

	public void killPointChangeRouteAsyncTask() {
		if (getPointChangeRouteAsyncTask != null) {
			getPointChangeRouteAsyncTask.cancel(true);
			getPointChangeRouteAsyncTask = null;
		}
	}
}
