/*
 * A keypad view that builds a query in the host activity's input field one key at a time and
 * enables only the digit buttons that can come next. Keys that are not digits are shown in a side
 * list instead. Each tap on a digit, delete or reset edits inputState.inputField and then calls
 * refreshKeypad. refreshKeypad asks routeSearch or locationSearch for the next keys and passes
 * them to showSuggestions, which redraws the keypad and letter list and then calls populateList to
 * rebuild the result list. initViews must run before showSuggestions, because showSuggestions
 * reads numButtons and the button sizes that initViews fills in.
 */
package com.dranovel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import rc.RouteListAdapter;
import rc.SearchResultAdapter;

public class RouteInputView extends LinearLayout{

	public Main mainActivity;
	private static final String TAG = RouteInputView.class.getSimpleName();
	
	LinearLayout letterList;
	ImageView letterUpView;
	ImageView letterDownView;
	ListView letterListView;
	RouteListAdapter letterAdapter;
	
	Button numBtn0;
	Button numBtn1;
	Button numBtn2;
	Button numBtn3;
	Button numBtn4;
	Button numBtn5;
	Button numBtn6;
	Button numBtn7;
	Button numBtn8;
	Button numBtn9;

	public View layoutView;
	public OnLayoutChangeListener layoutChangeListener;

	int whiteColor = Color.parseColor("#FFFFFF");
	int blackColor = Color.BLACK;
	int grayColor = Color.parseColor("#F0F0F0");
	int darkGrayColor = Color.parseColor("#C1C1C1");
	
	int numBtnWidth = 0;
	int numBtnHeight = 0;
	
	Button[] numButtons = new Button[10];

	ImageButton delButton;
	Button resetButton;

	public RouteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The host Context must be a Main; any other Context makes this cast throw
		// ClassCastException.
		mainActivity = (Main) context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, inflate returns the root passed in, so layoutView is this view
		// and the listener below watches this view's own bounds.
		layoutView = inflater.inflate(R.layout.route_select_input, this, true);

		if (layoutChangeListener == null) {
			layoutChangeListener = new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {

					int width = v.getWidth();
					int height = v.getHeight();

					AppUtil.log(TAG, "mainLayoutOnLayoutChangeListener , "
							+ oldLeft + ", " + left + ", "+ oldTop + ", " + top
							+ ", " + oldRight + ", " + right + ", "
							+ oldBottom + ", " + bottom);

					// Rebuild the keypad when the view size changes
					if (oldRight != right || oldBottom != bottom) {
						// initViews recomputes sizes from Main.screenWidth and replaces the letter
						// adapter with an empty one, so refreshKeypad must follow it to refill the
						// keys and list.
						initViews();
						refreshKeypad();
					}

				}
			};

