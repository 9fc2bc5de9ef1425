/*
 * Sets the activity's swipeRefresh spinner to the state fixed at construction each time it runs,
 * so each instance carries one on or off state.
 */
package com.drararia.browser;

/**
 * Sets the pull-to-refresh spinner.
 */
class RefreshRunnable implements Runnable {
    private final BrowerseActivity activity;
    private final boolean refreshing;

    RefreshRunnable(BrowerseActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(refreshing);
    }
}
