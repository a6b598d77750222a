/*
 * Adapts an array of BusRoute objects into list rows that show a colored route-number badge, the
 * from–to places and three fare labels, with the type field hidden. getView binds each row and
 * attaches a new touch listener that holds the row's position. The listener highlights a row on
 * press, treats a release within 10 pixels of the press point as a tap, and then asks the Main
 * activity to load route info for that route. It reads and writes shared state on Main, including
 * mc, routeInfoView and the marker lists whose rows it repaints white.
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
import com.dranovel.views.RouteInfoView;

public class Map_MarkerRouteListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = Map_MarkerRouteListAdapter.class
			.getSimpleName();

	private BusRoute[] itemArrayList;

	private LayoutInflater mInflater;
	private int currentClickItem = -1;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	/**
	 * Tracks one gesture per row: ACTION_DOWN stores the press point and highlights the row,
	 * ACTION_UP compares the release point with it, ACTION_CANCEL clears highlights, and other
	 * actions such as ACTION_MOVE change nothing.
	 */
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
		 * For example, a press at (100, 50) and a release at (105, 58) differ by 5 and 8, both
		 * under 10, so it counts as a tap and the highlight stays; a release at (100, 62) differs
		 * by 12 in y, so all rows go white and nothing loads.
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
				// These mc fields are reset on every tap; with a view mode outside 0, 1 and 2 only
				// these resets, the lazy creation of routeInfoView and hideMenu run.
				context.mc.markercnt = 0;
				context.mc.reDrawView = false;
				context.mc.invalidateNeeded = false;
				if (context.routeInfoView == null)
					context.routeInfoView = new RouteInfoView(context);
				context.routeInfoView.hideMenu();

				// Modes 0, 1 and 2 run the same steps: mark the switch from the map view, show a
				// loading dialog in the current language, then reload route info for the tapped
				// row with source "map" and 1 as the last argument.
				if (context.mc.viewMode == 0) {
					context.routeInfoView.switchedFromMapView = true;
					context.showProgressDialog("",
							Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
					context.reloadRouteInfoView(
							itemArrayList[mPosition].getRouteNum(),
							itemArrayList[mPosition].getVariance(),
							itemArrayList[mPosition].getDirection(),
							itemArrayList[mPosition].getOperator(), "map", 1);
				} else if (context.mc.viewMode == 1 || context.mc.viewMode == 2) {
					context.routeInfoView.switchedFromMapView = true;
					context.showProgressDialog("",
							Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
					context.reloadRouteInfoView(
							itemArrayList[mPosition].getRouteNum(),
							itemArrayList[mPosition].getVariance(),
							itemArrayList[mPosition].getDirection(),
							itemArrayList[mPosition].getOperator(), "map", 1);
				}
			}

			// Returning true consumes every event, which keeps later events of the gesture, such
			// as ACTION_UP, coming to this listener.
			return true;
		}

		/**
		 * Repaints attached rows white in the nearby marker list for view mode 0 or the route-info
		 * marker list for mode 1; in any other mode no list is touched.
		 */
		private void resetBackgroundColor() {
			if (context.mc.viewMode == 0) {
				int first = context.nearByMapView.nearByMarkerList
						.getFirstVisiblePosition();
				for (int i = 0; i < context.nearByMapView.nearByMarkerList
						.getChildCount(); i++) {
					context.nearByMapView.nearByMarkerList.getChildAt(i)
							.setBackgroundColor(Color.WHITE);
				}
			} else if (context.mc.viewMode == 1) {
				int first = context.routeInfoView.routeInfoMarkerList
						.getFirstVisiblePosition();
				for (int i = 0; i < context.routeInfoView.routeInfoMarkerList
						.getChildCount(); i++) {
					context.routeInfoView.routeInfoMarkerList.getChildAt(i)
							.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	public Map_MarkerRouteListAdapter(Context context, BusRoute[] results) {
		this.context = (Main) context;
		itemArrayList = results;
		mInflater = LayoutInflater.from(context);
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
			holder.fare = (TextView) convertView
					.findViewById(R.id.map_routelist_item_fare);
			holder.type = (TextView) convertView
					.findViewById(R.id.map_routelist_item_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set on every bind so a recycled row reports its current position, not
		// the one it had before.
		convertView.setOnTouchListener(new onItemTouchListener(position,
				this.context));

		holder.type.setVisibility(View.GONE);

		holder.placeFrom
				.setText(itemArrayList[position].getPlaceFrom() + " - "
						+ itemArrayList[position].getPlaceTo());

		// getOperator must hold a decimal integer or parseInt throws NumberFormatException; code 3
		// gets a badge with white text, 5 and 9 their own badges, and 7 and any other code share
		// one badge.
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

		holder.num.setText(itemArrayList[position].getRouteNum());
		// With fares 9.8, 4.9 and 4.9 the text is the adult label then ":$9.8 ", the child label
		// then ":$4.9 ", the senior label then ":$4.9 ", labels chosen by CURRENT_LANGUAGE.
		holder.fare.setText(Language.GENERAL_BUS_ADULT[Main.CURRENT_LANGUAGE]
				+ ":$" + itemArrayList[position].getAdult_fare() + " "
				+ Language.GENERAL_BUS_CHILD[Main.CURRENT_LANGUAGE] + ":$"
				+ itemArrayList[position].getChild_fare() + " "
				+ Language.GENERAL_BUS_SENIOR[Main.CURRENT_LANGUAGE] + ":$"
				+ itemArrayList[position].getSenior_fare() + " ");

		convertView.setBackgroundColor(Color.WHITE);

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
