/*
 * Holds one process-wide BrowserSession that remembers the current activity and a map of named
 * options.
 */
package com.drararia.browser;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SessionHolder {

    /**
     * The browser session: the activity attached to it and the options set on it.
     */
    public static class BrowserSession {
        private static final BrowserSession instance = new BrowserSession();
        private final Map<String, Object> options = new HashMap<>();
        private Activity activity;

        public static BrowserSession getInstance() {
            return instance;
        }

        public void attach(Activity activity) {
            this.activity = activity;
        }

        public void detach(Activity activity) {
            // Clears only when the same activity detaches, so a late detach from an older activity
            // after a newer one attached keeps the newer one.
            if (this.activity == activity) {
                this.activity = null;
            }
        }

        public Activity getActivity() {
            return activity;
        }

        public void setOption(String key, Object value) {
            // A repeated key replaces the earlier value.
            options.put(key, value);
        }
    }
}
