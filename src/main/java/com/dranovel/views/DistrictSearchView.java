package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;
import com.dranovel.listadapter.DistrictSearchListAdapter;

/*
 * This class deals with District Search View
 */
public class DistrictSearchView {

	/*
	 * Tag for debugging
	 */
	private static final String TAG = DistrictSearchView.class.getSimpleName();

	/*
	 * Main Layout
	 */
	LinearLayout mainLayout;

	/*
	 * Buttons
	 */
	Button button_HK, button_KL, button_NT, button_Building, button_Street;

	/*
	 * List 1, district for HK, etc
	 */
	Spinner distinctSpinner;

	/*
	 * Mode of the district search 0 == don't show middle panel mode 1 = show
	 * the middle panel
	 */
	public int mode = 0;

	/*
	 * mode_sb 0 == show street side mode 1 = show building
	 */
	public int mode_sb = 1;

	/*
	 * A handle to access the list view
	 */
	public ListView myCustomList;

	/*
	 * String array for areas HK,KL,NT
	 */
	public String[][] areaArray;
	/**
	 * Label shown in selectAreaName. It is saved and restored with the index below.
	 */
	public String selectedArea;
	public int selectedAreaIndex;

	/*
	 * String array for districts
	 */
	public String[][] districtArray;
	/**
	 * selectedDistrictIndex must be a valid row of districtArray before Building or Street is
	 * pressed.
	 */
	public String selectedDistrict;
	public int selectedDistrictIndex;

	/*
	 * String array for streets
	 */
	public String[][] streetArray;

	/*
	 * String array for buildings
	 */
	public String[][] buildingArray;

	/*
	 * The container for section 1
	 */
	public LinearLayout selectedAreaContainer;
	public TextView selectAreaName;

	/*
	 * the container for section 2
	 */
	public LinearLayout selectedDistrictContainer;
	public TextView selectDistrictName;

	/*
	 * the container for showing selected "street building" panel
	 */
	public LinearLayout sbContainer;

	/*
	 * Reference to main
	 */
	Main context;

	/*
	 * Async task for get the aeras
	 */
	public HttpAsync getAreaAsyncTask = null;

	/*
	 * Async task for get the districts
	 */
	public HttpAsync getDistrictAsyncTask = null;

	/*
	 * Async task for get the streets
	 */
	public HttpAsync getStreetAsyncTask = null;

	/*
	 * Async task for get the buildings
	 */
	public HttpAsync getBuildingAsyncTask = null;

	/*
	 * Constructor
	 */
	public DistrictSearchView(Main context) {
		this.context = context;
	}

	/*
	 * Update the view
	 */
	public void updateView() {

		this.mainLayout = (LinearLayout) this.context.getLayoutInflater()
				.inflate(R.layout.district_search, null);

		// Must come before the findViewById calls below, which search the activity's content view.
		this.context.setContentView(this.mainLayout);

		/*
		 * Header bar
		 */
		TextView headerView = (TextView) this.context.findViewById(
				R.id.district_header_title).findViewById(R.id.header_title);
		headerView.setText(Language.DISTRICT_SEARCH_TITLE[Main.CURRENT_LANGUAGE]);

		/*
		 * Button , HK , KL, NT
		 */
		button_HK = (Button) this.context.findViewById(R.id.district_HK);
		button_HK.setText(Language.DISTRICT_HK[Main.CURRENT_LANGUAGE]);
		// Area ids are "0" for HK, "1" for KL and "2" for NT. Only the pressed button keeps the
		// red box.
		button_HK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "HK pressed");
				button_HK.setBackgroundResource(R.drawable.redbox);
				button_KL.setBackgroundColor(Color.TRANSPARENT);
				button_NT.setBackgroundColor(Color.TRANSPARENT);

				// show list area
				mode = 0;

