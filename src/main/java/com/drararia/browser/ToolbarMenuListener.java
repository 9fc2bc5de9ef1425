/*
 * Handles toolbar menu clicks, sharing the current WebView title and url through
 * BrowerseActivity.shareText for the share item.
 */
package com.drararia.browser;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Answers the toolbar menu: share sends the page's title and url.
 */
class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private final BrowerseActivity activity;

    ToolbarMenuListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            BrowerseActivity.shareText(activity, activity.webView.getTitle(), activity.webView.getUrl());
            return true;
        }
        // Returning false leaves any other item to the toolbar's remaining handling.
        return false;
    }
}
