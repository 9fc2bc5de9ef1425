package com.drararia.browser;

import android.view.View;

/**
 * Shows the retry layout over a page that failed to load, and stops the spinner.
 */
class SystemUiRunnable implements Runnable {
    private final BrowerseActivity activity;

    SystemUiRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryLayout.setVisibility(View.VISIBLE);
        activity.swipeRefresh.setRefreshing(false);
    }
}
