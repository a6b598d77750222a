package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.EtaRouteDetailView;

/**
 * Each row is a String array. [0] is the route number, [1] a numeric code that picks the flag, [2]
 * the eta text, [3] the name, and [4] is compared with "1".
 */
public class Map_MarkerEtaListAdapter extends BaseAdapter {
	private static final String TAG = Map_MarkerRouteListAdapter.class.getSimpleName();
	/** the activity mainFunction */
	Main context;
	/** the layout inflater used to inflate layout */
	private LayoutInflater mInflater;
	/** the array which contain the etaList */
	private static String[][] itemArrayList;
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
	 * Constructor for Map_MarkerEtaListAdapter
	 * 
	 * @param context
	 *            the activity context for the listView which is the main
	 *            activity
	 * @param results
	 *            the etaList
	 */
	public Map_MarkerEtaListAdapter(Context context, String[][] results) {
		this.context = (Main) context;
		this.itemArrayList = results;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * @return the number of items inside the listview
	 */
	public int getCount() {
		return itemArrayList.length;
	}

	/**
	 * @return the specific item with the given parameter
	 */
	public Object getItem(int position) {
		return itemArrayList[position];
	}

	/**
	 * @return return the id of the given position
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Declaration of the ListItem
	 * 
	 * @return the view of the item
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.map_etalist_item, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView
					.findViewById(R.id.map_etalist_item_num);
			holder.name = (TextView) convertView
					.findViewById(R.id.map_etalist_item_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.map_etalist_item_time);
			holder.timetable = (ImageView) convertView
					.findViewById(R.id.map_etalist_item_time_timetable);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * set the onTouchListenr for the item
		 */
		convertView.setOnTouchListener(new onItemTouchListener(position,
				context));

		/**
		 * set the background which is the red bar which is the flag which shows
		 * the route number
		 */
		switch (Integer.parseInt(itemArrayList[position][1])) {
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
		// Codes other than 3, 5 and 9, including 7, use flag_first. A non-numeric [1] makes
		// parseInt throw before any case runs.
		default:
			holder.num.setBackgroundResource(R.drawable.flag_first);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
			break;
		}

		holder.num.setText(itemArrayList[position][0]);
		holder.name.setText(itemArrayList[position][3]);

		// check if there is T inside
		int tPosition = itemArrayList[position][2].indexOf("T");

		// "##" is checked before "T" and counts only at index 2 or later. A "##" at index 0 or 1
		// falls through to the T check.
		if ((itemArrayList[position][2]).indexOf("##") > 1) {

			// show "45+" as text
			holder.timetable.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);

			holder.time.setText("45+");

		} else if (tPosition > -1) { // if there is a T that show it as a time

			holder.timetable.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);

			// This takes the five characters after the first T, for example "xT14:35:00" gives
			// "14:35". At least five characters must follow the T, or substring throws.
			holder.time.setText(itemArrayList[position][2].substring(
					tPosition + 1, tPosition + 6));

		}else if (itemArrayList[position][4].equals("1")) { 

			// show "45+" as text
			holder.timetable.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);

			holder.time.setText("45+");



		} else {
			// otherwise show the timetable image
			holder.timetable.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
		}
		// The background is reset on every bind, so a recycled row does not carry a press
		// highlight over to a different item.
		convertView.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	static class ViewHolder {
		TextView num;
		TextView name;
		TextView time;
		ImageView timetable;
	}

	/**
	 * the class for running the onTouchListener
	 * 
	 */
	private class onItemTouchListener implements View.OnTouchListener {
		private Main context;
		private int mPosition;
		float startX = 0, startY = 0;

		/**
		 * Constructor
		 * 
		 * @param position
		 *            get the position from the listView
		 * @param context
		 *            the activity Context
		 */
		onItemTouchListener(int position, Context context) {

			mPosition = position;
			this.context = (Main) context;

		}

		/**
		 * function to be called when there is an event
		 * 
		 * @param v
		 *            the view which was touched
		 * @param e
		 *            touch event
		 * @return indicate if the event is completed
		 */
		public boolean onTouch(final View v, MotionEvent e) {

			float x = e.getX();
			float y = e.getY();

			boolean validTouch = false;

			// if the action is on down
			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				resetBackgroundColor();
				startX = x;
				startY = y;
				v.setBackgroundColor(Color.rgb(202, 214, 255));

				// if the action is on up
			} else if (e.getAction() == MotionEvent.ACTION_UP) {

				// check if it is a valid click
				if (Math.abs(startX - x) < 10
						&& Math.abs(startY - y) < 10) {
					validTouch = true;
				} else {
					resetBackgroundColor();
				}

				// if it is a valid click on an item with eta times, show the route detail
				if (validTouch
						&& itemArrayList[mPosition][2]
								.indexOf("T") > -1) {
					// The detail view is rebuilt when it is missing or when its view has been
					// released.
					if (context.etaRouteDetailView == null
							|| context.etaRouteDetailView.getView() == null) {
						context.etaRouteDetailView = new EtaRouteDetailView(
								context);
					}

					// The -1 limit keeps trailing empty strings, and the loop skips the last
					// element. For example, "aT10:05,bT10:20," gives three records and the times
					// ["10:05","10:20"]. A record without T yields its first five characters.
					String[] record = itemArrayList[mPosition][2]
							.trim().split(",", -1);
					String[] timeList = new String[record.length - 1];

					// extract the time part of each eta record
					for (int i = 0; i < record.length - 1; i++) {
						int tPosition = record[i].indexOf("T");
						timeList[i] = record[i].substring(tPosition + 1, tPosition + 6);
					}
					
					// The stop name is read from etaDetailView, so that view must exist whenever a
					// row here is clicked.
					context.etaRouteDetailView.updateView(context.etaDetailView.stopNameTv.getText().toString(),
							itemArrayList[mPosition][0], itemArrayList[mPosition][1],
							itemArrayList[mPosition][3], timeList,
							itemArrayList[mPosition][2].trim());

					context.currentView = context.etaRouteDetailView.getView();
					context.setContentView(context.etaRouteDetailView.getView());
					context.formBackStack.push("etaRouteDetailView");

				}

				// The row turns white on every release, whether or not it counted as a click.
				v.setBackgroundColor(Color.WHITE);


				// if the action is canceled
			} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
				resetBackgroundColor();
				v.setBackgroundColor(Color.WHITE);
			}
			return true;
		}

		/**
		 * reset the background color of the list in the current view mode
		 */
		private void resetBackgroundColor() {
			// Only view modes 0 and 1 have a list to clear. In any other mode the rows are left as
			// they are.
			if (context.mc.viewMode == 0) {
				context.nearByMapView.nearByMarkerList.getFirstVisiblePosition();
				for (int i = 0; i < context.nearByMapView.nearByMarkerList
						.getChildCount(); i++) {
					context.nearByMapView.nearByMarkerList.getChildAt(i)
							.setBackgroundColor(Color.WHITE);
				}
				return;
			}
			if (context.mc.viewMode == 1) {
				context.routeInfoView.routeInfoMarkerList.getFirstVisiblePosition();
				for (int i = 0; i < context.routeInfoView.routeInfoMarkerList
						.getChildCount(); i++) {
					context.routeInfoView.routeInfoMarkerList.getChildAt(i)
							.setBackgroundColor(Color.WHITE);
				}
			}

		}

	}
}