			layoutView.addOnLayoutChangeListener(layoutChangeListener);
		}

		// Must come before showSuggestions(null), which uses numButtons, numBtnWidth and
		// numBtnHeight.
		initViews();

		delButton = (ImageButton) findViewById(R.id.route_select_input_del_btn);

		resetButton = (Button) findViewById(R.id.route_select_input_reset_btn);

		// Passing null disables all ten digits, clears the letter list and returns before
		// populateList, so the result list is left untouched at startup.
		showSuggestions(null);
	}

	/**
	 * Styles one keypad button as enabled or disabled. Text size is the extra-large dimension in
	 * pixels divided by Main.density and the font scale, for example 48 px / 2.0 / 1.0 = 24 dip.
	 */
	public void setupButton(Button btn,
			LinearLayout.LayoutParams btnLp, final String btnStr, boolean clickable){

		if(clickable){
			
			AppUtil.setButtonBackground(btn, whiteColor, Color.parseColor("#FFFDF8"),
					(int) (Main.scaleFactor*2));
			
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int) mainActivity.getResources().getDimension(R.dimen.font_size_extra_large
					) / Main.density / mainActivity.getResources().getConfiguration().fontScale);
			
			btn.setTextColor(blackColor);
			
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Appends this button's label to the current text, then refreshes so the
					// keypad reflects the longer query.
					mainActivity.inputState.inputField.setText(mainActivity.inputState.inputField.getText() + btnStr);
					
					refreshKeypad();
				}
			});
			
		}
		else{
			AppUtil.setButtonBackground(btn, grayColor, Color.parseColor("#FFFDF8"),
					(int) (Main.scaleFactor*2));
			
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int) mainActivity.getResources().getDimension(R.dimen.font_size_extra_large
					) / Main.density / mainActivity.getResources().getConfiguration().fontScale);
			
			btn.setTextColor(darkGrayColor);
			
			// Clears any listener left from an earlier enabled state, so a greyed digit no longer
			// appends text.
			btn.setOnClickListener(null);
			
			btn.setGravity(Gravity.CENTER);
		}
		
		btn.setText(btnStr);
		
		btn.setLayoutParams(btnLp);
		
		btn.setPadding(0, 0, 0, 0);
	}
	
	public void initViews() {
		
		// Two thirds of the screen width, less six 5-unit gaps, split across three buttons; the
		// 0.0 term adds nothing. Example: screenWidth 1080 and scaleFactor 2 give (720 - 60) / 3 =
		// 220.
		numBtnWidth = (int) ((Main.screenWidth / 3 * 2 - 5.0 * Main.scaleFactor * 6 - 0.0 * Main.scaleFactor) / 3.0);
		numBtnHeight = (int) (40.0 * Main.scaleFactor);
		
		AppUtil.log(TAG, "mainLayoutOnLayoutChangeListener numBtnWidth "
				+ numBtnWidth + ", "+ numBtnHeight);
		
		numBtn0 = (Button) findViewById(R.id.route_select_input_0_btn);
		numBtn1 = (Button) findViewById(R.id.route_select_input_1_btn);
		numBtn2 = (Button) findViewById(R.id.route_select_input_2_btn);
		numBtn3 = (Button) findViewById(R.id.route_select_input_3_btn);
		numBtn4 = (Button) findViewById(R.id.route_select_input_4_btn);
		numBtn5 = (Button) findViewById(R.id.route_select_input_5_btn);
		numBtn6 = (Button) findViewById(R.id.route_select_input_6_btn);
		numBtn7 = (Button) findViewById(R.id.route_select_input_7_btn);
		numBtn8 = (Button) findViewById(R.id.route_select_input_8_btn);
		numBtn9 = (Button) findViewById(R.id.route_select_input_9_btn);
		
		numButtons[0] = numBtn0;
		numButtons[1] = numBtn1;
		numButtons[2] = numBtn2;
		numButtons[3] = numBtn3;
		numButtons[4] = numBtn4;
		numButtons[5] = numBtn5;
		numButtons[6] = numBtn6;
		numButtons[7] = numBtn7;
		numButtons[8] = numBtn8;
		numButtons[9] = numBtn9;
		
		// One third of the screen width, less four 8-unit gaps, halved. With 1080 and 2 this gives
		// (360 - 64) / 2 = 148.
		int letterBtnWidth = (int) ((Main.screenWidth / 3 * 1
				- 8.0 * Main.scaleFactor * 4 - 0.0 * Main.scaleFactor) / 2.0);
		int letterBtnHeight = (int) (30.0 * Main.scaleFactor);
		
		letterList = (LinearLayout) findViewById(R.id.route_select_input_letter_list_container);
		// One third of the screen wide and four button heights plus 40 units tall. With
		// scaleFactor 2 that is 4 * 80 + 80 = 400.
		LayoutParams letterListLp = new LayoutParams(
				(int) (1.0f * Main.screenWidth / 3),
				(int) (4.0f * numBtnHeight + 5.0 * Main.scaleFactor * 8));
		
		letterList.setLayoutParams(letterListLp);
		
		letterList.setGravity(Gravity.TOP);
		 
		letterUpView = (ImageView) findViewById(R.id.route_select_input_letter_up_iv);
		
		letterDownView = (ImageView) findViewById(R.id.route_select_input_letter_down_iv);

		String[] listItems = {};
		
		letterListView = (ListView) findViewById(R.id.route_select_input_letter_lv);
		
		// A new adapter starts empty each time this runs, so earlier letter suggestions are
		// dropped until showSuggestions refills it.
		letterAdapter = new RouteListAdapter(mainActivity, listItems,
				letterBtnWidth, letterBtnHeight);
		
		letterListView.setAdapter(letterAdapter);
		
		
	}

	/**
	 * Resets every key to disabled, rewires delete and reset, then enables each digit in data and
	 * lists the rest. Example: {"1", "A", " "} enables button 1, lists "A" and drops the blank
	 * entry.
	 */
	public void showSuggestions(String[] data) {
		String otherSuggestions[] = null;

		ArrayList<String> others = new ArrayList<String>();

		// One LayoutParams instance with 5-unit margins on every side is shared by all ten digits
		// and the delete and reset buttons.
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(numBtnWidth,
				numBtnHeight);
		
		btnLp.setMargins((int)(5.0*Main.scaleFactor),(int)(5.0*Main.scaleFactor),
				(int)(5.0*Main.scaleFactor),(int)(5.0*Main.scaleFactor));
		
		// Everything starts disabled so that only the digits in the current data end up enabled.
		for(int i=0; i<10; i++){
			setupButton(numButtons[i], btnLp, "" + i, false);
		}

		if(letterAdapter!=null){
			letterAdapter.setItems(null);
			letterAdapter.notifyDataSetChanged();
		}
		
		
		delButton.setLayoutParams(btnLp);
		AppUtil.setButtonBackground(delButton, whiteColor, Color.parseColor("#FFFDF8"),
				(int) (Main.scaleFactor*2));
		
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// On empty text the tap does nothing; otherwise it drops the last character and
				// refreshes.
				if(mainActivity.inputState.inputField.getText().length() > 0){
					mainActivity.inputState.inputField.setText(mainActivity.inputState.inputField.getText().subSequence(0, mainActivity.inputState.inputField.getText().length() - 1));
					refreshKeypad();
				}
			}
		});

		
		resetButton.setLayoutParams(btnLp);
		AppUtil.setButtonBackground(resetButton, Color.WHITE, Color.parseColor("#FFFDF8"),
				(int) (Main.scaleFactor*2));
		
		// Language index 1 uses the normal font size and every other language uses the large one.
		// The same index picks the label from Strings.resetText.
		if (AppMain.languageIndex == 1) {
			resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 
					(int) mainActivity.getResources().getDimension(R.dimen.font_size_normal) / Main.density
					/ mainActivity.getResources().getConfiguration().fontScale);
		} else {
			resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 
					(int) mainActivity.getResources().getDimension(R.dimen.font_size_large) / Main.density
					/ mainActivity.getResources().getConfiguration().fontScale);
		}

		resetButton.setText(Strings.resetText[AppMain.languageIndex]);
		
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.inputState.inputField.setText("");
				refreshKeypad();
			}
		});
		
		// Null data stops here, so populateList is not called.
		if (data == null) {
			return;
		}

		// Digits enable their keypad button; other suggestions go to the letter list
		for (int i = 0; i < data.length; i++) {
			int valInt = -1;
			try{
				// Non-numeric entries fail to parse and leave valInt at -1. For example, "7"
				// enables numButtons[7] with label "7".
				valInt = Integer.parseInt(data[i]);
			}
			catch(Exception ex){}
			
			if (valInt > -1) {
				setupButton(numButtons[valInt], btnLp, data[i], true);
			} else {
				if (!data[i].trim().equals("")) {
					others.add(data[i]);
				}
			}
		}

		if (others.size() > 0) {
			otherSuggestions = new String[others.size()];
			for (int i = 0; i < others.size(); i++) {
				otherSuggestions[i] = others.get(i);
			}
		}

		// The up and down arrows appear only for more than eight list entries.
		if (otherSuggestions != null && otherSuggestions.length > 8) {
			letterUpView.setVisibility(View.VISIBLE);
			letterDownView.setVisibility(View.VISIBLE);
		} else {
			letterUpView.setVisibility(View.GONE);
			letterDownView.setVisibility(View.GONE);
		}
		
		if(letterAdapter!=null){
			// otherSuggestions is null when no non-digit keys were found, which empties the list.
			letterAdapter.setItems(otherSuggestions);
			letterAdapter.notifyDataSetChanged();
		}
		
		populateList(data);
	}

	/**
	 * routeMode picks the search: routeSearch uses the text alone, and locationSearch also uses
	 * origin and destination.
	 */
	public void refreshKeypad() {
		AppUtil.log(TAG, "updateKeypadBtn A");
		if (mainActivity.inputState.routeMode) {
			AppUtil.log(TAG, "updateKeypadBtn B");
			showSuggestions(Main.routeSearch.getNextKeys(mainActivity.inputState.inputField.getText()
					.toString()));
		} else {
			AppUtil.log(TAG, "updateKeypadBtn C");
			showSuggestions(Main.locationSearch.getNextKeys(mainActivity.inputState.origin,
					mainActivity.inputState.destination, mainActivity.inputState.inputField.getText()
							.toString()));

		}
	}

	/**
	 * In route mode the results are routes whose routeNumber starts with the typed query. If the
	 * query is empty, they are routes that start with any suggested key. When nothing matches, the
	 * previous adapter stays in place.
	 */
	public void populateList(String data[]) {

		String query = "";

		query = mainActivity.inputState.inputField.getText().toString();

		if (mainActivity.inputState.routeMode) {

			ArrayList<RouteItem> filteredItems = new ArrayList<RouteItem>();

			if (!query.equals("")) {
				for (int i = 0; i < mainActivity.routeData.routes.length; i++) {
					if (mainActivity.routeData.routes[i].routeNumber
							.startsWith(query)) {
						filteredItems.add(mainActivity.routeData.routes[i]);
					}
				}
			} else {
				for (int i = 0; i < mainActivity.routeData.routes.length; i++) {
					for (int j = 0; j < data.length; j++) {
						if (mainActivity.routeData.routes[i].routeNumber
								.startsWith(data[j])) {
							filteredItems
									.add(mainActivity.routeData.routes[i]);
						}
					}
				}
			}

			int dataSize = filteredItems.size();

			if (dataSize > 0) {

				RouteItem[] routeItems = new RouteItem[dataSize];

				for (int i = 0; i < dataSize; i++) {
					routeItems[i] = filteredItems.get(i);
				}

				mainActivity.inputState.resultList.setAdapter(new SearchResultAdapter(
						mainActivity, routeItems));
			}
		} else {

			ArrayList<RouteItem> filteredItems = new ArrayList<RouteItem>();

			ArrayList<HashMap<String, String>> rawData = Main.locationSearch.findRoutes(
					mainActivity.inputState.origin,
					mainActivity.inputState.destination, query);
			
			int dataSize = rawData.size();
			RouteItem[] routeItems = new RouteItem[dataSize];

			for (int i = 0; i < dataSize; i++) {
				
				// The limit of -1 keeps trailing empty fields, so "a||b||" yields three elements.
				// Each row needs at least twelve fields, because index 11 is read; fields 1 and 2
				// are not used.
				String[] rawLineArray = rawData.get(i).get("dest_location").split("\\|\\|",-1);
				routeItems[i] = new RouteItem(rawLineArray[0], rawLineArray[11], "",
						rawLineArray[4], rawLineArray[5], "",
						rawLineArray[6], AppUtil.parseValue(rawLineArray[7]),
						rawLineArray[8], rawLineArray[9], "dummy");
				
				routeItems[i].setDetail(rawLineArray[10]);
				
				routeItems[i].description = rawLineArray[3];
			}

			// Unlike route mode, this always replaces the adapter, so an empty search clears the
			// result list.
			mainActivity.inputState.resultList.setAdapter(new SearchResultAdapter(
					mainActivity, routeItems));
		}
	}
}
