package com.dranovel.views;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

/*
 * This class deal with show route time table dialog
 */
public class BusStopTimeTable {

	/*
	 * TAG for debugging
	 */
	private static final String TAG = BusStopTimeTable.class.getSimpleName();

	
	
	/**
	 * Looked up in updateView, so it stays null until updateView has run.
	 */
	public WebView content;

	LinearLayout mainLayout;

	/*
	 * Async task for getting route time table
	 */
	public HttpAsync getRouteTimeTableAsyncTask = null;
	
	/*
	 * Async task for getting route time table (PP)
	 */
	public HttpAsync getRouteTimeTableAsyncTaskPP = null;

	/*
	 * Main context reference
	 */
	Main context;

	/*
	 * Constructor
	 */
	public BusStopTimeTable(Main context) {
		this.context = context;

	}

	/*
	 * Update the view
	 */
	public void updateView(LinearLayout mainLayout) {
		this.mainLayout = mainLayout;

		// Found through the activity, not through mainLayout, so the timetable layout must already
		// be in the activity's content view. Otherwise this lookup returns null and the next line
		// throws.
		this.content = (WebView) context
				.findViewById(R.id.bus_stop_timetable_view_content);
		
		// open downloads in an external viewer
		this.content.setDownloadListener( new DownloadListener() {
			        @Override
			        public void onDownloadStart( String url, String userAgent,
			                        String contentDisposition, String mimetype,
			                        long contentLength ) {
			                // The WebView never downloads files itself. Each download URL is
			                // handed to whichever app handles ACTION_VIEW for it.
			                Intent i = new Intent( Intent.ACTION_VIEW );
			                i.setData( Uri.parse( url ) );
			                context.startActivity( i );
			        }
			} );

	}


	/*
	 * Show the view
	 */
	public View getView() {
		return this.mainLayout;
	}
	
	
	/*
	 * Get the route time table
	 */
	public void getRouteTimeTable(String routeNum, String routeVariance, String direction) {

		// kill the task before proceesing
		this.killRouteTimeTableAsyncTask();

		// prepare http async task for getting route time table
		this.getRouteTimeTableAsyncTask = new HttpAsync(context, "a.txt",
				Main.GET_ROUTE_TIMETABLE, null, "get", false,
				"");

		// set the url for the async task
		String url = Main.BASEURL + "gettimetable.php";
		// Values are appended exactly as passed, so they must already be valid in a query string.
		// For example, route 1, variance 1, direction 0 and language 0 give
		// gettimetable.php?r=1&v=1&d=0&l=0.
		url = url
				+ "?r="
				+ routeNum
				+ "&v="
				+ routeVariance
				+ "&d="
				+ direction
				+ "&l=" + Main.CURRENT_LANGUAGE ;


		// execute the task
		this.getRouteTimeTableAsyncTask.execute(url);
	}

	/*
	 * kill the get route time table task
	 */
	public void killRouteTimeTableAsyncTask() {
		// A new HttpAsync is made per request, because an AsyncTask can execute only once. Nulling
		// the field makes a second call a no-op.
		if (this.getRouteTimeTableAsyncTask != null) {
			this.getRouteTimeTableAsyncTask.cancel(true);
			this.getRouteTimeTableAsyncTask = null;
		}
	}

	
	/*
	 * Get the route time table (PP)
	 */
	public void getRouteTimeTablePP(String routeNum, String routeVariance, String direction, String routeNumTo, String routeVarianceTo, String directionTo) {

		// kill the task before proceesing
		this.killRouteTimeTableAsyncTaskPP();

		// prepare http async task for getting route time table (PP)
		this.getRouteTimeTableAsyncTaskPP = new HttpAsync(context, "a.txt",
				Main.GET_ROUTE_TIMETABLE_PP, null, "get", false,
				"");

		// set the url for the async task
		String url = Main.BASEURL + "getpptimetable.php";
		// The first route uses r, v and d. The second route uses the same names with the suffix 2.
		url = url
				+ "?r="
				+ routeNum
				+ "&v="
				+ routeVariance
				+ "&d="
				+ direction
				+ "&r2="
				+ routeNumTo
				+ "&v2="
				+ routeVarianceTo
				+ "&d2="
				+ directionTo
				+ "&l=" + Main.CURRENT_LANGUAGE;


		// execute the task
		this.getRouteTimeTableAsyncTaskPP.execute(url);
	}

	/*
	 * kill the get route time table (PP) task
	 */
	public void killRouteTimeTableAsyncTaskPP() {
		if (this.getRouteTimeTableAsyncTaskPP != null) {
			if(this.getRouteTimeTableAsyncTaskPP.isCancelled()){
				Log.i(TAG, "getRouteTimeTableAsyncTaskPP is cancelled");
			}else{
				Log.i(TAG, "getRouteTimeTableAsyncTaskPP is not cancelled");
			}
			this.getRouteTimeTableAsyncTaskPP.cancel(true);
			this.getRouteTimeTableAsyncTaskPP = null;
		}
	}
	
	/*
	 * Set the content of the time table
	 */
	public void setContent(String html) {
		// The base URL is null, so any relative link in the HTML has nothing to resolve against.
		// The content field must be set by updateView first.
		this.content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

}
