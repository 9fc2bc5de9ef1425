/*
 * Answers a completed pull-to-refresh gesture by reloading the activity's WebView, leaving the
 * spinner running until the page reports it finished.
 */
package com.drararia.browser;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull reloads the page.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BrowerseActivity activity;

    SwipeRefreshListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
