/*
 * Adapts an array of BusRoute objects into rows showing a route-number badge, the from–to places
 * and the route type, with the fare field hidden. A tap, detected as a release within 10 pixels of
 * the press point, opens route info for that row through Main, after saving the nearby map view's
 * state when that view is showing. The route array is static, so every instance and every row
 * listener reads whichever array the most recent constructor stored.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dranovel.BusRoute;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class Map_RouteListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = Map_RouteListAdapter.class
			.getSimpleName();

	/**
	 * Being static, a new adapter replaces this array for existing instances too, so getCount and
	 * taps on old rows read the new data.
	 */
	private static BusRoute[] itemArrayList;

	private LayoutInflater mInflater;
	private int currentClickItem = -1;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	private class onItemTouchListener implements View.OnTouchListener {
		private int mPosition;
		private Main context;
		float startX = 0;
		float startY = 0;

		onItemTouchListener(int position, Context context) {
			this.mPosition = position;
			this.context = (Main) context;
		}

		/**
		 * Returning true on every event keeps ACTION_UP delivered here; for example, a press at
		 * (40, 20) and a release at (40, 31) differ by 11 in y, so rows are repainted white and
		 * nothing loads.
		 */
		public boolean onTouch(View v, MotionEvent e) {
			boolean validTouch = false;
			float x = e.getX();
			float y = e.getY();

			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				resetBackgroundColor();

				startX = x;
				startY = y;

				v.setBackgroundColor(Color.rgb(202, 214, 255));
			} else {
				if (e.getAction() == MotionEvent.ACTION_UP) {
					if ((Math.abs(startX - x) < 10)
							&& (Math.abs(startY - y) < 10)) {
						validTouch = true;
					} else {
						resetBackgroundColor();
					}
				} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					resetBackgroundColor();
				}
			}

			if (validTouch) {
				// Saves the nearby map view's state only when it is the view currently shown.
				if (context.currentView != null
						&& context.currentView == context.nearByMapView
								.getView()) {
					context.nearByMapView.saveLastStatus();
				}
				
				// The loading dialog is shown before the reload call, with text in the current
				// language.
				context.showProgressDialog("",
						Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
				context.mc.showMySelfY = -200;
				context.reloadRouteInfoView(
						itemArrayList[mPosition].getRouteNum(),
						itemArrayList[mPosition].getVariance(),
						itemArrayList[mPosition].getDirection(),
						itemArrayList[mPosition].getOperator(), "map", 2);
				// Set after the reload call, so routeInfoView must already be non-null here; this
				// listener does not create it.
				context.routeInfoView.switchedFromMapView = true;
			}

			return true;
		}

		/**
		 * Repaints every attached row of the map view's bottom list white; detached rows are reset
		 * when getView rebinds them.
		 */
		private void resetBackgroundColor() {
			int first = context.mapView.bottomList.getFirstVisiblePosition();
			for (int i = 0; i < context.mapView.bottomList.getChildCount(); i++) {
				context.mapView.bottomList.getChildAt(i).setBackgroundColor(
						Color.WHITE);
			}
		}
	}

	/**
	 * c must be a Main, or the cast throws ClassCastException; results must be non-null because
	 * getCount reads its length.
	 */
	public Map_RouteListAdapter(Context c, BusRoute[] results) {
		context = (Main) c;
		itemArrayList = results;
		mInflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return itemArrayList.length;
	}

	public Object getItem(int position) {
		return itemArrayList[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.map_routelist_item, null);
			holder = new ViewHolder();
			holder.num = (TextView) convertView
					.findViewById(R.id.map_routelist_item_num);
			holder.placeFrom = (TextView) convertView
					.findViewById(R.id.map_routelist_item_placeFrom);
			holder.type = (TextView) convertView
					.findViewById(R.id.map_routelist_item_type);
			holder.fare = (TextView) convertView
					.findViewById(R.id.map_routelist_item_fare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Replaced on every bind so a recycled row taps through to its current position.
		convertView.setOnTouchListener(new onItemTouchListener(position,
				this.context));

		holder.fare.setVisibility(View.GONE);

		holder.num.setText(itemArrayList[position].getRouteNum() + " - ");
		holder.placeFrom
				.setText(itemArrayList[position].getPlaceFrom() + " - "
						+ itemArrayList[position].getPlaceTo());

		// getOperator must parse as an integer or parseInt throws NumberFormatException; operator
		// 3 gets a white-text badge, 5 and 9 their own badges, and 7 and every other code share
		// one.
		switch (Integer.parseInt(itemArrayList[position].getOperator())) {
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

		// This later setText decides the badge text, so the number shows without the " - " suffix
		// written above.
		holder.num.setText(itemArrayList[position].getRouteNum());
		convertView.setBackgroundColor(Color.WHITE);

		holder.type.setText(itemArrayList[position].getRouteType());
		return convertView;
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

		}
	};

	static class ViewHolder {
		TextView num;
		TextView placeFrom;
		TextView placeTo;
		TextView fare;
		TextView type;
	}

	Main context;
}
