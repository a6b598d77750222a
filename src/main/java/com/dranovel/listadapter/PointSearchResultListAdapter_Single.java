/*
 * Feeds single-route results (a BusRoute array) of a point search to an Android list. getView
 * fills a recycled row with the route number on an operator-coloured flag, the route type, the end
 * places, three fares, walking distances and a direction icon. Each row's touch listener
 * highlights the row on press. On a short tap it stores the route's number, variance, direction
 * and operator on Main's RouteInfoView and asks Main to reload route info with the trip's
 * coordinates. The item array is static and shared by every instance.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovel.BusRoute;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.RouteInfoView;

public class PointSearchResultListAdapter_Single extends BaseAdapter
{
	static final private String  TAG = PointSearchResultListAdapter_Single.class.getSimpleName();
	Main context;
	/**
	 * Static, so a newly constructed adapter of this class replaces the array read by all existing
	 * instances and their touch listeners.
	 */
	static private BusRoute[] itemArrayList;
	private LayoutInflater mInflater;
	private int currentClickItem = -1;
	
	public PointSearchResultListAdapter_Single(Context context, BusRoute[] results)
	{
		// The cast requires the Main activity; another Context throws ClassCastException.
		this.context = (Main)context;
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

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		ViewHolder holder;
		// Rows are inflated only when none can be recycled; the ViewHolder tag spares repeated
		// findViewById calls on reused rows.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.point_search_listitem, null);
			
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.point_search_listitem_routenum);
			holder.from = (TextView) convertView.findViewById(R.id.point_search_listitem_from);
			holder.to = (TextView) convertView.findViewById(R.id.point_search_listitem_to);
			holder.type = (TextView) convertView.findViewById(R.id.point_search_listitem_type);
			holder.fee = (TextView) convertView.findViewById(R.id.point_search_listitem_fee);
			holder.walk = (TextView) convertView.findViewById(R.id.point_search_listitem_walk);
			// Looked up by the id bus_stop_list_item_availableDirection, so point_search_listitem
			// must contain a view with that id.
			holder.direction = (ImageView) convertView.findViewById(R.id.bus_stop_list_item_availableDirection);
			
			
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Replaced on every call because the listener carries the position, which changes when a
		// row is recycled.
		convertView.setOnTouchListener(new onItemTouchListener(position,context));
		holder.num.setText(itemArrayList[position].getRouteNum());
		
		// Operator code selects the route number flag
		switch(Integer.parseInt(itemArrayList[position].getOperator()))
		{
		// Code 7 and any unlisted code share one flag. A non-numeric operator makes parseInt throw
		// NumberFormatException. Every branch sets both color and background so recycled rows
		// never keep old styling.
		case 7:
			holder.num.setBackgroundResource(R.drawable.flag_first);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 9:
			holder.num.setBackgroundResource(R.drawable.flag_h);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		case 3:
			holder.num.setBackgroundResource(R.drawable.flag_air);
			holder.num.setTextColor(Color.rgb(255, 255, 255));
		break;
		
		case 5:
			holder.num.setBackgroundResource(R.drawable.flag_city);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
		break;
		
		default:
			holder.num.setBackgroundResource(R.drawable.flag_first);
			holder.num.setTextColor(Color.rgb(0, 0, 0));
		break;
		}
		
		holder.type.setText(itemArrayList[position].getRouteType());
		holder.from.setText(itemArrayList[position].getPlaceFrom());
		holder.to.setText(itemArrayList[position].getPlaceTo());
		
		// Fares are appended as returned, without formatting. For example, an adult fare of 9.8
		// shows as the adult label followed by ":$9.8", and single spaces separate the three
		// entries.
		holder.fee.setText(Language.GENERAL_BUS_ADULT[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getAdult_fare() + " " + 
				Language.GENERAL_BUS_CHILD[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getChild_fare() + " " + 
				Language.GENERAL_BUS_SENIOR[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getSenior_fare());
		
		// Two distances, to the boarding stop and from the alighting stop, are rounded to whole
		// numbers. For example, 86.4 and 212.5 appear as 86 and 213, each followed by the meter
		// label.
		holder.walk.setText(Language.GENERAL_WALKING_DISTANCE[Main.CURRENT_LANGUAGE] + " " +
							Language.GENERAL_WALKING_GET_ON[Main.CURRENT_LANGUAGE] + Math.round(itemArrayList[position].getSdist()) +
							Language.GENERAL_METER[Main.CURRENT_LANGUAGE] + " " +
							Language.GENERAL_WALKING_GET_OFF[Main.CURRENT_LANGUAGE] + Math.round(itemArrayList[position].getEdist()) + 
							Language.GENERAL_METER[Main.CURRENT_LANGUAGE]);
		
		// Only an exact, case-sensitive TWO, ONE or CIR picks an icon, and each match decodes a
		// new bitmap on every call. Any other value leaves the ImageView unchanged.
		if(itemArrayList[position].getAvailableDirection().equals("TWO"))
		{
			holder.direction.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.two));
		}
		else if(itemArrayList[position].getAvailableDirection().equals("ONE"))
		{
			holder.direction.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.one));
		}
		else if(itemArrayList[position].getAvailableDirection().equals("CIR"))
		{
			holder.direction.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cir));
		}
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views and is stored as the row's tag.
	 */
	static class ViewHolder 
	{
		TextView num;
		TextView from;
		TextView to;
		TextView type;
		TextView fee;
		TextView walk;
		ImageView direction;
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
	 * Bound to one row position; the start coordinates persist from the down event to the up event
	 * within one gesture.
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
		 * Move events change nothing. Returning true consumes every event, so the row's own touch
		 * handling does not run.
		 */
		public boolean onTouch(View v, MotionEvent e) 
		{
			
			float x = e.getX();
			float y = e.getY();
			boolean validTouch = false;

			if(e.getAction()==MotionEvent.ACTION_DOWN)
			{
				// Clearing every visible row first leaves only the pressed one highlighted.
				resetBackgroundColor();
				startX = x;
				startY = y;
				
				Log.i(TAG,"Set color");
				v.setBackgroundColor(Color.rgb(202, 214, 255));
			}
			else if(e.getAction()==MotionEvent.ACTION_UP)
			{
				// A release close to the press point counts as a tap
				if(Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10)
					validTouch = true;
				else
					resetBackgroundColor();
				
				// Example: press at (40, 20) and release at (49, 11) gives offsets 9 and 9, so it
				// is a tap. Release at (50, 20) gives 10, which is not under 10, and clears the
				// highlight.
				if(validTouch == true)
				{
					// Created lazily on the first tap so the fields below have a view to land on.
					if(context.routeInfoView == null)
						context.routeInfoView = new RouteInfoView(context);
					context.routeInfoView.currentDirection = itemArrayList[mPosition].getDirection();
					// An empty direction is replaced by "T" before it is stored and passed on to
					// the reload.
					if(context.routeInfoView.currentDirection.equals(""))
						context.routeInfoView.currentDirection = "T";
					context.routeInfoView.currentRouteNum = itemArrayList[mPosition].getRouteNum();
					context.routeInfoView.currentVariance = itemArrayList[mPosition].getVariance();
					context.routeInfoView.currentOperator = itemArrayList[mPosition].getOperator();
					
					context.mc.startRedrawLoop();
					// Clears any earlier stop selection to -1 before route info is reloaded.
					context.lastSelectedStopOnList = -1;
					context.lastSelectedStopId = -1;
					

					context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
					// Reads back the fields just stored on routeInfoView and adds Main's from and
					// to coordinates. No selected index is recorded for single routes.
					context.reloadRouteInfoView(0,context.routeInfoView.currentRouteNum, context.routeInfoView.currentVariance, context.routeInfoView.currentDirection, context.routeInfoView.currentOperator, context.fromLat, context.fromLon, context.toLat, context.toLon);
					
				}
			}
			else if(e.getAction()==MotionEvent.ACTION_CANCEL)
			{
				resetBackgroundColor();
			}
			
		return true;
		}
		
		/**
		 * Paints white every child currently attached to the result list.
		 */
		private void resetBackgroundColor()
		{
			context.pointSearchResultView.myCustomList.getFirstVisiblePosition();
			for(int i=0;i< context.pointSearchResultView.myCustomList.getChildCount();i++)
				context.pointSearchResultView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);			
		}
		
	}
	
	
}
