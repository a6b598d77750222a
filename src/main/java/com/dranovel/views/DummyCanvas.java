/*
 * Custom view that draws the word "test" at (200, 200) with a default Paint each time it is drawn.
 */
package com.dranovel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dranovel.Main;

public class DummyCanvas extends View {

	Main context;
	
	public DummyCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	/**
	 * Casts the context to Main, so it must be a Main activity.
	 */
	public DummyCanvas(Context context){
		super(context);
		this.context = (Main) context;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Paint paint = new Paint();
            
        float x = 200;
        float y = 200;


            canvas.drawText("test", x, y, paint);

    }



	
}
