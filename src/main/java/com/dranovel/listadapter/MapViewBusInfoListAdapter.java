/*
 * Shows a list of BusInfo entries as rows with route number, destination and fee. Row and text
 * colours alternate by the parity of each item's id. Column widths come from the constructor
 * values plus padding. Each row's touch listener is keyed by the item id rather than the list
 * position. A tap on id 4 refreshes the settings view, and a tap on id 6 flips mainViewFlipper
 * right to left; both views are created first if they are null. The tap tolerance scales with
 * Main.screenAdjust.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.BusInfo;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.MapView;
import com.dranovel.views.SettingView;

import java.util.ArrayList;

public class MapViewBusInfoListAdapter extends BaseAdapter {

	private static final String TAG = Main.class
			.getSimpleName();

	Main context;
	private LayoutInflater mInflater;
	/**
	 * Static like the keyword adapter's array, so constructing another instance replaces the list
	 * every instance reads.
	 */
	private static ArrayList<BusInfo> itemArrayList;

	/**
	 * Content widths only; getView adds the padding on top when it builds each column's layout
	 * params.
	 */
	int routeNumberWidth;
	int feeWidth;
	int destinationWidth;
	int padding;

	public MapViewBusInfoListAdapter(Context context, ArrayList<BusInfo> results,
			int padding,int routeNumberWidth ,int destinationWidth,int feeWidth) {
		this.context = (Main) context;
		itemArrayList = results;
		mInflater = LayoutInflater.from(context);

		//set the padding and width of the textViews
		this.padding = padding;
		this.routeNumberWidth = routeNumberWidth;
		this.destinationWidth = destinationWidth;
		this.feeWidth = feeWidth;
	}

	@Override
	public int getCount() {
		return itemArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mapview_businfo_list,
					null);
			holder = new ViewHolder();
			holder.routeNumber = (TextView) convertView
					.findViewById(R.id.mapview_businfo_list_routeNumber);
			holder.destination = (TextView) convertView
					.findViewById(R.id.mapview_businfo_list_destindation);
			holder.fee = (TextView) convertView
					.findViewById(R.id.mapview_businfo_list_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Java's % keeps the sign, so a negative odd id gives -1 here and is coloured like an even
		// id.
		if(itemArrayList.get(position).getId()%2==1){
			convertView.setBackgroundColor(Color.rgb(255,171,171));
		} else {
			convertView.setBackgroundColor(Color.rgb(255,255,255));
		}

		if(itemArrayList.get(position).getId()%2==1){
			holder.routeNumber.setTextColor(Color.rgb(255,0,0));
			holder.destination.setTextColor(Color.rgb(255,0,0));
			holder.fee.setTextColor(Color.rgb(255,0,0));
		} else {
			holder.routeNumber.setTextColor(Color.rgb(57,0,0));
			holder.destination.setTextColor(Color.rgb(57,0,0));
			holder.fee.setTextColor(Color.rgb(57,0,0));
		}

		// The id, not the position, is passed, so mPosition inside the listener holds the BusInfo
		// id.
		convertView.setOnTouchListener(new onItemTouchListener(itemArrayList.get(position).getId(), context));

		holder.routeNumber.setText(itemArrayList.get(position).getRouteNumber());
		holder.routeNumber.setPadding(padding, 0, padding, 0);
		// With routeNumberWidth 40 and padding 5, the column is 50 wide: 5 on each side of a
		// 40-wide text area.
		holder.routeNumber.setLayoutParams(new LinearLayout.LayoutParams(
				routeNumberWidth + (2 * padding), LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.destination.setText(itemArrayList.get(position).getDestination());
		holder.destination.setPadding(0, 0, padding, 0);
		// Destination and fee are padded on the right only, so each adds a single padding to its
		// width.
		holder.destination.setLayoutParams(new LinearLayout.LayoutParams(
				destinationWidth + (padding), LinearLayout.LayoutParams.WRAP_CONTENT));

		// Concatenating with an empty string turns the fee into text before it is set.
		holder.fee.setText(""+ itemArrayList.get(position).getFee());
		holder.fee.setPadding(0, 0, padding, 0);
		holder.fee.setLayoutParams(new LinearLayout.LayoutParams(
				feeWidth + (padding), LinearLayout.LayoutParams.WRAP_CONTENT));

		return convertView;
	}

	static class ViewHolder {
		TextView routeNumber;
		TextView destination;
		TextView fee;
	}

	private class onItemTouchListener implements View.OnTouchListener{
		private Main context;
		private int mPosition;
		float startX = 0, startY = 0;

		onItemTouchListener(int position, Context context){
			mPosition = position;
			this.context = (Main)context;
		}

		@Override
		public boolean onTouch(final View v, MotionEvent e) {


			float x = e.getX();
			float y = e.getY();

			boolean validTouch = false;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				resetBackgroundColor();
				startX = x;
				startY = y;
				v.setBackgroundColor(Color.rgb(250, 193, 84));

			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				// the click tolerance scales with the screen size
				if (Math.abs(startX - x) < (int)(10.0 * Main.screenAdjust) && Math.abs(startY - y) < (int)(10.0 * Main.screenAdjust)) {
					// With screenAdjust 1.5 the limit is (int)15.0 = 15, so a 14-pixel drift still
					// counts as a click; with 0.75 it drops to 7.
					validTouch = true;
				}

				// After the reset call the row is given the press colour again, so it stays
				// highlighted after release whether or not the touch was a click.
				resetBackgroundColor();
				v.setBackgroundColor(Color.rgb(250, 193, 84));



			} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {

				resetBackgroundColor();

			}

			// validTouch is set only on ACTION_UP, so these actions run only after a release that
			// counts as a click.
			if(validTouch){
				// Ids other than 4 and 6 trigger nothing.
				if(mPosition == 4){
					if(context.settingView == null){
						context.settingView = new SettingView(context);
					}
					context.settingView.updateView(0, false);
				}

				if(mPosition == 6){
					if(context.mapView == null){
						context.mapView = new MapView(context);
					}
					context.flip_rightToLeft(context.mainViewFlipper);
				}
			}


			// Consuming every event, including ACTION_DOWN, keeps the later move and up events
			// coming to this listener.
			return true;
		}

		private void resetBackgroundColor(){
		}

	}

}
