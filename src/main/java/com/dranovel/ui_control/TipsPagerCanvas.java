/*
 * Draws a row of page-indicator dots near the bottom of the view, one per item, with the dot at
 * the current index left solid blue and every other dot drawn as a thin ring. Callers set the
 * count and index through the setters, and onDraw reads both fields.
 */
package com.dranovel.ui_control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranovel.Main;

public class TipsPagerCanvas extends View {

	/**
	 * Zero disables drawing; a currentIndex outside 0 to numItem-1 leaves every dot as a ring.
	 */
	private int numItem = 0;
	private int currentIndex = 0;
	
	public TipsPagerCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (numItem == 0)
			return;
		Paint pBig = new Paint();
		pBig.setAntiAlias(true);
		
		int rad = (int)(6 * Main.screenAdjust);
		// Gaps share the middle half of the view left after the dot diameters. With no items
		// nothing is drawn, so numItem is nonzero here. Example: width 400, rad 6, 4 items gives
		// (200 - 48) / 4 = 38.
		int halfWidth = (getWidth()/2 - (numItem * rad * 2)) / numItem;
		// Centre sits one diameter plus a scaled 10-unit margin above the bottom edge.
		int py = getHeight() - 2*rad - (int)(10 * Main.screenAdjust);
		
		for (int i = 0; i < numItem; i++) {
			pBig.setColor(Color.rgb(0x00, 0x55, 0xb8));
			// X starts at a quarter of the width plus half a gap, then advances one gap and one
			// diameter per dot; width 400, rad 6, gap 38 gives 119, then 169.
			canvas.drawCircle(getWidth()/4 + halfWidth/2 + halfWidth*i + 2*rad*i, py, rad, pBig);
			
			// A white circle one scaled unit smaller covers the dark fill, leaving only its rim as
			// a ring.
			if (currentIndex != i) {
				pBig.setColor(Color.rgb(0x14, 0x46, 0x50));
				canvas.drawCircle(getWidth()/4 + halfWidth/2 + halfWidth*i + 2*rad*i, py, rad, pBig);
				
				pBig.setColor(Color.rgb(0xff, 0xff, 0xff));
				canvas.drawCircle(getWidth()/4 + halfWidth/2 + halfWidth*i + 2*rad*i, py, rad - (int)(1 * Main.screenAdjust), pBig);
			}
			
		}
	}

	public int getNumItem() {
		return numItem;
	}

	public void setNumItem(int numItem) {
		this.numItem = numItem;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
}
