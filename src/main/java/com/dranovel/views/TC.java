/*
 * Shows one of four bundled HTML documents, chosen by a mode from 0 to 3, in a WebView inside the
 * Main activity, after resetting Main.CURRENT_LANGUAGE from the resource locale and saving it. The
 * "agreeTC" setting picks the buttons: while it is empty the screen works as an acceptance gate
 * with Agree and Disagree, and afterwards it is a read-only page with a single OK. Callers push a
 * form name on Main's formBackStack before showing TC, and the buttons pop it to decide where to
 * return.
 */
package com.dranovel.views;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class TC {
	private static final String TAG = TC.class.getSimpleName();

	Main context;
	LinearLayout mainLayout;
	
	public TC(Main context) {
		this.context = context;
	}
		
	/**
	 * Stores the mode in context.tcViewMode and derives the language from the configuration
	 * locale: language "zh" with country "cn" gives 2, any other "zh" gives 0, and anything else
	 * gives 1.
	 */
	public void updateView(int tcViewModeTemp){
		context.tcViewMode = tcViewModeTemp;
		
		String str_language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
		
		if (str_language.equals("zh")) {
			if (context.getResources().getConfiguration().locale.getCountry().toLowerCase().equals("cn")){
				Main.CURRENT_LANGUAGE = 2;
			} else {
				Main.CURRENT_LANGUAGE = 0;
			}
		} else {
			Main.CURRENT_LANGUAGE = 1;
		}
		
		context.updateLocale();
		context.saveSettings(); //- Save the current language for the use of other views
		
		LayoutInflater inflater = context.getLayoutInflater();
		mainLayout = (LinearLayout) inflater.inflate(R.layout.tc, null);
		context.setContentView(mainLayout);
		
		View title = context.findViewById(R.id.tc_title);
		TextView header_title = (TextView) title.findViewById(R.id.header_title);
		// A mode outside 0 to 3 leaves both the header text and the WebView page unset.
		if(tcViewModeTemp == 0){
			header_title.setText(Language.SETTING_TERMS_TITLE[Main.CURRENT_LANGUAGE]);
		} else if(tcViewModeTemp == 1){
			header_title.setText(Language.SETTING_TERMS_T_AND_C[Main.CURRENT_LANGUAGE]);
		} else if(tcViewModeTemp == 2){
			header_title.setText(Language.SETTING_TERMS_POLICY[Main.CURRENT_LANGUAGE]);
		} else if(tcViewModeTemp == 3){
			header_title.setText(Language.SETTING_WA[Main.CURRENT_LANGUAGE]);
		}
		
		WebView content = (WebView) context.findViewById(R.id.tc_content);
		
		// Links that the WebView treats as downloads are passed to an ACTION_VIEW intent so
		// another app handles them.
		content.setDownloadListener(new DownloadListener() {
			  public void onDownloadStart(String url, String userAgent, String contentDisposition, 
			                              String mimetype, long contentLength)
			  {
			      //- Open the download in the browser
			      Intent i = new Intent(Intent.ACTION_VIEW);
			      i.setData(Uri.parse(url));
			      context.startActivity(i);
			  }
		});
		
		Button button_agree = (Button) context.findViewById(R.id.tc_agree);
		Button button_disagree = (Button) context.findViewById(R.id.tc_disagree);
		
		// An empty "agreeTC" value means the terms have not been accepted yet.
		if(context.loadSettings_String("agreeTC").equals("")){
			button_agree.setText(Language.TC_AGREE[Main.CURRENT_LANGUAGE]);
			button_agree.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// Saving "agree" sends later TC views to the OK branch. After home is shown,
					// one back-stack entry is popped if present, dropping the name the caller
					// pushed.
					context.saveSettings("agreeTC", "agree", 0);
					context.viewingTC = false;
					
					if(context.homeView == null){
						context.homeView = new HomeView(context);
					}
					
					context.viewingTC = false;
					context.homeView.updateView();
					context.homeView.getNews();
					
					if (context.formBackStack.size() > 0) {	
						context.formBackStack.pop();
					}
				}
			});
			
			button_disagree.setText(Language.TC_DISAGREE[Main.CURRENT_LANGUAGE]);				
			button_disagree.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					// Declining the terms closes the activity.
					context.viewingTC = false;
					context.finish();
				}
			});
		} else {
			button_disagree.setVisibility(View.GONE);
			button_agree.setText(Language.GENERAL_OK[Main.CURRENT_LANGUAGE]);				
			button_agree.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					context.viewingTC = false;
					
					// Pops the caller's name: "SettingView" restores that screen's existing
					// layout, with its listeners still attached, and any other name shows the home
					// view.
					String formName = (String) context.formBackStack.pop();
					if(formName.equals("SettingView")){
						context.setContentView(context.settingView.getView());
					} else {
						context.homeView.updateView();
					}
				}
			});
		}
			
		// The asset file is the mode prefix plus the language suffix; e.g. mode 2 with language 1
		// loads policy_en.htm.
		if(tcViewModeTemp == 0){ //- terms
			if(Main.CURRENT_LANGUAGE == 0){
				content.loadUrl("file:///android_asset/terms_tc.htm");
			} else if(Main.CURRENT_LANGUAGE == 1){
				content.loadUrl("file:///android_asset/terms_en.htm");
			} else if(Main.CURRENT_LANGUAGE == 2){
				content.loadUrl("file:///android_asset/terms_sc.htm");
			}
		} else if(tcViewModeTemp == 1){ //- t_and_c
			if(Main.CURRENT_LANGUAGE == 0){
				content.loadUrl("file:///android_asset/t_and_c_tc.htm");
			} else if(Main.CURRENT_LANGUAGE == 1){
				content.loadUrl("file:///android_asset/t_and_c_en.htm");
			} else if(Main.CURRENT_LANGUAGE == 2){
				content.loadUrl("file:///android_asset/t_and_c_sc.htm");
			}
		} else if(tcViewModeTemp == 2){ //- policy
			if(Main.CURRENT_LANGUAGE == 0){
				content.loadUrl("file:///android_asset/policy_tc.htm");
			} else if(Main.CURRENT_LANGUAGE == 1){
				content.loadUrl("file:///android_asset/policy_en.htm");
			} else if(Main.CURRENT_LANGUAGE == 2){
				content.loadUrl("file:///android_asset/policy_sc.htm");
			}
		} else if(tcViewModeTemp == 3){ //- wa
			if(Main.CURRENT_LANGUAGE == 0){
				content.loadUrl("file:///android_asset/wa_tc.htm");
			} else if(Main.CURRENT_LANGUAGE == 1){
				content.loadUrl("file:///android_asset/wa_en.htm");
			} else if(Main.CURRENT_LANGUAGE == 2){
				content.loadUrl("file:///android_asset/wa_sc.htm");
			}
			
			// Mode 3 always labels the button OK, even in the not-yet-accepted branch, whose click
			// handler still saves agreement.
			button_agree.setText(Language.GENERAL_OK[Main.CURRENT_LANGUAGE]);
		}
	}
}
