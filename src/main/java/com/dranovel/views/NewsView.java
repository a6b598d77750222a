/*
 * Shows the news screen. updateView inflates a list plus a web view, registers a download handler
 * and immediately starts fetching the news list over HTTP. showWebView swaps the list for the web
 * view when HTML is shown and records the switch in mode. The fetch request is kept in a field and
 * cancelled before a new one starts.
 */
package com.dranovel.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

public class NewsView {

	private static final String TAG = NewsView.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;

	public ListView myCustomList;
	public LinearLayout htmlView;
	public WebView news_content;
	public int mode = 0;// 0: list , 1:htmlView
	
	public HttpAsync getNewsAsyncTask = null;

	public NewsView(Main context) {
		super();
		this.context = context;
	
	}

	public void updateView() {

		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.news, null);
		context.setContentView(mainLayout);

		TextView header_title = (TextView) context.findViewById(R.id.news_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.HOME_MENU_NEWS[Main.CURRENT_LANGUAGE]);

		myCustomList = (ListView) context.findViewById(R.id.news_list);
		// Orange divider, one unit scaled by Main.screenAdjust and cast to int, so a factor of 1.5
		// gives 1 pixel.
		myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
		myCustomList.setDividerHeight((int) (1 * Main.screenAdjust));
	
		htmlView = (LinearLayout) context.findViewById(R.id.news_htmlView);
		news_content = (WebView) context.findViewById(R.id.news_content);
		
		// Downloads started in the web view are handed to whatever app handles ACTION_VIEW for
		// that URL rather than being fetched by the web view.
		news_content.setDownloadListener(new DownloadListener()
		{
		         public void onDownloadStart(String url, String userAgent,
		                  String contentDisposition, String mimetype,
		                  long contentLength)
		         {
		        	 Intent i = new Intent(Intent.ACTION_VIEW);
		             i.setData(Uri.parse(url));
		             context.startActivity(i);
		          }
		 });
		
		context.currentView = mainLayout;
		
		// Every call to updateView starts a new fetch.
		getNews();
	}

	public View getView() {
		return mainLayout;
	}
	
	public void showWebView(String html) {
        // With a null base URL, relative links in the HTML have no site to resolve against.
        news_content.loadDataWithBaseURL(null,html, "text/html","utf-8", null);
        htmlView.setVisibility(View.VISIBLE);
        myCustomList.setVisibility(View.GONE);
        mode = 1;
	}
	
	//------ async tasks
	public void getNews()
	{
		// Shows a loading dialog and cancels any previous news request before starting one for the
		// current language index.
		context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
		killNewsAsyncTask();
		getNewsAsyncTask = new HttpAsync(context, "a.txt", Main.GET_NEWS, null, "get", true, "");
		getNewsAsyncTask.execute(Main.BASEURL + "getnewslist.php?l=" + Main.CURRENT_LANGUAGE);
	}
		
	public void killNewsAsyncTask()
	{
		if (getNewsAsyncTask != null) {// cancel
														// previous
														// task
			getNewsAsyncTask.cancel(true);
			getNewsAsyncTask = null;
		}
	}
}
