/*
 * Shows an array of LocationItem results as rows with an English and a Chinese name, and turns a
 * tap on a row into a chosen place. Each bound row gets its own touch listener. A press highlights
 * the row after clearing the other visible rows of keywordSearchView.myCustomList. A release near
 * the press point stores the Chinese name as the from or to keyword, depending on
 * pointHome.currentMode. It then moves the adjust map to the item's coordinates and pushes
 * "KeywordSearchView" onto formBackStack.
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

import com.dranovel.LocationItem;
import com.dranovel.Main;
import com.dranovel.R;

public class KeywordSearchResultListAdapter extends BaseAdapter {

	private static final String TAG = KeywordSearchResultListAdapter.class
			.getSimpleName();

	Main context;
	private LayoutInflater mInflater;
	/**
	 * Static, so it is shared by every instance: each new adapter replaces the array that all row
	 * listeners index into.
	 */
	private static LocationItem[] itemArrayList;

	private int currentClickItem = -1;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton group, boolean checked) {

		}
	};

	public KeywordSearchResultListAdapter(Context context, LocationItem[] results) {
		this.context = (Main) context;
		itemArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemArrayList.length;
	}

	@Override
	public Object getItem(int position) {
		return itemArrayList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.keyword_search_list_item,
					null);
			holder = new ViewHolder();
			holder.eName = (TextView) convertView
					.findViewById(R.id.keyword_search_item_eName);
			holder.cName = (TextView) convertView
					.findViewById(R.id.keyword_search_item_cName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A fresh listener is attached on every bind because a recycled row may now show a
		// different position.
		convertView.setOnTouchListener(new onItemTouchListener(position, context));

		holder.eName.setText(itemArrayList[position].getEngName());
		holder.cName.setText(itemArrayList[position].getChiName());
		

		return convertView;
	}

	static class ViewHolder {
		TextView eName;
		TextView cName;
	}
	
	private class onItemTouchListener implements View.OnTouchListener{
		private Main context;
		private int mPosition;
		/**
		 * Kept between the ACTION_DOWN and ACTION_UP events of one gesture, since each row view
		 * has its own listener instance.
		 */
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
				v.setBackgroundColor(Color.rgb(202, 214, 255));

			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				// a release close to the press point counts as a click
				if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
					// For example, press at (50,20) and release at (58,25) gives differences of 8
					// and 5, both under 10, so it is a click and the highlight stays; a release at
					// (62,20) differs by 12 and clears it.
					validTouch = true;
				} else {
					resetBackgroundColor();
				}


				if(validTouch){
					String place = itemArrayList[mPosition].getChiName();
					// A mode other than 0 or 1 stores no keyword, but the map update and
					// back-stack push below still run.
					if(context.pointHome.currentMode == 0 ){
						context.pointHome.fromKeywordTmp = place;
					} else if(context.pointHome.currentMode == 1 ){
						context.pointHome.toKeywordTmp = place;
					}
					context.pointHome.updateAdjustMapView(itemArrayList[mPosition].getLat(), itemArrayList[mPosition].getLon(), place);
					context.formBackStack.push("KeywordSearchView");
					context.mc.viewMode = 4;
				}

			} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {

				resetBackgroundColor();

			}
			// Returning true for every action, including ACTION_DOWN, keeps this view receiving
			// the rest of the gesture.
			return true;
		}

		private void resetBackgroundColor(){
			context.keywordSearchView.myCustomList.getFirstVisiblePosition();
			// getChildCount covers only the row views currently attached, so only visible rows are
			// reset.
			for(int i=0;i<context.keywordSearchView.myCustomList.getChildCount();i++){
				context.keywordSearchView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
		}

	}

}
