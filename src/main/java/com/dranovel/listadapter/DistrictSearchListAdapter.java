/*
 * Binds a two-column string table into district_list_item rows and drives a drill-down selection
 * through context.districtSearchView. In each row, column 0 is the id passed to the next lookup
 * and column 1 is the shown name. getView reuses rows through ViewHolder and attaches a fresh
 * onItemTouchListener for the bound position. That listener highlights the pressed row and treats
 * a release within 10 pixels of the press as a tap. Depending on districtSearchView.mode, a tap
 * either loads the next level or hands a street or building location to pointHome and switches the
 * map view.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dranovel.Main;
import com.dranovel.R;

public class DistrictSearchListAdapter extends BaseAdapter{
	
	private static final String TAG = BookmarkListAdapter.class.getSimpleName();
	
	/**
	 * Static, so each new adapter replaces the rows read by every existing instance and by their
	 * touch listeners.
	 */
	private static String [][] itemArrayList;
	private LayoutInflater mInflater;
	
	private int currentClickItem = -1;
	
	Main context;
	
	private OnClickListener onClickListener = new OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	  
	       }
	};
	
	private OnCheckedChangeListener listener = new OnCheckedChangeListener(){
		 @Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		 }
	 };
	
	/**
	 * The context must be a Main, otherwise the cast throws ClassCastException; the listeners
	 * reach districtSearchView and pointHome through it.
	 */
	public DistrictSearchListAdapter(Context context, String[][] results) {
	    this.context=(Main)context;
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
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
			if (convertView == null) {
					convertView = mInflater.inflate(R.layout.district_list_item, null);
					holder = new ViewHolder();
					holder.district_item_name= (TextView)convertView.findViewById(R.id.district_item_name);
					convertView.setTag(holder);
			}else{
					holder = (ViewHolder)convertView.getTag();
			}
			
			// A new listener is attached on every bind so that mPosition follows the row a
			// recycled view now shows, not the row it was created for.
			convertView.setOnTouchListener(new onItemTouchListener(position,context));
			
			holder.district_item_name.setText(itemArrayList[position][1]);
			// A recycled view may still carry the touch highlight of the row it last showed.
			convertView.setBackgroundColor(Color.WHITE);
			
			return convertView;
			
	}
	
	/**
	 * Caches the name TextView on the row through setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		
		TextView district_item_name;
		
	}
	
	private class onItemTouchListener implements OnTouchListener{
		
		private Main context;
		private int mPosition;
		/**
		 * Set on ACTION_DOWN and compared on the ACTION_UP of the same gesture; a listener is per
		 * row, so gestures on other rows do not overwrite them.
		 */
		float startX = 0;
		float startY = 0;
		
		onItemTouchListener(int position, Context context){
			mPosition = position;
			this.context=(Main)context;
		}
		
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			boolean validTouch = false;
			// Clearing every visible row first leaves at most one highlighted row when a new press
			// starts.
			if(e.getAction()==MotionEvent.ACTION_DOWN){
       		 	resetBackgroundColor();
       		 	startX = x;
       		 	startY = y;
       		 	Log.i(TAG, "Set color");
       		 	v.setBackgroundColor(Color.rgb(202, 214, 255));
       		 	
			}else if(e.getAction()==MotionEvent.ACTION_UP){
				// Both axes must move less than 10 pixels: press at (100,50) and release at
				// (108,55) gives 8 and 5, a tap; release at (112,50) gives 12, so highlights are
				// cleared and nothing is selected.
				if(Math.abs(startX-x)<10 && Math.abs(startY-y)<10){
					validTouch = true;
				}else{
					resetBackgroundColor();
				}
				
				if(validTouch){
					// Mode 0 stores the chosen area's name and index, then loads its districts by
					// the id in column 0.
					if(context.districtSearchView.mode==0){
						
						context.districtSearchView.selectedArea  = itemArrayList[mPosition][1];
						context.districtSearchView.selectedAreaIndex = mPosition;
						
						context.districtSearchView.getdistrict(itemArrayList[mPosition][0]);
					}else if(context.districtSearchView.mode==1){
						
						context.districtSearchView.selectedDistrict  = itemArrayList[mPosition][1];
						context.districtSearchView.selectedDistrictIndex = mPosition;
						
						// mode_sb picks whether the chosen district's streets (0) or buildings (1)
						// are loaded next; any other value stores the district but loads nothing.
						if(context.districtSearchView.mode_sb==0){
							context.districtSearchView.getstreet(itemArrayList[mPosition][0]);
						}else if(context.districtSearchView.mode_sb==1){
							context.districtSearchView.getBuilding(itemArrayList[mPosition][0]);
						}
						
					}else if(context.districtSearchView.mode==2){
						// If mode_sb is neither 0 nor 1, these defaults pass through unchanged to
						// pointHome.
						double tmpLat = 0;
						double tmpLon = 0;
						String tmpName = "";
						
						//Street
						if(context.districtSearchView.mode_sb==0){
							// Coordinates come from streetArray at the same index, so streetArray
							// must be ordered like the shown rows; a non-numeric value makes
							// parseDouble throw NumberFormatException.
							tmpLat = Double.parseDouble(context.districtSearchView.streetArray[mPosition][2]);
							tmpLon = Double.parseDouble(context.districtSearchView.streetArray[mPosition][3]);
							tmpName = context.districtSearchView.streetArray[mPosition][1];
						//Building	
						}else if(context.districtSearchView.mode_sb==1){
							tmpLat = Double.parseDouble(context.districtSearchView.buildingArray[mPosition][2]);
							tmpLon = Double.parseDouble(context.districtSearchView.buildingArray[mPosition][3]);
							tmpName = context.districtSearchView.buildingArray[mPosition][1];
						}
						
						// currentMode chooses whether the picked name fills the from or the to
						// field; other values leave both unchanged but still move the map.
						if(context.pointHome.currentMode ==0){
							context.pointHome.fromDistrictTmpName = tmpName;
						}else if(context.pointHome.currentMode ==1){
							context.pointHome.toDistrictTmpName = tmpName;
						}
						
						context.pointHome.updateAdjustMapView(tmpLat,tmpLon,tmpName);
						// The back stack entry lets the app return to this search view after the
						// map view is shown.
						context.formBackStack.push("DistrictSearchView");
						context.mc.viewMode=4;
						context.districtSearchView.savelatestStatus();
					}
				}
			}else if(e.getAction()==MotionEvent.ACTION_CANCEL){
				resetBackgroundColor();
			}
			
			// Consuming every event, ACTION_DOWN included, is what keeps the following ACTION_UP
			// or ACTION_CANCEL coming to this listener.
			return true;
		}
		
		//Reset background of all List Items as current focus
		private void resetBackgroundColor(){
           // Only the children currently attached to the list are reset; rows off screen are set
           // to white again when getView rebinds them.
           int firstVisiblePosition = context.districtSearchView.myCustomList.getFirstVisiblePosition();
           for (int i=0; i < context.districtSearchView.myCustomList.getChildCount(); i++) {	   
   	   			context.districtSearchView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);
           }
		}
		
	}

}
