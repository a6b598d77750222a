/*
 * A SwipeRefreshLayout whose pull-to-refresh is gated by a view passed to setScrollingView instead
 * of by its direct child. A pull starts a refresh only when that view cannot scroll further up.
 * With no view set, canChildScrollUp returns false, so every pull starts a refresh.
 */
package com.dranovel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

    public class MySwipeRefreshLayout extends SwipeRefreshLayout {

        private View scrollingView;

        @Override
        public boolean canChildScrollUp() {
            if (scrollingView == null) {
                return false;
            } else {
                // True means the view is not yet at its top, so the gesture scrolls the view
                // instead of refreshing.
                return ViewCompat.canScrollVertically(scrollingView, -1);
            }
            // -1 -> means checking upwards direction started from top
        }

        public void setScrollingView(View view) {
            this.scrollingView = view;
        }

        /**
         * The two-argument constructor lets the layout be inflated from XML.
         */
        public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }
