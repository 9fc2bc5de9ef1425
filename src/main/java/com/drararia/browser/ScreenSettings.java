/*
 * Stores the back button's position as two ints under keys x and y in the screen_settings
 * preferences, reached through whichever activity is attached to BrowserSession.
 */
package com.drararia.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.drararia.browser.SessionHolder.BrowserSession;

public class ScreenSettings {

    /**
     * Keeps the floating back button's place in SharedPreferences, so that it outlives the
     * activity.
     */
    public static class ScreenHelper {
        private static final ScreenHelper instance = new ScreenHelper();

        public static ScreenHelper getInstance() {
            return instance;
        }

        private SharedPreferences preferences() {
            // Needs an activity attached to the session; the preferences are looked up on each
            // call rather than cached.
            return BrowserSession.getInstance().getActivity()
                    .getSharedPreferences("screen_settings", Context.MODE_PRIVATE);
        }

        public Point getSavedPoint() {
            SharedPreferences preferences = preferences();
            // Falls back to (0, 0) for a key that was never written.
            return new Point(preferences.getInt("x", 0), preferences.getInt("y", 0));
        }

        public void setSavedPoint(Point point) {
            preferences().edit().putInt("x", point.x).putInt("y", point.y).apply();
        }
    }
}
