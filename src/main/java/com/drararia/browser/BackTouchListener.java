/*
 * Lets the floating back button be dragged: once the finger moves past the system touch slop, the
 * view follows it and its end point is saved through ScreenHelper. A touch that stays inside the
 * slop returns false throughout, so the view's own click handling still sees it.
 */
package com.drararia.browser;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags the floating back button under the finger and saves where a drag ends. A touch without a
 * drag is left to the click listener.
 */
class BackTouchListener implements View.OnTouchListener {
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    BackTouchListener(BrowerseActivity activity) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = v.getX();
                startY = v.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Offsets are taken from the down point, not from the last move: after a down at
                // (10,10), moves to (10,-90) and then (-40,-190) leave the view 50 left and 200
                // up.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return false;
                }
                dragging = true;
                // This clears the pressed state, and together with the true returns it keeps the
                // click from firing.
                v.setPressed(false);
                v.setX(startX + dx);
                v.setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    ScreenSettings.ScreenHelper.getInstance().setSavedPoint(new Point((int) v.getX(), (int) v.getY()));
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
