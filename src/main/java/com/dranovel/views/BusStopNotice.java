/*
 * Fetches two kinds of route information, notices and special arrangements, each through its own
 * HttpAsync task, and builds the replies into scrolling lists. updateView must run first, because
 * the parsers write into the containers and the label it finds. setContent sends mode 0 to
 * setContentNotice and mode 1 to setContentSpecial. Each parser splits its reply into records,
 * adds a title row holding a shared close icon, then adds one view per record. The two isEmply
 * flags are shared between parsers, so the no-result label replaces the list only after both
 * replies came back empty.
 */
package com.dranovel.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.GenericFileProvider;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.http.HttpAsync;

import java.io.File;

public class BusStopNotice {

	private static final String TAG = BusStopNotice.class.getSimpleName();

	Main 			context 		= null;
	LinearLayout 	mainLayout 		= null;

	/* Variable */
	public boolean noticeFinished 	= false;
	/**
	 * Each is set at the end of the matching parser, whether or not it found any records.
	 */
	public boolean specialFinished 	= false;

	/**
	 * Each is set when its reply holds no records; the no-result label shows only once both are
	 * set.
	 */
	public boolean isEmplyNotice = false;
	public boolean isEmplySpecial = false;

	/* Asynctask */
	public HttpAsync getNoticeAsyncTask 	  	= null;
	/**
	 * At most one task of each kind is held; every request method cancels the previous one through
	 * its kill method before starting another.
	 */
	public HttpAsync getSpecialAsyncTask		= null;
	
	/* UI */
	public TextView 	listNoResult;
	public ScrollView 	contentContainer;
	public LinearLayout noticeContainer, specialContainer;
	public ImageView 	closeIcon_special,closeIcon_notice;

