package com.drararia.browser;

import android.view.View;

/**
 * A tap on the floating back button acts as the back key.
 */
class BackClickListener implements View.OnClickListener {
    private final BrowerseActivity activity;

    BackClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
