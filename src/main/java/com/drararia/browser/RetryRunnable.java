package com.drararia.browser;

import android.view.View;

/**
 * Shows the retry layout over a page that failed to load, and stops the spinner.
 */
class RetryRunnable implements Runnable {
    private final BrowerseActivity activity;

    RetryRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.retryLayout.setVisibility(View.VISIBLE);
        activity.swipeRefresh.setRefreshing(false);
    }
}
