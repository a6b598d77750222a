/*
 * Builds a full-screen LinearLayout in code, makes it the activity's content, and stacks a "test"
 * label above the map view taken from Main. updateView must run before getView or removeViews,
 * which otherwise see a null layout.
 */
package com.dranovel.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovel.Main;

public class DummyView {
	
	public LinearLayout mainMapView;

	
	Main context;
	
	public DummyView(Context context){
		this.context = (Main)context;
	}

	
	/*
	 * Update the view
	 */
	public void updateView() {
		
		mainMapView = new LinearLayout(context);
		mainMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		this.context.setContentView(mainMapView);
		
		TextView nanonavi = new TextView(context);
		nanonavi.setText("test");
		nanonavi.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	
		
		mainMapView.addView(nanonavi);	
		
		// Switches mc to view mode 2 and has the map view drop its canvas and rebuild before its
		// root view is added below the label.
		context.mc.viewMode = 2;
		context.mapView.removeMapCanvas();
		context.mapView.updateView();
		mainMapView.addView(context.mapView.getView());

	}
	
	/*
	 * Show the view
	 */
	public View getView() {
		return this.mainMapView;
	}
	
	public void removeViews(){
		this.mainMapView.removeAllViews();
	}

}
