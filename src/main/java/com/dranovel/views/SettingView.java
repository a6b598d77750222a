/*
 * Builds the settings screen inside the Main activity, fills its labels from the per-language
 * string tables indexed by Main.CURRENT_LANGUAGE, and wires each tap. Language taps go through
 * callChangeLanguage to changeLanguage, which stores and saves the new language index, fetches
 * advert and news data again, shows the home screen and empties the activity's form back stack.
 * Document taps open a TC view and push "SettingView" onto that stack so TC can return to this
 * layout through getView. The clear-cache button asks for confirmation, then a background thread
 * empties three cache folders through clearFolder, which deletes only while deletingFolder is
 * true.
 */
package com.dranovel.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SettingView {
	private static final String TAG = SettingView.class.getSimpleName();
	
	Main context;
	LinearLayout mainLayout;
	/**
	 * While false, the first item-selection event seen by MyOnItemSelectedListener is ignored and
	 * the flag is turned to true; updateView sets it from its argument.
	 */
	private boolean callChangeLanguage = false;
	
	public SettingView(Main context){
		this.context = context;
	}
	
	/**
	 * Inflates a fresh setting layout on each call and makes it the activity's content before any
	 * lookups, because findViewById on the activity only searches the current content; mainLayout
	 * keeps this layout for getView.
	 */
	public void updateView(int selectedLanguage, boolean callChangeLanguage){
		this.callChangeLanguage = callChangeLanguage;
		
		LayoutInflater inflater;
		
		inflater = context.getLayoutInflater();
		mainLayout = (LinearLayout) inflater.inflate(R.layout.setting, null);
		context.setContentView(mainLayout);
		
		View header = context.findViewById(R.id.setting_header_title);
		// The title TextView is found inside the header view by the id header_title, which TC also
		// uses for its own header.
		TextView header_title = (TextView) header.findViewById(R.id.header_title);
		header_title.setText(Language.SETTING[Main.CURRENT_LANGUAGE]);
		
		TextView version_title = (TextView) context.findViewById(R.id.setting_version_title);
		version_title.setText(Language.SETTING_VERSION[Main.CURRENT_LANGUAGE]);
		
		TextView software_info = (TextView) context.findViewById(R.id.setting_software_info);
		software_info.setText(Language.SETTING_SOFTWARE_INFO[Main.CURRENT_LANGUAGE]);
		
		TextView version = (TextView) context.findViewById(R.id.setting_version);
		// The version text is set as it is, not taken from a language table.
		version.setText(Main.CURRENT_VERSION_SETTING);
		
		TextView language_title = (TextView) context.findViewById(R.id.setting_language_title);
		language_title.setText(Language.SETTING_LANGUAGE[Main.CURRENT_LANGUAGE]);
		
		// The three language labels are fixed strings that pass positions 0, 1 and 2;
		// changeLanguage turns these into language indexes 0, 2 and 1, which TC pairs with the
		// _tc, _sc and _en asset suffixes.
		TextView language_tc = (TextView) context.findViewById(R.id.setting_tc);
		language_tc.setText("繁體中文");
		language_tc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				callChangeLanguage(0);
			}
		});
		
		TextView language_sc = (TextView) context.findViewById(R.id.setting_sc);
		language_sc.setText("简体中文");
		language_sc.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				callChangeLanguage(1);
			}
		});
		
		TextView language_en = (TextView) context.findViewById(R.id.setting_en);
		language_en.setText("English");
		language_en.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				callChangeLanguage(2);
			}
		});
		
		TextView terms_title = (TextView) context.findViewById(R.id.setting_terms);
		terms_title.setText(Language.SETTING_TERMS_TITLE[Main.CURRENT_LANGUAGE]);
		
		TextView terms_t_and_c = (TextView) context.findViewById(R.id.setting_terms_t_and_c);
		terms_t_and_c.setText(Language.SETTING_TERMS_T_AND_C[Main.CURRENT_LANGUAGE]);
		terms_t_and_c.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Each document link creates a new TC, which replaces the content view; modes 1, 2
				// and 3 choose its title and page. Pushing "SettingView" lets TC's OK button
				// restore this same layout.
				context.tc = new TC(context);
				context.tc.updateView(1);
				context.viewingTC = true;
				context.formBackStack.push("SettingView");
			}
		});
		
		TextView terms_policy = (TextView) context.findViewById(R.id.setting_policy);
		terms_policy.setText(Language.SETTING_TERMS_POLICY[Main.CURRENT_LANGUAGE]);
		terms_policy.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				context.tc = new TC(context);
				context.tc.updateView(2);
				context.viewingTC = true;
				context.formBackStack.push("SettingView");
			}
		});
		
		TextView wa = (TextView) context.findViewById(R.id.setting_wa);
		wa.setText(Language.SETTING_WA[Main.CURRENT_LANGUAGE]);
		wa.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				context.tc = new TC(context);
				context.tc.updateView(3);
				context.viewingTC = true;
				context.formBackStack.push("SettingView");
			}
		});
		
		Button clearCacheButton = (Button) context.findViewById(R.id.setting_clear_cache);
		clearCacheButton.setText(Language.SETTING_CLEAR_CACHE[Main.CURRENT_LANGUAGE]);
		clearCacheButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletion starts only after the user confirms with Yes; No just dismisses the
				// dialog.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
				alertbox.setMessage(Language.SETTING_CONFIRM_CLEARCACHE[Main.CURRENT_LANGUAGE]);
				
				//- Add the buttons
				alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog is shown before the thread starts, and the finally
						// block closes it and calls mc.clearcache whether or not deletion throws.
						context.showProgressDialog("", Language.GENERAL_PLEASE_WAIT[Main.CURRENT_LANGUAGE]);						
						Thread background = new Thread(new Runnable() {
						    public void run() {
						    	try {
						    		if(Common.threadLog){
										Log.e(TAG,"thread - settingview background");
									}
						    		// file.list() returns null when the folder is missing or is
						    		// not a directory, so that folder is skipped; the folders
						    		// themselves stay and only their entries are removed.
						    		File file = new File(Common.FOLDER_PATH + "map");
									String[] files = file.list();
									if (files != null) {
										for (String temp : files) {
											File fileDelete = new File(Common.FOLDER_PATH + "map/" + temp);
											// clearFolder does nothing unless deletingFolder is
											// true; the flag is set before each entry and is never
											// reset here.
											deletingFolder = true;
											clearFolder(fileDelete);
										}
									}
									file = new File(Common.FOLDER_PATH + "stopphoto");
									files = file.list();
									if (files != null) {
										for (String temp : files) {
											File fileDelete = new File(Common.FOLDER_PATH + "stopphoto/" + temp);
											deletingFolder = true;
											clearFolder(fileDelete);
										}
									}
									file = new File(Common.FOLDER_PATH + "adv");
									files = file.list();
									if (files != null) {
										for (String temp : files) {
											File fileDelete = new File(Common.FOLDER_PATH + "adv/" + temp);
											deletingFolder = true;
											clearFolder(fileDelete);
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									context.closeProgressDialog();
									context.mc.clearcache(); //- Calling the function in MC for clearing cache
								}
						    }
						});
						background.start();
					}
				});
				alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
	            alertbox.show();
			}
		});
	}
	
	/**
	 * Used by the language labels; passes the position through unchanged.
	 */
	public void callChangeLanguage(int pos){
		changeLanguage(pos);
	}
	
	/**
	 * Passes a selected position into changeLanguage, but swallows the first event while
	 * callChangeLanguage is false.
	 */
	class MyOnItemSelectedListener implements OnItemSelectedListener {
    	
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        	if(callChangeLanguage){
        		changeLanguage(pos);
        	} else {
        		callChangeLanguage = true;
        	}
        }

        public void onNothingSelected(AdapterView parent) {
        	
        }
    }
	
	/**
	 * Maps a position to a language index: 0 stays 0, 1 becomes 2, and any other value, negatives
	 * included, becomes 1; e.g. the English label passes 2, which falls to the else branch and
	 * sets 1.
	 */
	public void changeLanguage(int position){
		Locale.getDefault();
		
		if(position == 0){
			Main.CURRENT_LANGUAGE = 0;
		} else if(position == 1){
			Main.CURRENT_LANGUAGE = 2;
		} else{
			Main.CURRENT_LANGUAGE = 1;
		}
					
		// The new index is applied to the locale and saved under CURRENT_LANGUAGE before advert
		// data and news are requested again.
		context.updateLocale();
		
		context.saveSettings("CURRENT_LANGUAGE", Integer.toString(Main.CURRENT_LANGUAGE), 1);
		
		context.getAdvData(); //- Getting adv data
		
		context.news3 = ""; //- Need to get news again after changing language
		
		// An existing home view only fetches its news again; otherwise a new one is made. Either
		// way the home screen replaces this one, so the back stack is cleared.
		if(context.homeView != null){
			context.homeView.getNews();			
		} else {
			context.homeView = new HomeView(context);
		}
		context.homeView.updateView();
		
		context.formBackStack.clear();
	}
	
	/**
	 * Returns null until updateView has run at least once.
	 */
	public View getView(){
		return mainLayout;
	}
	
	public boolean deletingFolder = false;
	/**
	 * Depth-first delete: a directory's children are removed before the directory itself, since
	 * delete does not remove a non-empty directory. The results of delete are not checked, so an
	 * entry that cannot be removed stays without any error.
	 */
	public void clearFolder(File file) throws IOException{
		if(deletingFolder){
			if(file.isDirectory()){
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					clearFolder(new File(file, children[i]));
				}
			}
			file.delete(); //Delete the file, or the directory now that it is empty
		}
    }
}
