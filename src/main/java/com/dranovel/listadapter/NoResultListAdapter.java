/*
 * Feeds a ListView with exactly one row that shows the message given at construction. It reuses a
 * recycled row view when the list offers one.
 */
package com.dranovel.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranovel.R;

/**
 * A list of one row that shows the "no result" message.
 */
public class NoResultListAdapter extends BaseAdapter{
	
	/**
	 * Returned as the only item, and set on the row's text view each time the row is bound.
	 */
	private String message;
	private LayoutInflater mInflater;
	
	public NoResultListAdapter(Context context, String message) {
	    this.message = message;
	    mInflater = LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		return message;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh row is inflated; a recycled convertView already has this layout and
			// only gets its text again below.
			convertView = mInflater.inflate(R.layout.listview_noresult, null);
		}
		((TextView)convertView.findViewById(R.id.listview_noresult_noresult)).setText(message);
		return convertView;
	}
}
