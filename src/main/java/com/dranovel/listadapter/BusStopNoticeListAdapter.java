/*
 * Lists bus-stop notices, each a string array with the title in column 0, a file location in
 * column 1 and a date in column 3, and opens the PDF behind a tapped notice. A tap opens the local
 * copy under the notice folder through a FileProvider URI if it exists, and otherwise asks Main to
 * download it when the device is online. Rows get a fresh touch listener on every bind that tells
 * taps from drags by a 10 px threshold.
 */
package com.dranovel.listadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovel.GenericFileProvider;
import com.dranovel.Common;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

import java.io.File;

public class BusStopNoticeListAdapter extends BaseAdapter {
    private static final String  TAG = BusStopNoticeListAdapter.class.getSimpleName();
    Main context;
    private LayoutInflater mInflater;
    /**
     * Static, so the last constructed instance decides the rows that every instance shows.
     */
    private static String[][] itemArrayList;
    private int currentClickItem = -1;


    public BusStopNoticeListAdapter(Context context, String[][] results){
        this.context = (Main) context;
        itemArrayList = results;
        mInflater = LayoutInflater.from(context);
        Log.e(TAG, "^^^^^^^^^^^^^^^^^^^^^^^ in BusStopNoticeListAdapter " + results.length);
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
            convertView = mInflater.inflate(R.layout.bus_stop_notice_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bus_stop_notice_list_item_name);
            holder.date = (TextView) convertView.findViewById(R.id.bus_stop_notice_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Created per bind so mPosition matches the row this recycled view currently shows.
        convertView.setOnTouchListener(new onItemTouchListener(position, context));
        holder.name.setText(itemArrayList[position][0] );
        // Only the first ten characters of the date column are shown, so that column must hold at
        // least ten characters or substring throws.
        holder.date.setText(itemArrayList[position][3].substring(0,10) );
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView date;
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

            if(e.getAction()== MotionEvent.ACTION_DOWN) {
                resetBackgroundColor();
                startX = x;
                startY = y;
                v.setBackgroundColor(android.graphics.Color.rgb(202, 214, 255));
            } else if (e.getAction() == MotionEvent.ACTION_UP) {

                // Press and release must be under 10 px apart on both axes to count as a tap.
                if (Math.abs(startX - x) < 10 && Math.abs(startY - y) < 10) {
                    validTouch = true;
                } else {
                    resetBackgroundColor();
                }

                if (validTouch) {
                    // Only entries whose column 1 contains pdf anywhere in the string react to a
                    // tap; others are ignored.
                    if(itemArrayList[mPosition][1].indexOf("pdf")>-1){
                        String filename =  Common.urlToFilename(itemArrayList[mPosition][1]);
                        // The same filename and the notice/ folder are passed to getPDF below, so
                        // the download and this existence check use the same name.
                        File f = new File(Common.FOLDER_PATH+"notice/"+filename);
                        if(f.exists()){
                            // The file is shared as a content URI under the package's .provider
                            // authority, and FLAG_GRANT_READ_URI_PERMISSION lets the viewer app
                            // read it.
                            Uri path = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try{
                                context.startActivity(pdfIntent);
                            }
                            catch(ActivityNotFoundException e1) {
                                Toast.makeText(context, Language.GENERAL_NO_PDF_VIEWER[Main.CURRENT_LANGUAGE], Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Spaces become %20 only in the request, so a location ending spring
                            // notice.pdf is fetched as spring%20notice.pdf, while the local
                            // filename comes from the unencoded value.
                            String urlContent = itemArrayList[mPosition][1].replace(" ","%20");
                            if(context.haveNetworkConnection()){
                                // All three language branches make the same call, and a
                                // CURRENT_LANGUAGE outside 0 to 2 requests nothing.
                                if(Main.CURRENT_LANGUAGE==0){
                                    context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
                                } else if(Main.CURRENT_LANGUAGE==1){
                                    context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
                                } else if(Main.CURRENT_LANGUAGE==2){
                                    context.getPDF(filename, urlContent, Main.GET_NOTICE_PDF, "notice/");
                                }

                            } else {
                                // Offline with no local copy, the user gets a one-button prompt
                                // and nothing is downloaded.
                                context.showPrompt_oneButton(Language.ERROR_NO_CONNECTION[Main.CURRENT_LANGUAGE], Language.GENERAL_CLOSE[Main.CURRENT_LANGUAGE]);
                            }
                        }
                    }
                }
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
                resetBackgroundColor();
            }

            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }

        private void resetBackgroundColor(){
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };
}
