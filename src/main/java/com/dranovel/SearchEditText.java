/*
 * An EditText whose right-hand drawable switches between a search icon and a clear icon. It also
 * remembers a keyword and a text size given by the caller. When Back is released, before the input
 * method handles the key, it restores that keyword and size and clears myFocused. The caller
 * maintains myFocused through the setter.
 */
package com.dranovel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;

public class SearchEditText extends EditText {
	String keyword = "";
	int keywordSize = 0;
	
	private Drawable searchImg;
    private Drawable clearImg;
    private boolean myFocused;

    public SearchEditText(Context context, AttributeSet attrs) {
         super(context, attrs);
         // Bounds are set here because setCompoundDrawables uses each drawable's existing bounds.
         // Without them the icon would draw at zero size.
         searchImg = context.getResources().getDrawable(R.drawable.standard_search);
         searchImg.setBounds(0, 0, searchImg.getIntrinsicWidth(), searchImg.getIntrinsicHeight());
         
         clearImg = context.getResources().getDrawable(R.drawable.close_gray);
         clearImg.setBounds(0, 0, clearImg.getIntrinsicWidth(), clearImg.getIntrinsicHeight());
         myFocused = false;
         
         // The field starts out showing the clear icon.
         setCompoundDrawables(null, null, clearImg, null);
    }

    public void setKeyword(String keyword){
    	this.keyword = keyword;
    }

    /**
     * The size is interpreted in sp when Back restores it. If it is left at 0, Back sets the text
     * size to 0 sp.
     */
    public void setKeywordSize(int keywordSize){
    	this.keywordSize = keywordSize;
    }

    public void changeToSearch(){
    	setCompoundDrawables(null, null, searchImg, null);
    }
    
    public int getSearchImgWidth(){
    	return searchImg.getIntrinsicWidth();
    }
    
    public void changeToClear(){
    	setCompoundDrawables(null, null, clearImg, null);
    }
    
    public boolean isMyFocused(){
    	return myFocused;
    }
    
    public void setMyFocused(boolean myFocused){
    	this.myFocused = myFocused;
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key released: restore the last keyword and text size
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        	myFocused = false;
        	setText(keyword);
        	setTextSize(TypedValue.COMPLEX_UNIT_SP, keywordSize);
        	
        	return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }
    
    /**
     * Removes any error set with setError and puts the last keyword back as the text.
     */
    public void revalidateEditText(){
    	setError(null);
    	setText(keyword);
    }
}
