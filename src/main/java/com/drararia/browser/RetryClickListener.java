package com.drararia.browser;

import android.view.View;

/**
 * A tap on the retry layout hides it and reloads the page.
 */
class RetryClickListener implements View.OnClickListener {
    private final BrowerseActivity activity;

    RetryClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        activity.webView.reload();
    }
}
