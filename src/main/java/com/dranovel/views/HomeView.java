/*
 * Builds the home menu directly as the activity content and sends each menu button to the matching
 * Main action. updateView must run before anything reads the menu views: buttons are found through
 * context.findViewById, so they exist only after setContentView. The settings and terms screens
 * opened from here, and the news detail, push "HomeView" onto formBackStack for back navigation.
 * Headlines for the scrolling marquee are fetched separately by getNews through an HttpAsync task
 * held in a field. killNews3AsyncTask clears that field first, so the field tracks at most one
 * news task.
 */
package com.dranovel.views;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.CustomHomeMenuItem;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.ScaledImageView;
import com.dranovel.http.HttpAsync;
import com.dranovel.listadapter.CustomHomeMenuListAdapter;

import java.util.ArrayList;

public class HomeView {
	private static final String TAG = HomeView.class.getSimpleName();
		
	Main context;
	LinearLayout mainLayout;
    public ListView myCustomList;
    ArrayList<CustomHomeMenuItem> customHomeMenuList; 
    public CustomHomeMenuListAdapter lvAdapter;

	//News
	public HttpAsync getNews3AsyncTask = null;
    public TextView newsMarquee;

	
	public HomeView(Main context)
	{
		this.context = context;
	}	

	public void updateView()
	{
		context.updateLocale();
		mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.homemenu, null);
		context.setContentView(mainLayout);

		ImageButton p2p = (ImageButton) context.findViewById(R.id.homeMenu_p2p);
		p2p.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.ppSearch();
			}    			
    	});
		p2p.setContentDescription(Language.HOME_MENU_POINT_DESC[Main.CURRENT_LANGUAGE]);

		ImageButton nearBy = (ImageButton) context.findViewById(R.id.homeMenu_nearby);
		nearBy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.openNearBy();
			}    			
    	});
		nearBy.setContentDescription(Language.HOME_MENU_NEAREST_DESC[Main.CURRENT_LANGUAGE]);

		ImageButton num = (ImageButton) context.findViewById(R.id.homeMenu_num);
		num.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.routeSearch();
			}    			
    	});
		num.setContentDescription(Language.HOME_MENU_ROUTE_SEARCH_DESC[Main.CURRENT_LANGUAGE]);

		ImageButton track = (ImageButton) context.findViewById(R.id.homeMenu_track);
		track.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.journey();
			}    			
    	});
		track.setContentDescription(Language.HOME_MENU_JOURNEY_DESC[Main.CURRENT_LANGUAGE]);
		
		ImageButton news = (ImageButton) context.findViewById(R.id.homeMenu_news);
		news.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.news();
			}    			
    	});
		news.setContentDescription(Language.HOME_MENU_NEWS_DESC[Main.CURRENT_LANGUAGE]);

		ImageButton bookmark = (ImageButton) context.findViewById(R.id.homeMenu_bookmark);
		bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				context.openBookmark();
			}    			
    	});
		bookmark.setContentDescription(Language.HOME_MENU_BOOKMARK_DESC[Main.CURRENT_LANGUAGE]);
		
		ImageButton setting = (ImageButton) context.findViewById(R.id.homeMenu_setting);
		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The settings view is created once and then reused. Its updateView receives a
				// language index in which 1 and 2 are swapped and any other current value becomes
				// 0, so CURRENT_LANGUAGE 2 passes 1.
				if (context.settingView == null) {
					context.settingView = new SettingView(HomeView.this.context);
				}
				int tmpLang = 0;
				if(Main.CURRENT_LANGUAGE == 1) {
					tmpLang = 2;
				} else if (Main.CURRENT_LANGUAGE == 2) {
					tmpLang = 1;
				}
				context.settingView.updateView(tmpLang, false);
				context.currentView = context.settingView.getView();
				context.formBackStack.push("HomeView");
			}    			
    	});
		setting.setContentDescription(Language.HOME_MENU_SETTING_DESC[Main.CURRENT_LANGUAGE]);

		TextView terms = (TextView) context.findViewById(R.id.home_terms);
		terms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new TC is built on every tap, and viewingTC is set to true alongside the
				// back-stack entry.
				context.tc = new TC(context);
				context.tc.updateView(0);
				context.viewingTC = true; 
				context.formBackStack.push("HomeView");
			}    			
	    });

		newsMarquee=(TextView) context.findViewById(R.id.home_marquee);
	    // A marquee TextView scrolls only while it is selected, so selecting it starts the
	    // context.news3 headline moving.
	    newsMarquee.setSelected(true);
	    newsMarquee.setText(context.news3);

	    newsMarquee.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View arg0) {
	    		context.news();
	    	}
	    });	
	    
		ScaledImageView homeBottom = (ScaledImageView)context.findViewById(R.id.home_bottom);
		homeBottom.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_bottom));

		LinearLayout layout = (LinearLayout) context.findViewById(R.id.home_banner_layout);
        // currentView is set last, after every listener is wired, and points at this freshly
        // inflated layout.
        context.currentView = getView();

	}	
	
	public View getView() {
		return mainLayout;
	}

	/**
	 * Reuses a single NewsDetailView and refreshes it with the home layout. It then flips the main
	 * ViewFlipper from right to left and records the detail view as current.
	 */
	public void showNewsDetail() {
		if (context.newsDetailView == null) {
			context.newsDetailView = new NewsDetailView(context);
		}
		context.newsDetailView.updateView(mainLayout);
        context.flip_rightToLeft(context.mainViewFlipper);
        context.currentView = context.newsDetailView.getView();
        context.formBackStack.push("HomeView");
	}
	
    public void getNews() {
    	// The stamp is set 14 minutes in the past (now minus 15 minutes plus 1 minute), all in
    	// long milliseconds. For example, at 1,000,000 ms it becomes 160,000 ms.
    	context.lastNewsUpdate = System.currentTimeMillis() - (long)15 * 60 * 1000 + (long)60*1000;	
    	// Any earlier news task is cancelled before the field is overwritten, so its reference is
    	// not lost while it may still be running.
    	killNews3AsyncTask();
    	getNews3AsyncTask = new HttpAsync(context, "a.txt", Main.GET_NEWS_3, null, "get", false, "");
    	getNews3AsyncTask.execute(Main.BASEURL + "get3news.php?l=" + Main.CURRENT_LANGUAGE);
    }
    public void killNews3AsyncTask() {
    	if(getNews3AsyncTask != null)
		{
			// cancel(true) may interrupt a running request. Clearing the field makes further calls
			// no-ops until getNews starts a new task.
			getNews3AsyncTask.cancel(true);
			getNews3AsyncTask = null;
		}
    }

	
}
