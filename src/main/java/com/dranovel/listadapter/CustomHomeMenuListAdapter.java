/*
 * Shows the home menu as rows of text and bitmap built from CustomHomeMenuItem objects, and turns
 * a tap on a row into the matching screen on Main. Each row's touch listener is keyed by the
 * item's id rather than its list position, so the id alone decides what a row opens. The listener
 * highlights the pressed row, counts a release within 10 px of the press as a tap, and then
 * dispatches by id.
 */
package com.dranovel.listadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.CustomHomeMenuItem;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.views.SettingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomHomeMenuListAdapter extends BaseAdapter {
    Main context;
    private LayoutInflater mInflater;
    /**
     * Static, so all instances share the list from the most recent constructor call.
     */
    private static ArrayList<CustomHomeMenuItem>  itemArrayList;


    public CustomHomeMenuListAdapter(Context context, ArrayList<CustomHomeMenuItem> results){
        this.context = (Main) context;
        itemArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itemArrayList.size();
    }

    public Object getItem(int position) {
        return itemArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_menu_list, null);
            holder = new ViewHolder();
            holder.listText = (TextView) convertView.findViewById(R.id.home_menu_list_text);
            holder.listImg = (ImageView) convertView.findViewById(R.id.home_menu_list_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener receives the item id, not the row position.
        convertView.setOnTouchListener(new onItemTouchListener(itemArrayList.get(position).getId(), context));
        holder.listText.setText(itemArrayList.get(position).getText());
        holder.listImg.setImageBitmap(itemArrayList.get(position).getImg());

        return convertView;
    }

    static class ViewHolder {
        TextView listText;
        ImageView listImg;
    }

    private class onItemTouchListener implements View.OnTouchListener {

        private int mPosition;
        private Main context;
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

            // Every visible row is reset to white before this one is highlighted, leaving a single
            // highlighted row.
            if(e.getAction()== MotionEvent.ACTION_DOWN) {
                resetBackgroundColor();
                startX = x;
                startY = y;
                v.setBackgroundColor(android.graphics.Color.rgb(202, 214, 255));
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP can set validTouch, so the dispatch below runs once per completed
                // tap: a release 9 px right and 3 px down still counts, a 10 px move does not.
                if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
                    validTouch = true;
                } else {
                    resetBackgroundColor();
                }

            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                resetBackgroundColor();
            }

            // Ids 0 to 4, 6 and 7 open something; id 5 and any other value fall through with no
            // action.
            if (validTouch) {
                // mPosition holds the menu item id
                if(mPosition == 1){
                    context.openNearBy();
                }
                if(mPosition == 3){
                    context.journey();
                }
                if(mPosition == 0){
                    context.ppSearch();
                }
                if(mPosition == 2){
                    context.routeSearch();
                }
                // The settings view is created once and reused; updateView refreshes it for the
                // current language before it becomes the current view, and HomeView is pushed onto
                // formBackStack.
                if(mPosition==6){
                    if (context.settingView == null) {
                        context.settingView = new SettingView(context);
                    }
                    context.settingView.updateView(Main.CURRENT_LANGUAGE,false);
                    context.currentView = context.settingView.getView();
                    context.formBackStack.push("HomeView");
                }
                if(mPosition==4){
                    context.openBookmark();
                }
                // The local file's existence only gates the action; the intent views the parsed
                // remote URI, and when the file is missing the tap does nothing.
                if(mPosition==7){
                    File f = new File("/sdcard/p.pdf");
                    if(f.exists()){
                        Uri path = Uri.parse("http://files.example/p.pdf");
                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(path, "application/pdf");
                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        try{
                            context.startActivity(objIntent);
                        }
                        catch(ActivityNotFoundException e1) {
                            Toast.makeText(context, "Please install 'Adobe Reader' at Android Market", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Sends the document to one fixed viewer package; if that package is absent the user gets
         * a toast, and any other failure is only printed.
         */
        private void loadDocInReader(String doc) {
            try {
                Intent objIntent = new Intent();
                objIntent.setPackage("com.adobe.reader");
                objIntent.setDataAndType(Uri.parse(doc), "application/pdf");
                context.startActivity(objIntent);
            }
            catch (ActivityNotFoundException activityNotFound) {
                activityNotFound.printStackTrace();
                Toast.makeText(context, "Please install 'Adobe Reader' at Android Market", Toast.LENGTH_SHORT).show();
            }
            catch (Exception otherException) {
                otherException.printStackTrace();
            }
        }

        /**
         * Starts the view intent only when queryIntentActivities finds a handler, so no
         * ActivityNotFoundException can arise here; with no handler the call does nothing.
         */
        private void openFile(String doc, String mimeType) {

            Intent msgIntent = new Intent();
            msgIntent.setAction(Intent.ACTION_VIEW);
            msgIntent.setDataAndType(Uri.parse(doc), mimeType);
            List<ResolveInfo> lAvailableActivities = context.getPackageManager().queryIntentActivities(msgIntent, 0);
            if (lAvailableActivities != null && lAvailableActivities.size() > 0) {
                context.startActivity(msgIntent);
            }
        }

        /**
         * Reads homeView's list, so homeView must exist whenever a row is touched.
         */
        private void resetBackgroundColor(){
            for(int i=0; i< context.homeView.myCustomList.getChildCount();i++) {
                context.homeView.myCustomList.getChildAt(i).setBackgroundColor(Color.WHITE);
            }
        }
    }

}
