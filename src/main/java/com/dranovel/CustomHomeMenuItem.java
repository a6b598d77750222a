/*
 * Plain holder set by its constructor. The icon is the same Bitmap object the caller passed in, so
 * the caller and the item share it.
 */
package com.dranovel;

import android.graphics.Bitmap;

/**
 * One row of the list-style home menu: the menu action id, its label and its icon.
 */
public class CustomHomeMenuItem {

	int id;
	String text;
	Bitmap img;
	
	public int getId(){
		return id;
	}
	
	public String getText(){
		return text;
	}
	
	public Bitmap getImg(){
		return img;
	}
	
	public CustomHomeMenuItem(int id, String text, Bitmap img) {
		this.id = id;
		this.text = text;
		this.img = img;
	}
}
