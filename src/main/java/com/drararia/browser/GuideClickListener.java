package com.drararia.browser;

import android.view.View;

/**
 * A tap on the guide overlay hides it.
 */
class GuideClickListener implements View.OnClickListener {
    private final BrowerseActivity activity;

    GuideClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.iv_guide).setVisibility(View.GONE);
    }
}
