/*
 * Adapts a two-dimensional string array into single-line rows, showing column 1 of each row and,
 * on a tap, passing column 0 to the point search result view's getPointChangeRoute. A tap is a
 * press and release less than 10 pixels apart in both axes, and the row stays highlighted after
 * it. The array is static, so the latest constructor call sets the data for every instance and
 * listener.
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

import com.dranovel.Main;
import com.dranovel.R;

public class PointSearchResultListAdapter_Multi extends BaseAdapter{
	@SuppressWarnings("unused")
	private static final String TAG = PointSearchResultListAdapter_Multi.class.getSimpleName();
	
	/**
	 * Each entry must hold at least two strings: index 0 is passed on tap and index 1 is
	 * displayed.
	 */
	private static String[][] itemArrayList;
	private LayoutInflater mInflater;
	private int currentClickItem = -1;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    private class onItemTouchListener implements View.OnTouchListener{
		private int mPosition;
    	private Main context;
    	float startX = 0;
    	float startY = 0;
    	
    	onItemTouchListener(int position, Context context)
    	{
    		this.mPosition = position;
    		this.context = (Main)context;
    	}

		/**
		 * A press at (10, 10) and a release at (18, 3) differ by 8 and 7, a tap; a release at (21,
		 * 10) differs by 11, so rows are repainted white and nothing is called. Returning true
		 * keeps the release coming here.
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
            	if(e.getAction() == MotionEvent.ACTION_UP) {
            		if(Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
            			validTouch = true;
            		} else {
                    	resetBackgroundColor();
            		}
            	} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                	resetBackgroundColor();
            	}
            }
			
			if(validTouch) {
				context.pointSearchResultView.getPointChangeRoute(itemArrayList[mPosition][0]);
			}
			return true;
		}
		
		/**
		 * Repaints only attached rows of the result list white.
		 */
		private void resetBackgroundColor() {
	        	int first = context.pointSearchResultView.myCustomList.getFirstVisiblePosition();
	        	
	        	for (int i = 0; i < context.pointSearchResultView.myCustomList.getChildCount(); i++) {
	        		context.pointSearchResultView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);
	        	}
	    }
    }
    
    /**
     * context must be a Main, or the cast throws ClassCastException.
     */
    public PointSearchResultListAdapter_Multi(Context context, String[][] data) {
    	this.context = (Main)context;
    	itemArrayList = data;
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
            // Inflated with a null parent, then its TextView is cached in the tag so recycled rows
            // skip the lookup.
            convertView = mInflater.inflate(R.layout.point_search_listitem_multi, null);
            holder = new ViewHolder();
            
            holder.place = (TextView) convertView.findViewById(R.id.point_search_listitem_multi_place);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A new listener per bind keeps a recycled row tied to its current position.
        convertView.setOnTouchListener(new onItemTouchListener(position, this.context));
        
        holder.place.setText(itemArrayList[position][1]);
        
        return convertView;
	}
	
	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
		}
	};
	
	Main context;

	static class ViewHolder {
		TextView place;
	}
}
