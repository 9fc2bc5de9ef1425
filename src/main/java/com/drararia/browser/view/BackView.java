/*
 * A plain View whose hide() sets it GONE, so it stops taking layout space.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BackView extends View {

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
