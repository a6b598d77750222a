/*
 * Shows a list of Reminder objects as journey rows, either a single route or an interchange
 * between two routes. getView reuses rows through ViewHolder and picks one of two layouts by
 * whether the reminder has a second route number. It colours each route badge by its operator code
 * and shows a bell that reflects the reminder's on state. Tapping the bell column of an active
 * reminder asks for confirmation and then removes its geofence through context and reloads
 * journeyView. Tapping anywhere else on the row passes the reminder's route, stop and zone data to
 * journeyView.showBusStopOnMap.
 */
package com.dranovel.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.Reminder;

import java.util.ArrayList;

public class JourneytListAdapter extends BaseAdapter{
	
	private static final String TAG = JourneytListAdapter.class.getSimpleName();
	
	/**
	 * Static and untyped: every instance shares the last list passed in, and each element is cast
	 * to Reminder where it is read.
	 */
	private static ArrayList itemArrayList;
	private LayoutInflater mInflater;
	
	/**
	 * Guards the bell click so that a second dialog is not started while one is being built.
	 */
	private boolean clicking = false;
	
	private int currentClickItem = -1;
	
	Main context;
	
	private OnClickListener onClickListener = new OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   	
	    	   	Log.i(TAG, "Radio button clicked");
	    	   	
	       }
	};
	
	private OnCheckedChangeListener listener = new OnCheckedChangeListener(){
		 @Override
		 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
				
		 }
	 };
	
	/**
	 * The context must be a Main, otherwise the cast throws ClassCastException; dialogs, geofence
	 * removal and journeyView are all reached through it.
	 */
	public JourneytListAdapter(Context context, ArrayList results) {
	    this.context=(Main)context;
	    itemArrayList = results;
	    mInflater = LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return itemArrayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Throws ClassCastException if the list holds anything other than a Reminder.
		return (Reminder)itemArrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
			
			if (convertView == null) {
					convertView = mInflater.inflate(R.layout.journey_list_item, null);
					holder = new ViewHolder();
					holder.num = (TextView)convertView.findViewById(R.id.journey_list_item_routeNum);
					holder.name = (TextView)convertView.findViewById(R.id.journey_list_item_station);
					holder.routeInfo= (TextView)convertView.findViewById(R.id.journey_list_item_routeInfo);
					
					holder.col_1 = (FrameLayout)convertView.findViewById(R.id.journey_list_item_col_1);
					
					holder.bell = (ImageView)convertView.findViewById(R.id.journey_list_item_bell);
					
					holder.stationType = (TextView)convertView.findViewById(R.id.journey_list_item_stationType);
					
					
					
					//Interchange
					holder.journey_list_item_single = (LinearLayout)convertView.findViewById(R.id.journey_list_item_single) ;
					holder.journey_list_item_interchange = (LinearLayout)convertView.findViewById(R.id.journey_list_item_interchange) ;
					
					holder.routeFrom = (TextView)convertView.findViewById(R.id.journey_list_item_routeFrom) ;
					holder.descFrom = (TextView)convertView.findViewById(R.id.journey_list_item_descFrom) ;
					holder.routeTo = (TextView)convertView.findViewById(R.id.journey_list_item_routeTo) ;
					holder.descTo = (TextView)convertView.findViewById(R.id.journey_list_item_descTo) ;
					
					holder.distanceInterchange = (TextView)convertView.findViewById(R.id.journey_list_item_distance_interchange) ;
					
					holder.feeInterChange = (TextView)convertView.findViewById(R.id.journey_list_item_fee_interchange) ;
					
					holder.interchangeName = (TextView)convertView.findViewById(R.id.journey_list_item_integerchangeStation) ;
					
					
					
					
					convertView.setTag(holder);
			}else{
					holder = (ViewHolder)convertView.getTag();
			}
			
			// A fresh listener per bind keeps mPosition matched to the reminder a recycled row now
			// shows.
			convertView.setOnTouchListener(new onItemTouchListener(position,context));
			
			
			
			// Captured as final so the dialog message can use it after getView returns.
			final String stopName = ((Reminder)itemArrayList.get(position)).getStopName();
			
			// A new click listener replaces the one left by the row's previous binding, so
			// position refers to the current reminder.
			holder.col_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Only reminders that are on can be deleted here; tapping the bell of one that
					// is off does nothing.
					if(((Reminder)itemArrayList.get(position)).isOn() && !clicking){
						clicking = true;
						AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

		                // set the message to display
		                alertbox.setMessage( Language.GENERAL_CONFIRM_DELETE_REMINDER_A[Main.CURRENT_LANGUAGE] + stopName +Language.GENERAL_CONFIRM_DELETE_REMINDER_B[Main.CURRENT_LANGUAGE]);
		                // The positive button identifies the geofence by stop id plus the from and
		                // to route number, variance and direction, then reloads and redraws the
		                // list so the bell shows the new state.
		                alertbox.setPositiveButton(
		                        Language.GENERAL_YES[Main.CURRENT_LANGUAGE],
		                        new DialogInterface.OnClickListener() {
		                          
		                            @Override
		                            public void onClick(DialogInterface dialog,
		                                    int which) {
		
		                            	Log.e(TAG, "to false");
		                            	
		                            	context.removeGeoFenceFromBusStopItemList(
		                            			((Reminder)itemArrayList.get(position)).getStopId(),
		                            			((Reminder)itemArrayList.get(position)).getFromNum(),
		            						    ((Reminder)itemArrayList.get(position)).getFromVariance(),
		            						    ((Reminder)itemArrayList.get(position)).getFromDirection(),
		            						    ((Reminder)itemArrayList.get(position)).getToNum(),
		            						    ((Reminder)itemArrayList.get(position)).getToVariance(),
		            						    ((Reminder)itemArrayList.get(position)).getToDirection());
		                            	
		                            	
		                            	context.journeyView.reloadListView();
		                            	
		                            	context.journeyView.myCustomList.invalidateViews();
		                            	
		                            }
		                        });
		                alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE], new DialogInterface.OnClickListener() {

		                    @Override
		                    public void onClick(DialogInterface arg0, int arg1) {
		
		                    }
		                });
		
		                alertbox.show();
		                // AlertDialog.show() returns at once, so the flag is cleared while the
		                // dialog is still open, not when it is answered.
		                clicking = false;
					}
				}
				
			});
			
			// The bell bitmap is decoded from resources on every bind, for new and recycled rows
			// alike.
			if(((Reminder)itemArrayList.get(position)).isOn()){
				holder.bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bell));
			}else{
				holder.bell.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.bell_off));
			}
			
			// An empty second route number marks a single-route journey; any other value selects
			// the interchange layout. A null value would throw NullPointerException here.
			if(((Reminder)itemArrayList.get(position)).getToNum().equals("")){
				holder.journey_list_item_single.setVisibility(View.VISIBLE);
				holder.journey_list_item_interchange.setVisibility(View.GONE);
				
				holder.num.setText(((Reminder)itemArrayList.get(position)).getFromNum());
				
				// The operator string must parse as an integer or parseInt throws
				// NumberFormatException. Codes 5, 3, 7 and 9 each pick their own flag and text
				// colour, with code 3 alone using white text. Any other code falls back to
				// flag_first with black text.
				switch(Integer.parseInt(((Reminder)itemArrayList.get(position)).getFromOperator())){
				case 5:
					holder.num.setBackgroundResource(R.drawable.flag_city);
					holder.num.setTextColor(Color.rgb(0, 0, 0));
					break;
				case 3:
					holder.num.setBackgroundResource(R.drawable.flag_air);
					holder.num.setTextColor(Color.rgb(255, 255, 255));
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
				
				holder.routeInfo.setText(
						((Reminder)itemArrayList.get(position)).getFromRouteFrom() + " - " + ((Reminder)itemArrayList.get(position)).getFromRouteTo()
				);
				
				
				
				holder.name.setText(((Reminder)itemArrayList.get(position)).getStopName());
				
				
				
				// Hidden and emptied so a recycled row shows no station type.
				holder.stationType.setVisibility(View.GONE);
				holder.stationType.setText("");
				
			}else{
				// The interchange layout shows both legs and names the stop where the change
				// happens.
				holder.journey_list_item_single.setVisibility(View.GONE);
				holder.journey_list_item_interchange.setVisibility(View.VISIBLE);
				
				holder.routeFrom.setText(((Reminder)itemArrayList.get(position)).getFromNum());
				
				// The same code-to-flag mapping as the single layout, applied to the first leg.
				switch(Integer.parseInt(((Reminder)itemArrayList.get(position)).getFromOperator())){
				case 5:
					holder.routeFrom.setBackgroundResource(R.drawable.flag_city);
					holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
					break;
				case 3:
					holder.routeFrom.setBackgroundResource(R.drawable.flag_air);
					holder.routeFrom.setTextColor(Color.rgb(255, 255, 255));
					break;
				case 7:
					holder.routeFrom.setBackgroundResource(R.drawable.flag_first);
					holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
					break;
				case 9:
					holder.routeFrom.setBackgroundResource(R.drawable.flag_h);
					holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
					break;
				default:
					holder.routeFrom.setBackgroundResource(R.drawable.flag_first);
					holder.routeFrom.setTextColor(Color.rgb(0, 0, 0));
					break;
				}
				
				holder.descFrom.setText(
						((Reminder)itemArrayList.get(position)).getFromRouteFrom() + " - " + ((Reminder)itemArrayList.get(position)).getFromRouteTo()
						);
				holder.routeTo.setText(((Reminder)itemArrayList.get(position)).getToNum());
				
				// The second leg is coloured by its own operator, which may differ from the first
				// leg's.
				switch(Integer.parseInt(((Reminder)itemArrayList.get(position)).getToOperator())){
				case 5:
					holder.routeTo.setBackgroundResource(R.drawable.flag_city);
					holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
					break;
				case 3:
					holder.routeTo.setBackgroundResource(R.drawable.flag_air);
					holder.routeTo.setTextColor(Color.rgb(255, 255, 255));
					break;
				case 7:
					holder.routeTo.setBackgroundResource(R.drawable.flag_first);
					holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
					break;
				case 9:
					holder.routeTo.setBackgroundResource(R.drawable.flag_h);
					holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
					break;
				default:
					holder.routeTo.setBackgroundResource(R.drawable.flag_first);
					holder.routeTo.setTextColor(Color.rgb(0, 0, 0));
					break;
				}
				
				holder.descTo.setText(
						((Reminder)itemArrayList.get(position)).getToRouteFrom() + " - " + ((Reminder)itemArrayList.get(position)).getToRouteTo()
				);
				
				holder.interchangeName.setText(((Reminder)itemArrayList.get(position)).getStopName());
			}
			
			return convertView;
			
	}
	
	/**
	 * Holds the views of both layouts, so one recycled row can switch between single and
	 * interchange without another lookup.
	 */
	static class ViewHolder{
		TextView num;
		TextView name;
		TextView routeInfo;
		TextView seq;
		
		FrameLayout col_1;
		
		ImageView bell;
		
		TextView stationType;
		
	
		
		
		
		//interchange
		LinearLayout journey_list_item_single;
		LinearLayout journey_list_item_interchange;
		
		TextView routeFrom;
		TextView descFrom;
		TextView routeTo;
		TextView descTo;
		
		TextView distanceInterchange;
		TextView feeInterChange;
		TextView interchangeName;
		
	}
	
	/**
	 * Tracks one gesture on one row and, on a tap, opens that row's reminder on the map.
	 */
	private class onItemTouchListener implements OnTouchListener{
		
		private Main context;
		private int mPosition;
		
		/**
		 * Recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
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
			// Other rows are cleared first so only the pressed row carries the highlight colour.
			if(e.getAction()==MotionEvent.ACTION_DOWN){
       	 		resetBackgroundColor();
       	 		startX = x;
       	 		startY = y;
       	 		v.setBackgroundColor(Color.rgb(250, 193, 84));
			}else if(e.getAction()==MotionEvent.ACTION_UP){
				// Movement under 10 pixels on both axes counts as a tap; for example (40,30) to
				// (45,38) gives 5 and 8, a tap, while (40,30) to (40,45) gives 15, which clears
				// highlights instead.
				if(Math.abs(startX-x)<10 && Math.abs(startY-y)<10){
					validTouch = true;
				}else{
					resetBackgroundColor();
				}
			}
			else if(e.getAction()==MotionEvent.ACTION_CANCEL){
				resetBackgroundColor();
			}
				
				// Only ACTION_UP can set validTouch, so ACTION_DOWN and ACTION_CANCEL fall through
				// here without acting. A tap is ignored while context.viewFlipping() returns true,
				// and the tapped row stays highlighted either way.
				if(validTouch){
					if(!context.viewFlipping()){
						context.journeyView.showBusStopOnMap(
								((Reminder)itemArrayList.get(mPosition)).getFromNum(),
								((Reminder)itemArrayList.get(mPosition)).getFromVariance(),
								((Reminder)itemArrayList.get(mPosition)).getFromDirection(),
								((Reminder)itemArrayList.get(mPosition)).getFromOperator(),
								((Reminder)itemArrayList.get(mPosition)).getStopLat(),
								((Reminder)itemArrayList.get(mPosition)).getStopLon(),
								((Reminder)itemArrayList.get(mPosition)).getStopId(),
								((Reminder)itemArrayList.get(mPosition)).getToNum(),
								((Reminder)itemArrayList.get(mPosition)).getToVariance(),
								((Reminder)itemArrayList.get(mPosition)).getToDirection(),
								((Reminder)itemArrayList.get(mPosition)).getToOperator(),
								((Reminder)itemArrayList.get(mPosition)).getStartLat(),
								((Reminder)itemArrayList.get(mPosition)).getStartLon(),
								((Reminder)itemArrayList.get(mPosition)).getEndLat(),
								((Reminder)itemArrayList.get(mPosition)).getEndLon(),
								((Reminder)itemArrayList.get(mPosition)).getSzone(),
								((Reminder)itemArrayList.get(mPosition)).getEzone(),
								((Reminder)itemArrayList.get(mPosition)).getXarea()
								);
					}
				}
				
				// The listener consumes every event, so the list receives no item click events for
				// these rows and later events in the gesture come here.
				return true;
				
			
		}
		
		//Reset background of all List Items as current focus
		private void resetBackgroundColor(){
           // Resets only the rows attached to myCustomList; rows scrolled out of view keep their
           // colour until reused.
           for (int i=0; i < context.journeyView.myCustomList.getChildCount(); i++) {	   
   	   			context.journeyView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);	
           }
			
		}
		
	}

}
