/*
 * Builds the route-search screen and sends its searches. updateView inflates the layout, sets
 * localized labels, and wires the Enter key and search button to searchRoute, plus four category
 * buttons that each request a fixed rtype. Every request goes through getBusStopRoute, which shows
 * a loading dialog, cancels the previous HttpAsync task and starts a new one, so this view keeps
 * at most one task reference. updateAdv, run at the end of updateView, parses the cached advert
 * records, shows a cached image or asks Main to fetch it, and loadHideAdAni posts
 * Main.HIDE_AD_SEARCHBYNUM to Main's handler about 3.25 seconds later.
 */
package com.dranovel.views;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.ScaledImageView;
import com.dranovel.http.HttpAsync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchBusByNumView {

	private static final String TAG = SearchBusByNumView.class.getSimpleName();
	Main context;
	LinearLayout mainLayout;
	LinearLayout listDayBorder;
	LinearLayout listOvernightBorder;
	LinearLayout listAirportBorder;
	LinearLayout listAllBorder;
	
	public ScaledImageView ad;
	Thread adThread;
	/**
	 * Reset to false by loadHideAdAni; the advert click handler set in updateAdv opens its link
	 * only while this is false.
	 */
	public boolean adAniFinished = false;
	LinearLayout dummy;
	
	public HttpAsync getBusStopAsyncTask = null;
	public EditText editTextSearchKeyword;
	/**
	 * Holds the raw, untrimmed text of the last keyword search; updateView puts it back into the
	 * field, so rebuilding the screen keeps the user's input.
	 */
	public String searchKeyword = "";
	
	int dummyHeight = 0;
	int dummyCount = 0;
	public int currentRouteListMode = 0;
	
	public SearchBusByNumView(Main context) {
		this.context = context;
	}

	public void updateView() {
		
		LayoutInflater inflater = context.getLayoutInflater();
        mainLayout = (LinearLayout) inflater.inflate(R.layout.search_bus_by_num, null);
        context.setContentView(mainLayout);
		
		View header = context.findViewById(R.id.search_bus_by_num_header_title);
		TextView header_title = (TextView) header.findViewById(R.id.header_title);
        header_title.setText(Language.SEARCH_BUS_BY_NUM_TITLE[Main.CURRENT_LANGUAGE]);
        
        TextView routeSearch = (TextView) context.findViewById(R.id.search_bus_by_num_search);
        routeSearch.setText(Language.SEARCH_BUS_BY_NUM_SEARCH[Main.CURRENT_LANGUAGE]);
		editTextSearchKeyword = (EditText) context.findViewById(R.id.search_bus_by_num_keyword);
		// Only a key-down of Enter starts a search; returning true consumes it so no newline is
		// typed, while every other key returns false and the EditText handles it normally.
		editTextSearchKeyword.setOnKeyListener(new View.OnKeyListener() 
	    {
	        public boolean onKey(View v, int keyCode, KeyEvent event) 
	        {
	            if (event.getAction() == KeyEvent.ACTION_DOWN)
	            {
					if (keyCode == KeyEvent.KEYCODE_ENTER) // 66
		            {
		            	Log.i(TAG, "Search Bus by num (Press enter)");
		        		// The trimmed keyword is saved before searchRoute runs, so the stored
		        		// setting matches the search being sent.
		        		context.saveSettings("searchRoute_keyword", editTextSearchKeyword.getText().toString().trim(), 0);
		        		context.hideSIP(editTextSearchKeyword);
		        		searchRoute();
		        		return true;
		            }
	            }
	            return false;
	        }
		});
		editTextSearchKeyword.setHint(Language.SEARCH_NUM_DEFAULT[Main.CURRENT_LANGUAGE]);
		editTextSearchKeyword.setText(searchKeyword);
		
		ImageButton button_search = (ImageButton) context.findViewById(R.id.search_bus_by_num_searchbutton);
		button_search.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "Search Bus by num");
				context.hideSIP(editTextSearchKeyword);
				context.saveSettings("searchRoute_keyword", editTextSearchKeyword.getText().toString().trim(), 0);
				searchRoute();
			}
		});
		button_search.setContentDescription(Language.SEARCH_BUS_SEARCH_DESC[Main.CURRENT_LANGUAGE]);
		
        TextView routeList = (TextView) context.findViewById(R.id.search_bus_by_num_routelist);
        routeList.setText(Language.SEARCH_BUS_BY_NUM_LIST[Main.CURRENT_LANGUAGE]);
        
        TextView routeListDay = (TextView) context.findViewById(R.id.search_bus_by_num_routelist_day);
        routeListDay.setText(Language.SEARCH_BUS_BY_NUM_TYPE_DAY[Main.CURRENT_LANGUAGE]);
        TextView routeListOverNight = (TextView) context.findViewById(R.id.search_bus_by_num_routelist_overnight);
        routeListOverNight.setText(Language.SEARCH_BUS_BY_NUM_TYPE_NIGHT[Main.CURRENT_LANGUAGE]);
        TextView routeListAirport = (TextView) context.findViewById(R.id.search_bus_by_num_routelist_airport);
        routeListAirport.setText(Language.SEARCH_BUS_BY_NUM_TYPE_AIRPORT[Main.CURRENT_LANGUAGE]);
        TextView routeListAll = (TextView) context.findViewById(R.id.search_bus_by_num_routelist_all);
        routeListAll.setText(Language.SEARCH_BUS_BY_NUM_TYPE_ALL[Main.CURRENT_LANGUAGE]);
        listDayBorder = (LinearLayout) context.findViewById(R.id.search_bus_by_num_routelist_day_border);
        currentRouteListMode = 1;
        ImageButton button_day = (ImageButton) context.findViewById(R.id.search_bus_by_num_button_day);
		button_day.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.hideSIP(editTextSearchKeyword);
				// Each category button sends a fixed rtype code with the language index and no
				// keyword; getBusStopRoute shows the loading dialog itself.
				getBusStopRoute(Main.BASEURL + "routesearch_separate.php?rtype=D&l=" + Main.CURRENT_LANGUAGE);
				// Category searches store an empty keyword, unlike the keyword search, which
				// stores the typed text.
				context.saveSettings("searchRoute_keyword", "", 0);
			}
		});
		button_day.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_DAY[Main.CURRENT_LANGUAGE]);
		
		ImageButton button_night = (ImageButton) context.findViewById(R.id.search_bus_by_num_button_night);
		button_night.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.hideSIP(editTextSearchKeyword);
				context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				getBusStopRoute(Main.BASEURL + "routesearch_separate.php?rtype=N&l=" + Main.CURRENT_LANGUAGE);
				context.saveSettings("searchRoute_keyword", "", 0);
			}
		});
		button_night.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_NIGHT[Main.CURRENT_LANGUAGE]);
		
		ImageButton button_air = (ImageButton) context.findViewById(R.id.search_bus_by_num_button_air);
		button_air.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.hideSIP(editTextSearchKeyword);
				context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				getBusStopRoute(Main.BASEURL + "routesearch_separate.php?rtype=A&l=" + Main.CURRENT_LANGUAGE);
				context.saveSettings("searchRoute_keyword", "", 0);
			}
		});
		button_air.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_AIRPORT[Main.CURRENT_LANGUAGE]);
		
		ImageButton button_all = (ImageButton) context.findViewById(R.id.search_bus_by_num_button_all);
		button_all.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.hideSIP(editTextSearchKeyword);
				context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				getBusStopRoute(Main.BASEURL + "routesearch_separate.php?rtype=X&l=" + Main.CURRENT_LANGUAGE);
				context.saveSettings("searchRoute_keyword", "", 0);
			}
		});
		button_all.setContentDescription(Language.SEARCH_BUS_BY_NUM_TYPE_ALL[Main.CURRENT_LANGUAGE]);
		
		ad = (ScaledImageView) context.findViewById(R.id.search_bus_by_num_ad);
		// Default advert link picked by language index: 1 and 2 each have their own page, and any
		// other index uses the first. updateAdv replaces this listener when it shows a cached
		// advert image.
		ad.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String link = "http://www.heritage-tour.example/tc/home/index.html";
				if (Main.CURRENT_LANGUAGE == 1)
					link = "http://www.heritage-tour.example/en/home/index.html";
				else if (Main.CURRENT_LANGUAGE == 2)
					link = "http://www.heritage-tour.example/sc/home/index.html";
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		
		updateAdv();
	}

	public void loadHideAdAni()
	{
		adAniFinished = false;
		// Sleeps 3000 ms off the UI thread, then posts a message delayed 250 ms, about 3.25 s in
		// all; the post sits in finally, so it is sent even if the sleep is interrupted.
		adThread = new Thread()
		{
			@Override
		    public void run() {
				
				if (Common.threadLog)
					Log.e(TAG, "thread - searchbusbynumview ad thread");
				
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
					
				} finally {
		        	context.mHandler.sendEmptyMessageDelayed(Main.HIDE_AD_SEARCHBYNUM, 250); 
				}
			}
		};
		
		adThread.start();
	}
	
	private void clearRouteListSelected() {
		listDayBorder.setBackgroundColor(Color.rgb(255,255,255));
		listOvernightBorder.setBackgroundColor(Color.rgb(255,255,255));
		listAirportBorder.setBackgroundColor(Color.rgb(255,255,255));
		listAllBorder.setBackgroundColor(Color.rgb(255,255,255));
	}

	private void searchRoute() {
		
		// searchKeyword keeps the untrimmed text while the field is rewritten with the trimmed
		// one; the emptiness test and the query both use the trimmed value.
		searchKeyword = editTextSearchKeyword.getText().toString();
		editTextSearchKeyword.setText(searchKeyword.trim());
		if (searchKeyword.trim().length() > 0) {
			String rtype = "K";
			String urlContent = "";
			try {
				// URL-encoding makes spaces and non-ASCII text legal in the query, e.g. "A 1"
				// becomes "A+1". Java always supports UTF-8, so the catch is not expected to run;
				// if it did, skey would be sent empty.
				urlContent = URLEncoder.encode(searchKeyword.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
			getBusStopRoute(Main.BASEURL + "routesearch_separate.php?skey=" + urlContent + "&rtype=" + rtype + "&l=" + Main.CURRENT_LANGUAGE);
		} else {
			Toast.makeText(context.getApplicationContext(), Language.POINT_INVALID[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
		}
	}

	public void getBusStopRoute(String url)
	{
		context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
		// The previous task is cancelled and dropped before the new one starts, so only the latest
		// search is held here.
		killBusStpoAsyncTask();
		getBusStopAsyncTask = new HttpAsync(context, "a.txt", Main.GET_BUS_ROUTE, null, "get", true, "");
		getBusStopAsyncTask.execute(url);
	}
	
	public void killBusStpoAsyncTask()
	{
		// Clearing the reference after cancel makes a second call a no-op.
		if (getBusStopAsyncTask != null)
		{
			getBusStopAsyncTask.cancel(true);
			getBusStopAsyncTask = null;
		}
	}
	
	public View getView() {
		return mainLayout;
	}
	
	private ArrayAdapter<String> createArrayAdapter() {
		// Item order is All, Day, Night, Airport, which differs from the button order on screen.
		String items[] = { 
				Language.SEARCH_BUS_BY_NUM_TYPE_ALL [Main.CURRENT_LANGUAGE],
				Language.SEARCH_BUS_BY_NUM_TYPE_DAY [Main.CURRENT_LANGUAGE],
				Language.SEARCH_BUS_BY_NUM_TYPE_NIGHT [Main.CURRENT_LANGUAGE],
				Language.SEARCH_BUS_BY_NUM_TYPE_AIRPORT [Main.CURRENT_LANGUAGE]
			};
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        return adapter;
	}
	
	public void updateAdv()
	{
		// The advert cache is stored per language, e.g. key "advdata1" for index 1.
		String adv  = context.loadSettings_String("advdata" + Main.CURRENT_LANGUAGE);
		// When nothing is cached, a fetch is requested but parsing continues on the empty string:
		// split gives one empty element, tmpRecord is 0, and only the hide timer starts.
		if (adv.equals(""))
			context.getAdvData();
		
		// Records are separated by "|*|"; limit -1 keeps the trailing empty piece, and tmpRecord =
		// length - 1 drops it. For example "r1|*|r2|*|" splits to three pieces and two records are
		// processed.
		String[] record = adv.trim().split("\\|\\*\\|", -1);
		
		int tmpRecord = record.length - 1;
		if (tmpRecord > 0)
		{
			for (int i = 0; i < tmpRecord; i++)
			{					
				// Each record's fields are separated by "||": index 0 is the advert type, 1 the
				// image file name, 2 the link, so every record needs at least three fields.
				String[] recordItem = record[i].split("\\|\\|", -1);
				
				// Declared final so the click listener below can capture this record's link.
				final String url = recordItem[2];
				// Only type "2" records fill this view's advert slot; any other type just starts
				// the hide timer.
				if (recordItem[0].equals("2"))
				{
					// When the image file is not cached yet, Main is asked to download it and
					// nothing is shown or timed for this record.
					if (Common.IsFileExist("adv/" + recordItem[1] + ".dat") == false)
					{
						context.getAdvPic(recordItem[1] + ".dat", Main.BASEURL + "getadvpic.php?filename=" + recordItem[1] + ".png", recordItem[0]);
					}
					else
					{
						// Shows the cached image, starts the hide timer, then replaces the click
						// listener so a tap opens this record's link while adAniFinished is false.
						ad.setImageBitmap(Common.ConvertBitmap("adv/" + recordItem[1] + ".dat"));						
						loadHideAdAni();
						
						ad.setOnClickListener(new ImageView.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (!adAniFinished)
								{
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
								}
							}
						});
					}
				}
				else
				{
					loadHideAdAni();
				}
			}
		}
		else
		{
			loadHideAdAni();
		}
	}
}
