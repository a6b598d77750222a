/*
 * Shows the stored bookmarks in a list and narrows it to those matching a typed keyword.
 * updateView inflates the layout, styles the list and fills it through reloadListView with an
 * empty keyword. It then wires the Enter key and the search button to filterBookmark. Both loading
 * paths share one rule: a null result from bookmarkLoad shows a single no-result row instead of
 * the bookmark adapter.
 */
package com.dranovel.views;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovel.Bookmark;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;
import com.dranovel.listadapter.BookmarkListAdapter;
import com.dranovel.listadapter.NoResultListAdapter;

public class BookmarkListView {
    LinearLayout mainLayout;
    public TextView nameInput;
    /**
     * Not read here; BookmarkMapView checks it to choose between renaming the bookmark (0) and
     * confirming a picked point (any other value).
     */
    public int mode = 0; // 0 -> view, 1 -> getPoint
    public ListView myCustomList;
    /**
     * Passed to every BookmarkListAdapter this view creates; it starts empty and nothing in this
     * class changes it.
     */
    public String bookMapViewTitle = "";
    public boolean isP2P = false;

    private static final String TAG = BookmarkListView.class.getSimpleName();

    Main context;

    public BookmarkListView(Main in) {
        context = in;
    }

    public void updateView() {
        mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.bookmark_list, null);

        context.setContentView(mainLayout);

        TextView header_title = (TextView) context.findViewById(R.id.bookmarkList_header_title).findViewById(R.id.header_title);
        header_title.setText(Language.HOME_MENU_BOOKMARK[Main.CURRENT_LANGUAGE]);

        myCustomList = (ListView) context.findViewById(R.id.bookmarkList_list);
        myCustomList.setDivider(new PaintDrawable(Color.rgb(255,128,0)));
        // The divider is one unit scaled by Main.screenAdjust, truncated by the cast, so a factor
        // of 2.5 gives 2 pixels.
        myCustomList.setDividerHeight((int) (1 * Main.screenAdjust));
        // Must run after myCustomList is found, since it sets the adapter on that list.
        reloadListView();

        nameInput = (EditText) context.findViewById(R.id.bookmarkList_nameInput);
        nameInput.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                boolean handled = false;
                // Only the key-down of Enter is consumed; other keys return false so typing still
                // reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    context.hideSIP(nameInput);

                    filterBookmark();

                    handled = true;
                }

                return handled;
            }
        });

        ImageButton button_add = (ImageButton) context.findViewById(R.id.bookmarkList_search);
        button_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                context.hideSIP(nameInput);
                filterBookmark();
            }

        });
    }

    public View getView() {
        return mainLayout;
    }

    /**
     * Deletes only from the database; the list keeps showing the removed row until reloadListView
     * or filterBookmark sets a new adapter.
     */
    public void removeBookmark(int id) {
        context.database.bookmarkDelete(id);
    }

    public void reloadListView() {
        // An empty keyword is passed to the same call filterBookmark makes with typed text, so
        // this is the unfiltered load.
        Bookmark[] returnBookmark = context.database.bookmarkLoad("");
        if (returnBookmark != null)
            myCustomList.setAdapter(new BookmarkListAdapter(context, returnBookmark, bookMapViewTitle));
        else
            myCustomList.setAdapter(new NoResultListAdapter(context, Language.GENERAL_NO_RESULT[Main.CURRENT_LANGUAGE]));
    }

    public void filterBookmark() {
        // The keyword goes to bookmarkLoad untrimmed, so an empty field gives the same result as
        // reloadListView.
        String newBookmarkName = nameInput.getText().toString();

        Log.i(TAG, "bookmark keyword = " + newBookmarkName);

        Bookmark[] returnBookmark = context.database.bookmarkLoad(newBookmarkName);
        if (returnBookmark != null)
            myCustomList.setAdapter(new BookmarkListAdapter(context, returnBookmark, bookMapViewTitle));
        else
            myCustomList.setAdapter(new NoResultListAdapter(context, Language.GENERAL_NO_RESULT[Main.CURRENT_LANGUAGE]));
    }
}
