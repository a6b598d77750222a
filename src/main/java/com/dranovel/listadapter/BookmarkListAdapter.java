/*
 * Shows an array of bookmarks as list rows with each bookmark's name and a delete icon, and turns
 * taps on a row into navigation. The delete icon asks for confirmation, then removes the bookmark
 * by id through bookmarkListView and reloads the list. Each row gets a fresh touch listener that
 * highlights it on press and counts a release within 10 px of the press as a tap. A tap either
 * feeds the bookmark into pointHome for point-to-point search or opens it in a BookmarkMapView;
 * both paths push BookmarkListView onto formBackStack and hide the soft keyboard.
 */
package com.dranovel.listadapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovel.Bookmark;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.BookmarkMapView;

public class BookmarkListAdapter extends BaseAdapter {
    private static final String  TAG = BookmarkListAdapter.class.getSimpleName();
    Main context;
    private LayoutInflater mInflater;
    /**
     * Static, so every instance of this adapter shares the array given to the most recent
     * constructor call.
     */
    private static Bookmark[] itemArrayList;
    private int currentClickItem = -1;

    /**
     * Used as the header title of the bookmark map that a tap opens.
     */
    private String mapTitle;

    public BookmarkListAdapter(Context context, Bookmark[] results, String mapTitle){
        this.context = (Main) context;
        itemArrayList = results;
        mInflater = LayoutInflater.from(context);
        this.mapTitle = mapTitle;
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

        // Delete visibility is decided only when a row is inflated; a recycled row keeps the
        // visibility it got when first built, even if mode has changed since.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookmark_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bookmark_list_item_name);
            holder.delete = (ImageView) convertView.findViewById(R.id.bus_stop_list_item_delete);
            if(context.bookmarkListView.mode ==1){
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are replaced on every bind because recycled rows move between positions; the
        // position captured here decides which bookmark a tap or a delete acts on.
        convertView.setOnTouchListener(new onItemTouchListener(position, context));
        holder.name.setText(itemArrayList[position].getName());

        holder.delete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                context.hideSIP(context.bookmarkListView.nameInput);
                AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
                alertbox.setMessage(Language.GENERAL_CONFIRM_DELETE[Main.CURRENT_LANGUAGE]);
                alertbox.setPositiveButton(Language.GENERAL_YES[Main.CURRENT_LANGUAGE],
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                // Removal is by bookmark id, read when the user confirms, and
                                // reloadListView rebuilds the rows afterwards.
                                context.bookmarkListView.removeBookmark(itemArrayList[position].getId());
                                context.bookmarkListView.reloadListView();
                            }
                        });
                alertbox.setNegativeButton(Language.GENERAL_NO[Main.CURRENT_LANGUAGE],
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                alertbox.show();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView delete;
    }

    private class onItemTouchListener implements View.OnTouchListener {

        private int mPosition;
        private Main context;
        /**
         * Press coordinates kept from ACTION_DOWN for comparison at ACTION_UP of the same gesture.
         */
        float startX = 0;
        float startY = 0;

        onItemTouchListener(int position, Context context){
            mPosition = position;
            this.context = (Main) context;
        }

        public boolean onTouch(View v, MotionEvent e) {

            float x= e.getX();
            float y = e.getY();
            boolean validTouch = false;

            // Clearing all visible rows first leaves only the pressed row highlighted.
            if(e.getAction()== MotionEvent.ACTION_DOWN) {
                resetBackgroundColor();
                startX = x;
                startY = y;
                v.setBackgroundColor(android.graphics.Color.rgb(202, 214, 255));
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // A tap needs both axes under 10 px: a press at (100, 50) and release at (105, 58)
                // is a tap, while a release at (100, 62) moved 12 px, so the highlight is cleared
                // and nothing opens.
                if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
                    validTouch = true;
                } else {
                    resetBackgroundColor();
                }


                if (validTouch) {
                    // In point-to-point mode, currentMode 0 stores the bookmark as the start name
                    // and 1 as the destination; any other mode stores neither but still recentres
                    // the map on the bookmark.
                    if(context.bookmarkListView.isP2P && context.pointHome!=null ) {
                        if(context.pointHome.currentMode==0){
                            context.pointHome.fromBookmarkTmpName = itemArrayList[mPosition].getName();
                        } else if(context.pointHome.currentMode==1){
                            context.pointHome.toBookmarkTmpName = itemArrayList[mPosition].getName();
                        }

                        context.pointHome.updateAdjustMapView(itemArrayList[mPosition].getLat(), itemArrayList[mPosition].getLon(),itemArrayList[mPosition].getName());
                        context.formBackStack.push("BookmarkListView");
                        context.mc.viewMode = 4;
                    } else {
                        // The map view is built once and reused, with its bookmark, name and
                        // header replaced on each tap before it becomes the current view.
                        if(context.bookmarkMapView==null){
                            context.bookmarkMapView = new BookmarkMapView(context);
                        }
                        context.bookmarkMapView.bookmark = itemArrayList[mPosition];
                        context.bookmarkMapView.bookmarkName = itemArrayList[mPosition].getName();
                        context.bookmarkMapView.updateView();
                        context.bookmarkMapView.addMapView();
                        context.bookmarkMapView.header_title.setText(mapTitle);
                        context.currentView = context.bookmarkMapView.getView();
                        context.formBackStack.push("BookmarkListView");
                    }
                    context.hideSIP(context.bookmarkListView.nameInput);
                }
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                resetBackgroundColor();
            }

            // Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP or
            // ACTION_CANCEL of the gesture coming to this listener.
            return true;
        }

        /**
         * Paints every child of the list white, that is every row currently laid out.
         */
        private void resetBackgroundColor(){
            context.bookmarkListView.myCustomList.getFirstVisiblePosition();
            for(int i=0; i< context.bookmarkListView.myCustomList.getChildCount();i++) {
                context.bookmarkListView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
             Log.i(TAG, "Radio button clicked");
        }
    };

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "checkbox");
        }
    };

}
