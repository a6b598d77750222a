/*
 * Loads route remarks as HTML into a WebView. updateView finds the WebView through the activity
 * and sends any download the page starts to an outside app as a view intent. getRouteRemark asks
 * for one route's remark and getRouteRemarkPP for a pair of routes. Each has its own task, which
 * the matching kill method cancels before a new request is sent, and setContent renders the
 * returned HTML.
 */
package com.dranovel.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

public class BusStopRemarkView {

	private static final String TAG = BusStopRemarkView.class.getSimpleName();

	Main 			context 		= null;
	LinearLayout 	mainLayout 		= null;

	/* ASYNCTASK */
	public HttpAsync getRouteRemarkAsyncTask = null;
	public HttpAsync getRouteRemarkAsyncTaskPP = null;
	
	/* UI */
	public WebView content;
	
	public BusStopRemarkView(Main context){
		this.context = context;
	}
	
	public void updateView(LinearLayout mainLayout){
		this.mainLayout = mainLayout;

		// Looked up through the activity rather than the passed layout, so the id only has to be
		// somewhere in the current content view.
		content = (WebView)context.findViewById(R.id.bus_stop_remark_view_content);
		
		content.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(url));
		        context.startActivity(intent);
			}
		});
		
	}
	
	public View getView(){
		return mainLayout;
	}
	
	public void getRouteRemark(String routeNum, String routeVariance, String direction){
		killRouteRemarkAsyncTask();
		
		getRouteRemarkAsyncTask = new HttpAsync(context, "a.txt", Main.GET_ROUTE_REMARK, null, "get", false, "");
		// Route, variance, direction and language index go as r, v, d and l.
		getRouteRemarkAsyncTask.execute(Main.BASEURL + "getremark.php?r=" + routeNum + "&v="+ routeVariance + "&d=" + direction + "&l=" + Main.CURRENT_LANGUAGE);
	}
	
	public void killRouteRemarkAsyncTask(){
		if(getRouteRemarkAsyncTask != null){
			getRouteRemarkAsyncTask.cancel(true);
			getRouteRemarkAsyncTask = null;
		}
	}
	
	public void getRouteRemarkPP(String routeNum, String routeVariance, String direction, String routeNumTo, String routeVarianceTo, String directionTo){
		killRouteRemarkAsyncTaskPP();
		
		getRouteRemarkAsyncTaskPP = new HttpAsync(context, "a.txt", Main.GET_ROUTE_REMARK_PP, null, "get", false, "");
		// The second route's number, variance and direction follow as r2, v2 and d2.
		getRouteRemarkAsyncTaskPP.execute(Main.BASEURL + "getppremark.php?r=" + routeNum + "&v="+ routeVariance + "&d=" + direction + "&r2=" + routeNumTo + "&v2="+ routeVarianceTo + "&d2=" + directionTo + "&l=" + Main.CURRENT_LANGUAGE);
	}
	
	public void killRouteRemarkAsyncTaskPP(){
		if(getRouteRemarkAsyncTaskPP != null){
			getRouteRemarkAsyncTaskPP.cancel(true);
			getRouteRemarkAsyncTaskPP = null;
		}
	}
	
	public void setContent(String html){

		// With a null base URL the page loads as about:blank, so relative links inside the HTML do
		// not resolve to any server.
		content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