				getArea("0");

			}
		});

		button_KL = (Button) this.context.findViewById(R.id.district_KL);
		button_KL.setText(Language.DISTRICT_KL[Main.CURRENT_LANGUAGE]);
		button_KL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "KL pressed");
				button_HK.setBackgroundColor(Color.TRANSPARENT);
				button_KL.setBackgroundResource(R.drawable.redbox);
				button_NT.setBackgroundColor(Color.TRANSPARENT);

				// show list area
				mode = 0;

				getArea("1");

			}
		});

		button_NT = (Button) this.context.findViewById(R.id.district_NT);
		button_NT.setText(Language.DISTRICT_NT[Main.CURRENT_LANGUAGE]);
		button_NT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "NT pressed");
				button_HK.setBackgroundColor(Color.TRANSPARENT);
				button_KL.setBackgroundColor(Color.TRANSPARENT);
				button_NT.setBackgroundResource(R.drawable.redbox);

				// show list area
				mode = 0;

				getArea("2");

			}
		});

		/*
		 * Button building street
		 */
		button_Building = (Button) this.context
				.findViewById(R.id.district_Building);

		button_Building.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "Building pressed");
				button_Building.setBackgroundResource(R.drawable.redbox);
				button_Street.setBackgroundColor(Color.TRANSPARENT);
				mode_sb = 1;

				// Needs districtArray loaded and selectedDistrictIndex in range. Column 0 of that
				// row is sent as the areaid.
				getBuilding(districtArray[selectedDistrictIndex][0]);

			}
		});

		button_Street = (Button) this.context
				.findViewById(R.id.district_Street);
		button_Street.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "Street pressed");
				button_Building.setBackgroundColor(Color.TRANSPARENT);
				button_Street.setBackgroundResource(R.drawable.redbox);
				mode_sb = 0;

				getstreet(districtArray[selectedDistrictIndex][0]);

			}
		});

		/*
		 * List
		 */
		myCustomList = (ListView) this.context.findViewById(R.id.district_list);
		
		// Set the divider style
		myCustomList.setDivider(new PaintDrawable(Color.rgb(255, 128, 0)));
		// The cast truncates. A screenAdjust of 1.5 gives 1 pixel, and anything below 1 gives 0,
		// which hides the divider.
		myCustomList.setDividerHeight((int) (1 * Main.screenAdjust));
		myCustomList.setBackgroundColor(Color.rgb(255, 255, 255));

		this.selectedAreaContainer = (LinearLayout) this.context
				.findViewById(R.id.district_list_selectedAreaContainer);
		this.selectedAreaContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "selectedAreaContainer pressed");

				// sbContainer is only assigned at the end of updateView. This runs on a click,
				// after that assignment.
				selectedDistrictContainer.setVisibility(View.GONE);
				sbContainer.setVisibility(View.GONE);
				myCustomList.setAdapter(new DistrictSearchListAdapter(context,
						districtArray));
				mode = 1;

			}
		});

		this.selectAreaName = (TextView) this.context
				.findViewById(R.id.district_list_selectedArea);
		this.selectDistrictName = (TextView) this.context
				.findViewById(R.id.district_list_selectedDistrict);

		this.selectedDistrictContainer = (LinearLayout) this.context
				.findViewById(R.id.district_list_selectedDistrictContainer);
		// Does the same as the area container: hides the district and street/building panels and
		// lists districts again.
		this.selectedDistrictContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "selectedAreaContainer pressed");

				selectedDistrictContainer.setVisibility(View.GONE);
				sbContainer.setVisibility(View.GONE);
				myCustomList.setAdapter(new DistrictSearchListAdapter(context,
						districtArray));
				mode = 1;

			}
		});

		// initially, hide the street / building container
		sbContainer = (LinearLayout) this.context
				.findViewById(R.id.district_sb_container);
		sbContainer.setVisibility(View.GONE);

	}

	/*
	 * Show the view
	 */
	public View getView() {
		return this.mainLayout;
	}

	/*
	 * Start to get the area
	 */
	public void getArea(String id) {

		// show the progress dialog
		this.context.showProgressDialog("",
				Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);

		// kill the task before proceesing
		this.killGetAreaAsyncTask();

		// prepare http async task for getting area info
		this.getAreaAsyncTask = new HttpAsync(context, "a.txt",
				Main.GET_DISTRICT_AREA, null, "get", true, "");

		// set the url for the async task
		String url = Main.BASEURL + "getarea.php";
		url = url + "?area=" + id + "&l=" + Main.CURRENT_LANGUAGE;

		// execute the task
		this.getAreaAsyncTask.execute(url);
	}

	/*
	 * kill the getArea task
	 */
	public void killGetAreaAsyncTask() {
		if (this.getAreaAsyncTask != null) {
			this.getAreaAsyncTask.cancel(true);
			this.getAreaAsyncTask = null;
		}
	}

	/*
	 * Start to get the district
	 */
	public void getdistrict(String id) {

		// show the progress dialog
		this.context.showProgressDialog("",
				Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);

		// kill the task before proceesing
		this.killGetDistrictAsyncTask();

		// prepare http async task for getting district info
		this.getDistrictAsyncTask = new HttpAsync(context, "a.txt",
				Main.GET_DISTRICT_DISTRICT, null, "get", true, "");

		// set the url for the async task
		String url = Main.BASEURL + "getdistrict.php";
		url = url + "?district=" + id + "&l=" + Main.CURRENT_LANGUAGE;

		// execute the task
		this.getDistrictAsyncTask.execute(url);

	}

	/*
	 * kill the getDistrict task
	 */
	public void killGetDistrictAsyncTask() {
		if (this.getDistrictAsyncTask != null) {
			this.getDistrictAsyncTask.cancel(true);
			this.getDistrictAsyncTask = null;
		}
	}

	/*
	 * Start to get streets
	 */
	public void getstreet(String id) {
		
		// show the progress dialog
		this.context.showProgressDialog("",
				Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);

		// kill the task before proceesing
		this.killGetBuildingAsyncTask();
		// Street and building tasks are both cancelled here and in getBuilding, so at most one of
		// the two requests runs at a time.
		this.killGetStreetAsyncTask();

		// prepare http async task for getting street info
		this.getStreetAsyncTask = new HttpAsync(context, "a.txt",
				Main.GET_DISTRICT_STREET, null, "get", true, "");

		// set the url for the async task
		String url = Main.BASEURL + "getstreet.php";
		url = url + "?areaid=" + id + "&l=" + Main.CURRENT_LANGUAGE;

		// execute the task
		this.getStreetAsyncTask.execute(url);
	}
	
	/*
	 * kill the getStreet task
	 */
	public void killGetStreetAsyncTask() {
		if (this.getStreetAsyncTask != null) {
			this.getStreetAsyncTask.cancel(true);
			this.getStreetAsyncTask = null;
		}
	}

	/*
	 * Start to get buildings
	 */
	public void getBuilding(String id) {
		// show the progress dialog
		this.context.showProgressDialog("",
				Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);

		// kill the task before proceesing
		this.killGetBuildingAsyncTask();
		this.killGetStreetAsyncTask();

		// prepare http async task for getting building info
		this.getBuildingAsyncTask = new HttpAsync(context, "a.txt",
				Main.GET_DISTRICT_BUILDING, null, "get", true, "");

		// set the url for the async task
		String url = Main.BASEURL + "getbldg.php";
		url = url + "?areaid=" + id + "&l=" + Main.CURRENT_LANGUAGE;

		// execute the task
		this.getBuildingAsyncTask.execute(url);
	}
	
	/*
	 * kill the getBuilding task
	 */
	public void killGetBuildingAsyncTask() {
		if (this.getBuildingAsyncTask != null) {
			this.getBuildingAsyncTask.cancel(true);
			this.getBuildingAsyncTask = null;
		}
	}

	/*
	 * Save the latest status Define String content
	 * "mode||mode_sb||selectedArea||selectedDistrict||selectedAreaIndex||selectedDistrictIndex"
	 * String A "[0]||[1]||[2]||[3]" || spilt [0],[1] and [0] [1] [2] [3]
	 */
	public void savelatestStatus() {

		// Format:
		// mode||mode_sb||selectedArea||selectedDistrict||selectedAreaIndex||selectedDistrictIndex.
		// A null label is stored as the text "null". Saved values must not contain "||" or "|*|",
		// or loading splits them wrongly.
		String content = this.mode + "||" + this.mode_sb + "||"
				+ this.selectedArea + "||" + this.selectedDistrict + "||"
				+ this.selectedAreaIndex + "||" + this.selectedDistrictIndex;
		this.context.saveSettings("districtSearchView_status", content,
				0);

		// String array
		// areaArray
		// [0]||[1]|*|[0]||[1]|*|[0]||[1]
		String areaArrayStr = "";
		// areaArray, districtArray and buildingArray must all be non-null, or these loops throw.
		// Every row ends with "|*|". For example, two rows give "a||b|*|c||d|*|". streetArray is
		// not part of the saved state.
		for (String[] areaType : this.areaArray) {
			areaArrayStr = areaArrayStr + areaType[0] + "||" + areaType[1]
					+ "|*|";
		}
		this.context.saveSettings("districtSearchView_areaArray", areaArrayStr,
				0);

		// districtArray
		// [0]||[1]||[2]||[3]|*|[0]||[1]||[2]||[3]|*|
		String districtArrayStr = "";
		// Only the first four columns of each row are kept.
		for (String[] streetType : this.districtArray) {
			districtArrayStr = districtArrayStr + streetType[0] + "||"
					+ streetType[1] + "||" + streetType[2] + "||"
					+ streetType[3] + "|*|";
		}
		this.context.saveSettings("districtSearchView_districtArray",
				districtArrayStr, 0);

		// buildingArray
		// [0]||[1]||[2]||[3]|*|[0]||[1]||[2]||[3]|*|
		String buildingArrayStr = "";
		for (String[] streetType : this.buildingArray) {
			buildingArrayStr = buildingArrayStr + streetType[0] + "||"
					+ streetType[1] + "||" + streetType[2] + "||"
					+ streetType[3] + "|*|";
		}
		this.context.saveSettings("districtSearchView_buildingArray",
				buildingArrayStr, 0);

	}

	/*
	 * Load the latest status
	 */
	public void loadLatestStatus() {

		int i;

		// Read latest status
		// e.g. 0||1||XXXX||YYYY||zzz||aa
		String retrieveContent = this.context
				.loadSettings_String("districtSearchView_status");

		// The limit of -1 keeps trailing empty fields, so an empty district label still yields six
		// parts. A status that was never saved, or is malformed, throws here or in parseInt.
		String[] splitTemp_l1 = retrieveContent.trim().split("\\|\\|", -1);

		this.mode = Integer.parseInt(splitTemp_l1[0]);
		this.mode_sb = Integer.parseInt(splitTemp_l1[1]);

		this.selectedArea = splitTemp_l1[2];
		this.selectedDistrict = splitTemp_l1[3];
		this.selectedAreaIndex = Integer.parseInt(splitTemp_l1[4]);
		this.selectedDistrictIndex = Integer.parseInt(splitTemp_l1[5]);

		// show it!
		this.selectAreaName.setText(this.selectedArea);
		// selectAreaName and the other views must have been set by updateView first.
		this.selectDistrictName.setText(this.selectedDistrict);

		// read area array
		retrieveContent = this.context
				.loadSettings_String("districtSearchView_areaArray");
		splitTemp_l1 = retrieveContent.trim().split("\\|\\*\\|", -1);

		// The trailing "|*|" leaves one extra empty element, so length - 1 is the row count.
		// "a||b|*|c||d|*|" splits into three parts, giving 2 rows. An empty setting gives 0 rows
		// and leaves the existing array unchanged.
		int tmpRecord = splitTemp_l1.length - 1;
		if (tmpRecord > 0) {

			this.areaArray = new String[tmpRecord][2];

			for (i = 0; i < tmpRecord; i++) {

				String[] splitTemp_l2 = splitTemp_l1[i].split("\\|\\|", -1);

				this.areaArray[i][0] = splitTemp_l2[0];
				this.areaArray[i][1] = splitTemp_l2[1];

			}

		}

		// read district array
		retrieveContent = this.context
				.loadSettings_String("districtSearchView_districtArray");
		splitTemp_l1 = retrieveContent.trim().split("\\|\\*\\|", -1);

		tmpRecord = splitTemp_l1.length - 1;
		if (tmpRecord > 0) {

			this.districtArray = new String[tmpRecord][4];

			for (i = 0; i < tmpRecord; i++) {

				String[] splitTemp_l2 = splitTemp_l1[i].split("\\|\\|", -1);

				this.districtArray[i][0] = splitTemp_l2[0];
				this.districtArray[i][1] = splitTemp_l2[1];
				this.districtArray[i][2] = splitTemp_l2[2];
				this.districtArray[i][3] = splitTemp_l2[3];

			}
		}

		// read building array
		retrieveContent = this.context
				.loadSettings_String("districtSearchView_buildingArray");
		splitTemp_l1 = retrieveContent.trim().split("\\|\\*\\|", -1);

		tmpRecord = splitTemp_l1.length - 1;
		if (tmpRecord > 0) {

			this.buildingArray = new String[tmpRecord][4];

			for (i = 0; i < tmpRecord; i++) {

				String[] splitTemp_l2 = splitTemp_l1[i].split("\\|\\|", -1);

				this.buildingArray[i][0] = splitTemp_l2[0];
				this.buildingArray[i][1] = splitTemp_l2[1];
				this.buildingArray[i][2] = splitTemp_l2[2];
				this.buildingArray[i][3] = splitTemp_l2[3];

			}
		}

		// show those things
		this.selectedAreaContainer.setVisibility(View.VISIBLE);
		this.selectedDistrictContainer.setVisibility(View.VISIBLE);
		// The restored list always shows buildingArray, whatever mode_sb was saved as.
		myCustomList.setAdapter(new DistrictSearchListAdapter(context,
				buildingArray));

	}

}
