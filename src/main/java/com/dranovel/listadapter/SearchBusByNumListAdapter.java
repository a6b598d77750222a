/*
 * Feeds the results of a search by route number (a BusRoute array) to an Android list. getView
 * fills a recycled row with the route number on an operator-coloured flag, the route type, the end
 * places, three fares and a direction icon. A short tap on a row asks Main to reload route info
 * for that route, passing its number, variance, direction and operator with the tag "routelist"
 * and 0. The item array is static and shared by every instance.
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

public class SearchBusByNumListAdapter extends BaseAdapter
{
	static final private String  TAG = SearchBusByNumListAdapter.class.getSimpleName();
	Main context;
	/**
	 * Static, so each new adapter of this class replaces the array that all instances and their
	 * listeners read.
	 */
	static private BusRoute[] itemArrayList;
	private LayoutInflater mInflater;
	private int currentClickItem = -1;
	
	public SearchBusByNumListAdapter(Context context, BusRoute[] results)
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
		// Inflated only when there is no row to recycle; the ViewHolder tag spares repeated
		// findViewById calls later.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.search_bus_by_num_listitem, null);
			
			holder = new ViewHolder();
			holder.num = (TextView) convertView.findViewById(R.id.search_bus_by_num_listitem_routenum);
			holder.from = (TextView) convertView.findViewById(R.id.search_bus_by_num_listitem_from);
			holder.to = (TextView) convertView.findViewById(R.id.search_bus_by_num_listitem_to);
			holder.type = (TextView) convertView.findViewById(R.id.search_bus_by_num_listitem_type);
			holder.fee = (TextView) convertView.findViewById(R.id.search_bus_by_num_listitem_fee);
			// search_bus_by_num_listitem must contain a view with the id
			// bus_stop_list_item_availableDirection.
			holder.direction = (ImageView) convertView.findViewById(R.id.bus_stop_list_item_availableDirection);
			
			
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is set each time because a recycled row may now stand for a different
		// position.
		convertView.setOnTouchListener(new onItemTouchListener(position,context));
		holder.num.setText(itemArrayList[position].getRouteNum());
		// Operator code selects the route number flag
		switch(Integer.parseInt(itemArrayList[position].getOperator()))
		{
		// Code 7 and any unlisted code share one flag, and a non-numeric operator throws
		// NumberFormatException. Both color and background are set in every branch, so recycled
		// rows are fully restyled.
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
		// Fares are appended unformatted after ":$", and single spaces separate the three entries.
		holder.fee.setText(Language.GENERAL_BUS_ADULT[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getAdult_fare() + " " + 
				Language.GENERAL_BUS_CHILD[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getChild_fare() + " " + 
				Language.GENERAL_BUS_SENIOR[Main.CURRENT_LANGUAGE] + ":$" + itemArrayList[position].getSenior_fare());
		
		
		// Only an exact TWO, ONE or CIR picks an icon; other values leave the ImageView unchanged.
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
	
	static class ViewHolder 
	{
		TextView num;
		TextView from;
		TextView to;
		TextView type;
		TextView fee;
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
	 * Holds one row's position; the start coordinates carry from the down event to the up event of
	 * the same gesture.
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
		 * Returning true consumes every event; move events change nothing.
		 */
		public boolean onTouch(View v, MotionEvent e) 
		{
			
			float x = e.getX();
			float y = e.getY();
			boolean validTouch = false;

			if(e.getAction()==MotionEvent.ACTION_DOWN)
			{
				// Clearing all visible rows first leaves just the pressed row highlighted.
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
				
				// Example: press at (10, 10) and release at (15, 3) gives offsets 5 and 7, so it
				// is a tap. Any offset of 10 or more clears the highlight instead.
				if(validTouch == true)
				{
					// The view is created if missing, but none of its current fields are written
					// here; the route data goes straight into the reload call.
					if(context.routeInfoView == null)
						context.routeInfoView = new RouteInfoView(context);
					// An empty direction becomes "T" in the local variable only.
					String direction = itemArrayList[mPosition].getDirection();
					if(direction.equals(""))
						direction = "T";
					
					context.mc.startRedrawLoop();
					// Resets the stop selection to -1 before the reload.
					context.lastSelectedStopOnList = -1;
					context.lastSelectedStopId = -1;

					context.showProgressDialog("", Language.GENERAL_LOADING[Main.CURRENT_LANGUAGE]);
					// Uses the reload overload that takes route fields, the tag "routelist" and 0,
					// with no coordinates.
					context.reloadRouteInfoView(itemArrayList[mPosition].getRouteNum(), itemArrayList[mPosition].getVariance(), direction, itemArrayList[mPosition].getOperator(), "routelist", 0);
					
				}
			}
			else if(e.getAction()==MotionEvent.ACTION_CANCEL)
			{
				resetBackgroundColor();
			}
			
		return true;
		}
		
		/**
		 * Paints white every child currently attached to the route-number result list.
		 */
		private void resetBackgroundColor()
		{
			context.searchBusByNumResultView.myCustomList.getFirstVisiblePosition();
			for(int i=0;i< context.searchBusByNumResultView.myCustomList.getChildCount();i++)
				context.searchBusByNumResultView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);			
		}
		
	}
	
	
}
