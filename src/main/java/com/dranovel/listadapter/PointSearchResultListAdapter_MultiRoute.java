/*
 * Feeds a list of two-leg bus trips (an InterchangeRouteItem array) to an Android list. getView
 * fills one recycled row per trip with both route numbers, the two route types and a
 * walking-distance line. Each route number gets a flag background chosen from its operator code.
 * Every row gets its own touch listener. The listener highlights the row on press and, on a short
 * tap, copies the first leg's route fields onto the Main activity's RouteInfoView and asks Main to
 * reload route info for that trip. The item array is static, so every instance shares it, and
 * listeners read it by position only when touched.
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

import com.dranovel.InterchangeRouteItem;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.RouteInfoView;

public class PointSearchResultListAdapter_MultiRoute extends BaseAdapter
{
	static final private String  TAG = PointSearchResultListAdapter_Multi.class.getSimpleName();
	Main context;
	/**
	 * Static, so constructing another adapter of this class replaces the array that every existing
	 * instance and its touch listeners read.
	 */
	static private InterchangeRouteItem[] itemArrayList;
	private LayoutInflater mInflater;
	private int currentClickItem = -1;
	
	public PointSearchResultListAdapter_MultiRoute(Context context, InterchangeRouteItem[] results)
	{
		// The cast requires the Main activity; any other Context throws ClassCastException here,
		// and the touch handling later reads Main's fields.
		this.context = (Main)context;
		itemArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() 
	{
		return itemArrayList.length;
	}

	public Object getItem(int position) 
	{
		return itemArrayList[position];
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// A row is inflated only when the list has none to recycle; the ViewHolder kept as the
		// row's tag spares repeated findViewById calls on reused rows.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.point_search_listitem_multi_route, null);
			holder = new ViewHolder();
			holder.numFrom = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_routeFrom);
			holder.numTo = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_routeTo);
			holder.walk = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_walk);
			holder.typeFrom = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_routeFrom_type);
			holder.typeTo = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_routeTo_type);
			
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener is set on every call, recycled row or not, because the listener carries
		// the position and a recycled row may now show a different one.
		convertView.setOnTouchListener(new onItemTouchListener(position,context));
		
		holder.numFrom.setText(itemArrayList[position].getRouteNumFrom());
		// Operator code selects the route number flag
		switch(Integer.parseInt(itemArrayList[position].getOperatorFrom()))
		{
		// Code 7 and any unlisted code get the same flag. A non-numeric operator makes
		// Integer.parseInt throw NumberFormatException. Text color and background are set in every
		// branch so a recycled row never keeps the previous row's look.
		case 7:
			holder.numFrom.setBackgroundResource(R.drawable.flag_first);
			holder.numFrom.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 9:
			holder.numFrom.setBackgroundResource(R.drawable.flag_h);
			holder.numFrom.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 3:
			holder.numFrom.setBackgroundResource(R.drawable.flag_air);
			holder.numFrom.setTextColor(Color.rgb(255, 255, 255));
		break;
		
		case 5:
			holder.numFrom.setBackgroundResource(R.drawable.flag_city);
			holder.numFrom.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		default:
			holder.numFrom.setBackgroundResource(R.drawable.flag_first);
			holder.numFrom.setTextColor(Color.rgb(0, 0, 0));
		break;
		}
		
		holder.numTo.setText(itemArrayList[position].getRouteNumTo());
		// Same mapping as for the first leg, applied to the second leg's operator code and number
		// view.
		switch(Integer.parseInt(itemArrayList[position].getOperatorTo()))
		{
		case 7:
			holder.numTo.setBackgroundResource(R.drawable.flag_first);
			holder.numTo.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 9:
			holder.numTo.setBackgroundResource(R.drawable.flag_h);
			holder.numTo.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 3:
			holder.numTo.setBackgroundResource(R.drawable.flag_air);
			holder.numTo.setTextColor(Color.rgb(255, 255, 255));
		break;
		
		case 5:
			holder.numTo.setBackgroundResource(R.drawable.flag_city);
			holder.numTo.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		default:
			holder.numTo.setBackgroundResource(R.drawable.flag_first);
			holder.numTo.setTextColor(Color.rgb(0, 0, 0));
		break;
		}
		
		holder.typeFrom.setText(itemArrayList[position].getTypeFrom());
		holder.typeTo.setText(itemArrayList[position].getTypeTo());
		
		// Joins labels picked by Main.CURRENT_LANGUAGE with three rounded distances: the walk to
		// boarding, the walk at the interchange and the walk after alighting. For example, 123.6,
		// 40.2 and 7.5 appear as 124, 40 and 8, each followed by the meter label.
		holder.walk.setText(Language.GENERAL_WALKING_DISTANCE[Main.CURRENT_LANGUAGE] + " " +
							Language.GENERAL_WALKING_GET_ON[Main.CURRENT_LANGUAGE] + Math.round(itemArrayList[position].getWalkDistFrom()) +
							Language.GENERAL_METER[Main.CURRENT_LANGUAGE] + " " +
							Language.GENERAL_WALKING_INTERCHANGE[Main.CURRENT_LANGUAGE] + Math.round(itemArrayList[position].getInterChangeDist()) + 
							Language.GENERAL_METER[Main.CURRENT_LANGUAGE] + " " +
							Language.GENERAL_WALKING_GET_OFF[Main.CURRENT_LANGUAGE] + Math.round(itemArrayList[position].getWalkDistTo()) +
							Language.GENERAL_METER[Main.CURRENT_LANGUAGE]
		);
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views and lives as that row's tag.
	 */
	static class ViewHolder 
	{
		TextView numFrom;
		TextView numTo;
		TextView typeFrom;
		TextView typeTo;
		TextView walk;
		
	}
	
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			
		}
	};
	
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	};
	
	/**
	 * Bound to one row position. startX and startY persist from the down event to the up event
	 * because the same instance receives both.
	 */
	private class onItemTouchListener implements View.OnTouchListener
	{
		private Main context;
		private int mPosition;
		float startX = 0;
		float startY = 0; 
		 
		onItemTouchListener(int position, Context context)
		{
			this.mPosition = position;
			this.context = (Main)context;
		}
		
		/**
		 * Only down, up and cancel are handled; move events change nothing. Returning true
		 * consumes every event, so the row's own touch handling does not run.
		 */
		public boolean onTouch(View v, MotionEvent e) 
		{
		 	float x = e.getX();
			float y = e.getY();
			boolean validTouch = false;

			if(e.getAction()==MotionEvent.ACTION_DOWN)
			{
				// Clearing all visible rows first leaves at most one of them highlighted.
				resetBackgroundColor();
				startX = x;
				startY = y;
				
				v.setBackgroundColor(Color.rgb(202, 214, 255));
			}
			else if(e.getAction()==MotionEvent.ACTION_UP)
			{
				// A release close to the press point counts as a tap
				if(Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10)
					validTouch = true;
				else
					resetBackgroundColor();
				
				// Example: press at (100, 50) and release at (108, 55) gives offsets 8 and 5, both
				// under 10, so it is a tap and the highlight stays. Release at (100, 62) gives 12,
				// which clears it.
				if(validTouch == true)
				{
					// Created lazily on the first tap, so the fields below are always written to
					// an existing view.
					if(context.routeInfoView == null)
						context.routeInfoView = new RouteInfoView(context);
					
					// Only the first leg's direction, number, variance and operator are copied.
					context.routeInfoView.currentDirection = itemArrayList[mPosition].getDirectionFrom();
					context.routeInfoView.currentRouteNum = itemArrayList[mPosition].getRouteNumFrom();
					context.routeInfoView.currentVariance = itemArrayList[mPosition].getVarianceFrom();
					context.routeInfoView.currentOperator = itemArrayList[mPosition].getOperatorFrom();
					
					context.mc.startRedrawLoop();
					context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
					// Records the chosen trip and clears any earlier stop selection to -1 before
					// the reload.
					context.pointSearchResultView.selectedInterchangeIndex = mPosition;
					context.lastSelectedStopOnList = -1;
					context.lastSelectedStopId = -1;
					// The same position indexes this adapter's array and
					// pointSearchResultView.interchangeRouteList. The two must list trips in the
					// same order for the fields set above to match the trip reloaded.
					context.reloadRouteInfoView(0, context.pointSearchResultView.interchangeRouteList[mPosition], context.fromLat, context.fromLon, context.toLat, context.toLon);
					
				}
			}
			else if(e.getAction()==MotionEvent.ACTION_CANCEL)
				resetBackgroundColor();
			
		return true;
		}
		
		/**
		 * Paints every child currently attached to the result list white, which covers only the
		 * rows laid out at the moment.
		 */
		private void resetBackgroundColor()
		{
			context.pointSearchResultView.myCustomList.getFirstVisiblePosition();
			for(int i=0;i< context.pointSearchResultView.myCustomList.getChildCount();i++)
				context.pointSearchResultView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);			
		}
		
	}
	
	
}
