// Stand-in for the maker's analytics library, which can't be had: the service's online parameters
// are read from the app's SharedPreferences file "analytics_config".
package com.drararia.analytics.config;

import android.content.Context;

public class AnalyticsConfig {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("analytics_config", Context.MODE_PRIVATE).getString(key, null);
    }
}
