package com.drararia.browser.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A SwipeRefreshLayout that refreshes on a pull only while the view set by setViewGroup is
 * scrolled to its top.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    private ViewGroup viewGroup;

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        return viewGroup != null ? viewGroup.getScrollY() > 0 : super.canChildScrollUp();
    }
}
