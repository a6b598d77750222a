/*
 * Shows the place search screen and sends keyword searches to the server as background HTTP
 * requests tagged GET_KEYWORDSEARCH. Each new search cancels the earlier one, so only the latest
 * request is tracked. updateView sets up the list that search results are shown in.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.LocationItem;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KeywordSearchView {
	
	private static final String TAG = LinearLayout.class.getSimpleName();
	
	Main context;	
	LinearLayout mainLayout;
	public ListView myCustomList;
	EditText nameInput;
	public LocationItem[] resultList;
	public int mode = 0;
	public HttpAsync getKeywordSearchAsyncTask = null;
	
	
	public KeywordSearchView(Main context)
	{
		this.context = context;
	}	

	public void updateView()
	{
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.keyword_search_view, null);
		context.setContentView(mainLayout);
		
		//Action Bar Title
		TextView header_title = (TextView) context.findViewById(R.id.keyword_search_view_header_title).findViewById(R.id.header_title);
		header_title.setText(Language.POINT_LOCATION_SEARCH[Main.CURRENT_LANGUAGE]);		
		
		myCustomList = (ListView) context.findViewById(R.id.keyword_search_view_list);
		myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
       	myCustomList.setDividerHeight((int)(1.0 * Main.screenAdjust));
		
	}		

	
	public View getView() {
		return mainLayout;
	}
	
	//from bsearch.php
	public void getKeywordSearch(String keyword) {
    	String urlContent = "";
    	try {
    		// Encodes the keyword as a form-encoded query value, so "a b&c" becomes "a+b%26c". If
    		// encoding throws, urlContent stays empty and the request is still sent.
    		urlContent = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	   	context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
    	killKeywordSearchAsyncTask();
    	getKeywordSearchAsyncTask = new HttpAsync(context, "a.txt", Main.GET_KEYWORDSEARCH, null, "get", true, "");
    	getKeywordSearchAsyncTask.execute(Main.BASEURL + "bsearch.php?k=" + urlContent + "&l=" + Main.CURRENT_LANGUAGE);
	}
    /**
     * cancel(true) may interrupt the running request, and nulling the field makes repeat calls do
     * nothing.
     */
    public void killKeywordSearchAsyncTask() {
    	if(getKeywordSearchAsyncTask != null)
		{
			getKeywordSearchAsyncTask.cancel(true);
			getKeywordSearchAsyncTask = null;
		}
    }
	
}
