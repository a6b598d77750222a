package com.dranovel.listadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.GenericFileProvider;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

import java.io.File;

/**
 * Each row is a String array. [0] is the name, [1] the notice URL, [2] the route number, [3] a
 * numeric flag code, and [5] a string whose first ten characters are shown.
 */
public class Map_MarkerNoticeListAdapter extends BaseAdapter {
	private static final String TAG = Map_MarkerRouteListAdapter.class.getSimpleName();
	/** main activity */
	Main context;
	/** layout inflater used to show the layout*/
	private LayoutInflater mInflater;
	

	/** array to contain the notices inside the marker*/
	private String[][] itemArrayList;

	private int currentClickItem = -1;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}

	};

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton group, boolean checked) {

		}
	};

	/**
	 * Constructor
	 * @param context main activity
	 * @param results the array which contain the notice
	 */
	public Map_MarkerNoticeListAdapter(Context context, String[][] results) {
		this.context = (Main) context;
		this.itemArrayList = results;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * @return number of items inside the item array
	 */
	public int getCount() {
		return itemArrayList.length;

	}
	/**
	 * @return the item in a specific position
	 */
	public Object getItem(int position) {

		return itemArrayList[position];
	}
	/**
	 * @return the id of the item in a specific position
	 */
	public long getItemId(int position) {

		return position;
	}
	/**
	 * the function to construct the view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.map_noticelist_item, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView
					.findViewById(R.id.map_noticelist_item_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.map_noticelist_item_name);
			holder.date = (TextView) convertView
					.findViewById(R.id.map_noticelist_item_date);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		//set the onTouch listener for the item
		convertView.setOnTouchListener(new onItemTouchListener(position,
				context));

		// parseInt throws on a non-numeric [3]. Codes 3, 5 and 9 choose their own flag, and every
		// other code, including 7, gets flag_first.
		switch (Integer.parseInt(itemArrayList[position][3])) {
		case 3:
			holder.num.setBackgroundResource(R.drawable.flag_air);
			holder.num.setTextColor(Color.rgb(255, 255, 255));
			break;
		case 5:
			holder.num.setBackgroundResource(R.drawable.flag_city);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 7:
			holder.num.setBackgroundResource(R.drawable.flag_first);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 9:
			holder.num.setBackgroundResource(R.drawable.flag_h);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
			break;
		default:
			holder.num.setBackgroundResource(R.drawable.flag_first);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
			break;
		}
		holder.num.setText(itemArrayList[position][2]);
		holder.name.setText(itemArrayList[position][0]);
		// [5] must have at least ten characters, or substring throws.
		holder.date.setText(itemArrayList[position][5].substring(0, 10));


		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	static class ViewHolder {
		TextView num;
		TextView name;
		TextView date;
	}

	private class onItemTouchListener implements View.OnTouchListener {
		/** main activity */		
		private Main context;
		/** the current position of the item clicked in the list*/
		private int mPosition;
		float startX = 0, startY = 0;

		/**
		 * Constructor
		 * @param position  the current position on the touched item 
		 * @param context the main activity
		 */
		onItemTouchListener(int position, Context context) {

			mPosition = position;
			this.context = (Main) context;

		}

		/**
		 * handles touch events on the list item
		 * @param v the touched view
		 * @param e the motion event
		 */
		public boolean onTouch(final View v, MotionEvent e) {

			float x = e.getX();
			float y = e.getY();

			boolean validTouch = false;

			//if the item is pressed on down
			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				resetBackgroundColor();
				startX = x;
				startY = y;
				v.setBackgroundColor(Color.rgb(202, 214, 255));

			//if the item is pressed on up
			} else if (e.getAction() == MotionEvent.ACTION_UP) {

				//check if it is a valid click
				if (Math.abs(startX - x) < 10
						&& Math.abs(startY - y) < 10) {
					validTouch = true;
				} else {
					resetBackgroundColor();
				}

				//if it is a valid click on a pdf notice
				if (validTouch && itemArrayList[mPosition][1]
						.indexOf("pdf") > -1) {

					// Only URLs containing "pdf" anywhere reach this point. The local copy is
					// looked up under FOLDER_PATH + "notice/" using the name derived from the URL.
					String filename = Common
							.urlToFilename(itemArrayList[mPosition][1]);
					File pdfFile = new File(Common.FOLDER_PATH + "notice/"
							+ filename);
					// open the pdf if already downloaded, otherwise download it
					if (pdfFile.exists()) {
						Uri path = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
						Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
						pdfIntent.setDataAndType(path, "application/pdf");
						pdfIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

						// If no installed app handles application/pdf, a toast is shown instead of
						// letting the exception escape.
						try {
							context.startActivity(pdfIntent);
						} catch (ActivityNotFoundException e1) {
							Toast.makeText(
									context,
									Language.GENERAL_NO_PDF_VIEWER[Main.CURRENT_LANGUAGE],
									Toast.LENGTH_LONG).show();
						}
					} else {

						// Only spaces are escaped. For example, "a b.pdf" becomes "a%20b.pdf", and
						// other characters pass through unchanged.
						String urlContent = itemArrayList[mPosition][1]
								.replace(" ", "%20");

						if (context.haveNetworkConnection()) {
							// All three language branches make the same call. A CURRENT_LANGUAGE
							// outside 0–2 downloads nothing and shows no prompt.
							if (Main.CURRENT_LANGUAGE == 0) {
								context.getPDF(filename, urlContent,
										Main.GET_NOTICE_PDF, "notice/");
							} else if (Main.CURRENT_LANGUAGE == 1) {
								context.getPDF(filename, urlContent,
										Main.GET_NOTICE_PDF, "notice/");
							} else if (Main.CURRENT_LANGUAGE == 2) {
								context.getPDF(filename, urlContent,
										Main.GET_NOTICE_PDF, "notice/");
							}
						} else {
							context.showPrompt_oneButton(
									Language.ERROR_NO_CONNECTION[Main.CURRENT_LANGUAGE],
									Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
						}
					}
				}

				// The row turns white on every release, whether it was a click, a drag or a
				// non-pdf notice.
				v.setBackgroundColor(Color.WHITE);

			//if the item is activated on cancel
			} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
				resetBackgroundColor();
				v.setBackgroundColor(Color.WHITE);
			}
			return true;
		}

		/**
		 * allow the item touched in the past to back to original state(color)
		 */
		private void resetBackgroundColor() {
			// This clears only the visible children of noticeDetailView's noticeList, so
			// noticeDetailView must not be null when any touch arrives.
			context.noticeDetailView.noticeList.getFirstVisiblePosition();
			for (int i = 0; i < context.noticeDetailView.noticeList
					.getChildCount(); i++) {
				context.noticeDetailView.noticeList.getChildAt(i)
						.setBackgroundColor(Color.WHITE);
			}

		}

	}

}
