// Stand-in for the maker's analytics library, which can't be had: what happened is written to the
// log under the tag AnalyticsTracker instead of being sent.
package com.drararia.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void trackEvent(Context context, String name, Map<String, Object> params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void destroy(Context context) {
        Log.i(TAG, "destroy " + context.getClass().getSimpleName());
    }
}
