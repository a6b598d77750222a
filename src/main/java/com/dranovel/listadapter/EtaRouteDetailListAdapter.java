/*
 * Shows a plain string array, one entry per row, as the time text of eta_route_detail_item rows.
 * getView reuses rows through ViewHolder and attaches a per-row onItemTouchListener. That listener
 * gives press feedback only: it highlights the row on ACTION_DOWN and turns it white again on
 * release or cancel, with no selection action. Highlight clearing walks the children of
 * context.etaRouteDetailView.etaList.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.graphics.Color;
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

public class EtaRouteDetailListAdapter extends BaseAdapter{
	
	private static final String TAG = Map_MarkerRouteListAdapter.class.getSimpleName();
	
	/**
	 * Static, so creating another adapter replaces the times shown by every instance.
	 */
	private static String [] itemArrayList;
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
	 * The context must be a Main, otherwise the cast throws ClassCastException; the touch listener
	 * reaches etaRouteDetailView through it.
	 */
	public EtaRouteDetailListAdapter(Context context, String[] results) {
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
					convertView = mInflater.inflate(R.layout.eta_route_detail_item, null);
					holder = new ViewHolder();
					holder.time= (TextView)convertView.findViewById(R.id.eta_route_detail_item_time);
					convertView.setTag(holder);
			}else{
					holder = (ViewHolder)convertView.getTag();
			}
			
			// Rebinding with a new listener keeps the listener's position in step with a recycled
			// row.
			convertView.setOnTouchListener(new onItemTouchListener(position,context));
			
			holder.time.setText(itemArrayList[position]);
			
			// Resets any highlight a recycled view kept from the row it showed before.
			convertView.setBackgroundColor(Color.WHITE);
			
			return convertView;
			
	}
	
	static class ViewHolder{
		TextView time;
	}
	
	private class onItemTouchListener implements OnTouchListener{
		
		private Main context;
		private int mPosition;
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
			// Clearing all visible rows first keeps the highlight on the pressed row alone.
			if(e.getAction()==MotionEvent.ACTION_DOWN){
       		 	resetBackgroundColor();
       		 	startX = x;
       		 	startY = y;
       		 	v.setBackgroundColor(Color.rgb(202, 214, 255));
			}else if(e.getAction()==MotionEvent.ACTION_UP){
				// A release 10 pixels or more away on either axis also clears every other visible
				// row; in both cases the pressed row ends white below.
				if(Math.abs(startX-x)<10 && Math.abs(startY-y)<10){
				}else{
					resetBackgroundColor();
				}
				v.setBackgroundColor(Color.WHITE);
			}else if(e.getAction()==MotionEvent.ACTION_CANCEL){
				resetBackgroundColor();
				v.setBackgroundColor(Color.WHITE);
			}
			// Returning true claims the gesture, so the later ACTION_UP and ACTION_CANCEL reach
			// this listener.
			return true;
		}
		
		//Reset background of all List Items as current focus
		private void resetBackgroundColor(){
           // Walks only the attached children, so rows off screen are reset when rebound.
           int firstVisiblePosition = context.etaRouteDetailView.etaList.getFirstVisiblePosition();
           for (int i=0; i < context.etaRouteDetailView.etaList.getChildCount(); i++) {	   
   	   			context.etaRouteDetailView.etaList.getChildAt(i).setBackgroundColor(Color.WHITE);
           }
		}
		
	}

}