	public BusStopNotice(Main context){
		this.context = context;

		// Both close icons are built once and reused in every title row. Each one can be added
		// only once, so a new title row first takes it off its old row.
		closeIcon_special = new ImageView(context);
		closeIcon_special.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeIcon_special.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		closeIcon_special.setImageResource(R.drawable.close_gray_big);
		closeIcon_special.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusStopNotice.this.context.viewBack();
			}
		});
		closeIcon_special.setContentDescription(Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
		
		closeIcon_notice = new ImageView(context);
		closeIcon_notice.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeIcon_notice.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		closeIcon_notice.setImageResource(R.drawable.close_gray_big);
		closeIcon_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusStopNotice.this.context.viewBack();
			}
		});
		closeIcon_notice.setContentDescription(Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);


	}

	public void updateView(LinearLayout mainLayout){
		this.mainLayout = mainLayout;

		// Looked up inside the passed layout, so that layout must contain these ids; the parsers
		// below rely on all four being found.
		this.listNoResult = (TextView)mainLayout.findViewById(R.id.bus_stop_notice_list_no_result);
		this.listNoResult.setText(Language.NOTICE_NO_RESULT[Main.CURRENT_LANGUAGE]);
		this.contentContainer = (ScrollView)mainLayout.findViewById(R.id.bus_stop_notice_special_content_container);
		this.specialContainer = (LinearLayout)mainLayout.findViewById(R.id.bus_stop_notice_special_content_special);
		this.noticeContainer = (LinearLayout)mainLayout.findViewById(R.id.bus_stop_notice_special_content_notice);

	}

	public View getView(){
		return mainLayout;
	}

	public void getRouteNotice(String routeNum){
		// Cancelling first leaves only the newest notice request held by this object.
		killNoticeAsyncTask();

		getNoticeAsyncTask = new HttpAsync(context, "a.txt", 40, null, "get", false, "");
		getNoticeAsyncTask.execute(Main.SOAPURL + "get_notice.php?route=" + routeNum + "&l=" + Main.CURRENT_LANGUAGE);

	}

	public void getRouteNotice(String routeNum, String routeNum2){
		killNoticeAsyncTask();

		getNoticeAsyncTask = new HttpAsync(context, "a.txt", 40, null, "get", false, "");
		// Sends the second route as a separate route2 parameter.
		getNoticeAsyncTask.execute(Main.SOAPURL + "get_notice.php?route=" + routeNum + "&route2=" + routeNum2 + "&l=" + Main.CURRENT_LANGUAGE);

	}

	public void killNoticeAsyncTask(){
		if(getNoticeAsyncTask != null){
			// Cancels and drops the held task; with none held it does nothing.
			getNoticeAsyncTask.cancel(true);
			getNoticeAsyncTask = null;
		}
	}

	public void getSpecialArrangement(String routeNum){

		killSpecialAsyncTask();

		getSpecialAsyncTask = new HttpAsync(context, "a.txt", Main.GET_SPECIAL_ARRANGEMENT, null, "get", false, "");
		getSpecialAsyncTask.execute(Main.BASEURL + "getspecial.php?r=" + routeNum + "&l=" + Main.CURRENT_LANGUAGE);

	}

	public void getSpecialArrangement(String routeNum, String routeNum2){

		killSpecialAsyncTask();

		getSpecialAsyncTask = new HttpAsync(context, "a.txt", Main.GET_SPECIAL_ARRANGEMENT, null, "get", false, "");
		// Unlike the notice request, both routes go in the single r parameter, joined by a comma.
		getSpecialAsyncTask.execute(Main.BASEURL + "getspecial.php?r=" + routeNum + "," + routeNum2 + "&l=" + Main.CURRENT_LANGUAGE);

	}

	public void killSpecialAsyncTask(){
		if(getSpecialAsyncTask != null){
			getSpecialAsyncTask.cancel(true);
			getSpecialAsyncTask = null;
		}
	}
	/**
	 * Synchronized, so a notice reply and a special reply are never built into the view at the
	 * same time through this object; any mode other than 0 or 1 is ignored.
	 */
	public synchronized void setContent(String result, int mode){
		Log.e(TAG, "in setContent " + mode);
		if(mode == 0){
			setContentNotice(result);
		}
		else if(mode == 1){
			setContentSpecial(result);
		}
	}

	public void setContentNotice(String result){
		// Records end with |*|, and the limit of -1 keeps the empty text after the last one, which
		// the loop then skips by stopping at length-1. For example "a|*|b|*|" splits into three
		// parts and yields two records, while a reply with no separator, an empty one included,
		// yields none and takes the empty branch.
		final String record[] = result.trim().split("\\|\\*\\|", -1);
		String noticeListResult[][] = new String[record.length-1][];
		if(record.length-1 > 0){
			contentContainer.setVisibility(View.VISIBLE);
			noticeContainer.setVisibility(View.VISIBLE);
			listNoResult.setVisibility(View.GONE);
			// The title row holds an icon, a title that takes all remaining width through weight
			// 1, and the close icon at the right end.
			LinearLayout titleRow = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust) );
			titleRow.setLayoutParams(lp);
			titleRow.setGravity(Gravity.CENTER_VERTICAL);
			titleRow.setOrientation(LinearLayout.HORIZONTAL);

			ImageView titleIcon = new ImageView(context);
			titleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			titleIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			titleIcon.setImageResource(R.drawable.busnotice_c);
			
			TextView titleText = new TextView(context);
			titleText.setText(Language.ROUTE_INFO_NOTICE[Main.CURRENT_LANGUAGE]);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleText.setTypeface(null, Typeface.BOLD);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1);
			lp1.setMargins((int)(10*Main.screenAdjust), 0, 0, 0);
			titleText.setLayoutParams(lp1);

			titleRow.addView(titleIcon);
			titleRow.addView(titleText);
			if(closeIcon_notice.getParent() != null){
				((LinearLayout)closeIcon_notice.getParent()).removeView(closeIcon_notice);
			}
			titleRow.addView(closeIcon_notice);

			noticeContainer.addView(titleRow);

			LinearLayout lineSeparator = new LinearLayout(context);
			lineSeparator.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int)(1 * Main.screenAdjust)));
			lineSeparator.setBackgroundColor(Color.rgb(128, 128, 128));
			noticeContainer.addView(lineSeparator);

			for(int i=0; i<record.length-1;++i) {
				// Fields are split on ||: field 0 is the name, field 1 the file link and field 3
				// the date. A record therefore needs at least four fields, and field 3 needs at
				// least ten characters for the substring below.
				noticeListResult[i] = record[i].trim().split("\\|\\|", -1);
				LayoutInflater mInflater = LayoutInflater.from(context);
				final View noticeItem =  mInflater.inflate(R.layout.bus_stop_notice_list_item, null);
				TextView name = (TextView)noticeItem.findViewById(R.id.bus_stop_notice_list_item_name);
				TextView date = (TextView)noticeItem.findViewById(R.id.bus_stop_notice_list_item_date);

				name.setText(noticeListResult[i][0]);
				date.setText(noticeListResult[i][3].substring(0, 10));

				// Captured per record so each item opens its own link.
				final String pdfUrl = noticeListResult[i][1];

				// Down shades the row and records where it started. Up counts as a tap only when
				// the finger moved under 10 pixels on both axes: down at (100,50) and up at
				// (105,58) is a tap, while up at (112,50) is not. Returning true consumes every
				// event, so the item gets no click handling of its own.
				noticeItem.setOnTouchListener(new View.OnTouchListener() {
					float startX = 0;
					float startY = 0;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x = event.getX();
						float y = event.getY();

						boolean validTouch = false;

						if(event.getAction() == MotionEvent.ACTION_DOWN) {
							startX = x;
							startY = y;

							v.setBackgroundColor(Color.rgb(209, 209, 209));
						} else if (event.getAction() == MotionEvent.ACTION_UP) {

							if(Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
								validTouch = true;
							}

							if(validTouch){
								// Only links containing "pdf" do anything; others just restore the
								// background.
								if(pdfUrl.indexOf("pdf") > -1){
									String filename = Common.urlToFilename(pdfUrl);
									File file = new File(Common.FOLDER_PATH + "notice/" + filename);
									// A copy already saved under the notice folder is opened
									// straight away through the file provider, with read
									// permission granted to the viewer; if no PDF viewer is
									// installed, a toast says so.
									if(file.exists()){
										Uri path = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
										Intent objIntent = new Intent(Intent.ACTION_VIEW);
										objIntent.setDataAndType(path, "application/pdf");
										objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
										try{
											context.startActivity(objIntent);
										}
										catch(ActivityNotFoundException e){
											Toast.makeText(context, Language.GENERAL_NO_PDF_VIEWER[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
										}
									}
									else{
										// Only spaces are encoded before the download; other
										// characters go as they are.
										final String urlContent = pdfUrl.replace(" ", "%20");

										// Without a connection a one-button prompt is shown
										// instead. For language index 0, 1 or 2 the same download
										// call is made, and any other index starts no download.
										if(context.haveNetworkConnection()){
											if(Main.CURRENT_LANGUAGE == 0){
												context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
											}
											else if(Main.CURRENT_LANGUAGE == 1){
												context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
											}
											else if(Main.CURRENT_LANGUAGE == 2){
												context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
											}
										}
										else{
											context.showPrompt_oneButton(Language.ERROR_NO_CONNECTION[Main.CURRENT_LANGUAGE], Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
										}
									}
								}
							}
							// The row is unshaded on every up and cancel, whether or not it was a
							// tap.
							v.setBackgroundColor(Color.rgb(255,255,255));
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setBackgroundColor(Color.rgb(255,255,255));
						}
						return true;

					}
				});

				noticeContainer.addView(noticeItem);
			} 
		}
		else{
			// An empty reply hides nothing on its own; the list gives way to the no-result label
			// only when the special reply has also been marked empty.
			isEmplyNotice = true;
			if(isEmplySpecial && isEmplyNotice){
				contentContainer.setVisibility(View.GONE);
				listNoResult.setVisibility(View.VISIBLE);
			}
		}
		noticeFinished = true;
	}

	public void setContentSpecial(String result){
		// Same record format and trailing-record rule as the notice parser.
		final String record[] = result.trim().split("\\|\\*\\|", -1);
		String noticeListSpecialResult[][] = new String[record.length-1][];
		if(record.length-1 > 0){
			contentContainer.setVisibility(View.VISIBLE);
			specialContainer.setVisibility(View.VISIBLE);
			listNoResult.setVisibility(View.GONE);
			LinearLayout titleRow = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins((int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust) );
			titleRow.setLayoutParams(lp);
			titleRow.setGravity(Gravity.CENTER_VERTICAL);
			titleRow.setOrientation(LinearLayout.HORIZONTAL);

			ImageView titleIcon = new ImageView(context);
			titleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			titleIcon.setImageResource(R.drawable.bupspecial_c);
			
			TextView titleText = new TextView(context);
			titleText.setText(Language.NOTICE_SPECIAL[Main.CURRENT_LANGUAGE]);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleText.setTypeface(null, Typeface.BOLD);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1);
			lp1.setMargins((int)(10*Main.screenAdjust), 0, 0, 0);
			titleText.setLayoutParams(lp1);

			titleRow.addView(titleIcon);
			titleRow.addView(titleText);
			if(closeIcon_special.getParent() != null){
				((LinearLayout)closeIcon_special.getParent()).removeView(closeIcon_special);
			}
			titleRow.addView(closeIcon_special);

			specialContainer.addView(titleRow);

			LinearLayout lineSeparator = new LinearLayout(context);
			lineSeparator.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int)(1 * Main.screenAdjust)));
			lineSeparator.setBackgroundColor(Color.rgb(128, 128, 128));
			specialContainer.addView(lineSeparator);

			for(int i=0; i<record.length-1;++i) {
				// Field 0 is a type code. An H record becomes a full-width header from field 2.
				// After the first record it sits between a thin grey line above and a thicker
				// black line below, while a header at index 0 gets no lines since the title
				// separator already precedes it.
				noticeListSpecialResult[i] = record[i].trim().split("\\|\\|", -1);

				if(noticeListSpecialResult[i][0].equals("H")){
					if(i!=0){
						LinearLayout lineSeparator1 = new LinearLayout(context);
						lineSeparator1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int)(1 * Main.screenAdjust)));
						lineSeparator1.setBackgroundColor(Color.rgb(200, 199, 204));
						specialContainer.addView(lineSeparator1);
					}
					specialContainer.addView(genHeader(noticeListSpecialResult[i][2]));
					if(i!=0){
						LinearLayout lineSeparator1 = new LinearLayout(context);
						lineSeparator1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int)(2 * Main.screenAdjust)));
						lineSeparator1.setBackgroundColor(Color.BLACK);
						specialContainer.addView(lineSeparator1);
					}
				}
				else{
					// Any other record shows field 1 as a bold heading over field 2 as body, so it
					// needs at least three fields. An R record gets a black line above it except
					// at index 1, such as the first row after a leading header; a D record gets a
					// grey line, and other codes get none.
					if(noticeListSpecialResult[i][0].equals("R") && i!=1 ){
						LinearLayout lineSeparator1 = new LinearLayout(context);
						lineSeparator1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int)(1 * Main.screenAdjust)));
						lineSeparator1.setBackgroundColor(Color.BLACK);
						specialContainer.addView(lineSeparator1);
					}
					else if(noticeListSpecialResult[i][0].equals("D")){
						LinearLayout lineSeparator1 = new LinearLayout(context);
						lineSeparator1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int)(1 * Main.screenAdjust)));
						lineSeparator1.setBackgroundColor(Color.rgb(200, 199, 204));
						specialContainer.addView(lineSeparator1);
					}

					TextView headingText = new TextView(context);
					headingText.setText(noticeListSpecialResult[i][1]);
					headingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					headingText.setTypeface(null, Typeface.BOLD);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins((int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust),(int)(10*Main.screenAdjust), (int)(5*Main.screenAdjust));
					headingText.setLayoutParams(lp2);

					specialContainer.addView(headingText);

					TextView contentText = new TextView(context);
					contentText.setText(noticeListSpecialResult[i][2]);
					contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					specialContainer.addView(contentText);
					// Margins are set after the view was added; setting layout params still takes
					// effect on the next layout pass.
					LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp3.setMargins((int)(10*Main.screenAdjust), (int)(5*Main.screenAdjust),(int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust));
					contentText.setLayoutParams(lp3);
				}


			} 
		}
		else{
			isEmplySpecial = true;
			if(isEmplySpecial && isEmplyNotice){
				contentContainer.setVisibility(View.GONE);
				listNoResult.setVisibility(View.VISIBLE);
			}
		}
		specialFinished = true;
	}
	/**
	 * Builds a full-width bold label on a light grey background, with a scaled padding of 10 on
	 * every side.
	 */
	public TextView genHeader(String input){
		TextView titleText = new TextView(context);
		titleText.setText(input);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleText.setTypeface(null, Typeface.BOLD);
		titleText.setBackgroundColor(Color.rgb(230,230,230));
		titleText.setPadding((int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust),(int)(10*Main.screenAdjust), (int)(10*Main.screenAdjust));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(lp);
		return titleText;
	}
}
