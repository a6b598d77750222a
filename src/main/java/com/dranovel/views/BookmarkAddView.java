/*
 * Builds a form for naming a bookmark and, depending on mode, either inserts a new bookmark at
 * lat/lon or renames the bookmark passed to setBookMark. Callers set mode, lat, lon, bookmarkName
 * and, for edit mode, the bookmark, then call updateView. updateView inflates the layout, makes it
 * the activity's content and wires the Enter key and the submit button. Both save paths reject a
 * name that is blank after trimming with a toast, and otherwise return to the previous screen
 * through viewBack.
 */
package com.dranovel.views;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirolor.android.map.MapLib.MapLib;
import com.dranovel.Bookmark;
import com.dranovel.Language;
import com.dranovel.Main;
import com.dranovel.R;

public class BookmarkAddView {
    LinearLayout mainLayout;
    private static final String TAG = BookmarkAddView.class.getSimpleName();
    /**
     * Only 0 and 1 attach a submit handler; any other value leaves the button without a click
     * listener.
     */
    public int mode;// 0 for add, 1 for edit
    public double lat, lon;
    public String bookmarkName;
    TextView nameInput;
    Bookmark bookmark;

    Main context;

    public BookmarkAddView(Main in) {
        context = in;
    }

    public void updateView() {
        mainLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.bookmark_add, null);

        context.setContentView(mainLayout);

        TextView header_title = (TextView) context.findViewById(R.id.bookmarkAdd_header_title).findViewById(R.id.header_title);
        header_title.setText(Language.BOOKMARK_NEW_BOOKMARK[Main.CURRENT_LANGUAGE]);

        nameInput = (EditText) context.findViewById(R.id.bookmarkAdd_nameInput);
        nameInput.setText(bookmarkName);


        // The Enter key calls addBookmark whatever the mode, unlike the submit button below.
        nameInput.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                boolean handled = false;
                // Only the key-down of Enter is consumed; other keys return false so the EditText
                // still handles normal typing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    context.hideSIP(nameInput);

                    addBookmark();

                    handled = true;
                }

                return handled;
            }
        });

        ImageButton button_add = (ImageButton) context.findViewById(R.id.bookmarkAdd_submit);
        if (mode == 0) {
            button_add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    context.hideSIP(nameInput);
                    addBookmark();
                }

            });
        } else if (mode == 1) {
            button_add.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    context.hideSIP(nameInput);
                    editBookmark();
                }
            });
        }
    }

    public View getView() {
        return mainLayout;
    }

    public void setMode(int in) {
        mode = in;
    }

    public void addBookmark() {

        String newBookmarkName = nameInput.getText().toString();

        Log.i(TAG, "New bookmark name = " + newBookmarkName);

        // Trimming makes a name of only spaces count as empty, but the untrimmed text is what gets
        // stored, so leading and trailing spaces are saved as typed.
        if (!newBookmarkName.trim().equals("")) {
            // The MapLib offsets are subtracted before storing, the reverse of BookmarkMapView
            // adding them for display; with lat 22.30 and an offset of 0.01, 22.29 is stored.
            context.database.insertBookmark(newBookmarkName, lat - MapLib.adjlat(), lon - MapLib.adjlon());
            context.viewBack();
        } else {
            Toast toast = Toast.makeText(context.getApplicationContext(), Language.POINT_INVALID[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void setBookMark(Bookmark in) {
        bookmark = in;
    }

    public void editBookmark() {

        String newBookmarkName = nameInput.getText().toString();

        Log.i(TAG, "New bookmark name = " + newBookmarkName);

        if (!newBookmarkName.trim().equals("")) {
            // Edit keeps the bookmark's stored coordinates and replaces only the name; the
            // bookmark given through setBookMark must be non-null by now.
            context.database.bookmarkEdit(bookmark.getId(), newBookmarkName, bookmark.getLat(), bookmark.getLon());
            context.viewBack();
        } else {
            Toast toast = Toast.makeText(context.getApplicationContext(), Language.POINT_INVALID[Main.CURRENT_LANGUAGE], Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
