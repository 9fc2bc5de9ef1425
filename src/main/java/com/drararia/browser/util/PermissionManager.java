/*
 * A single shared instance that only logs the answered permission names at info level under the
 * tag PermissionManager.
 */
package com.drararia.browser.util;

import android.util.Log;

import java.util.Arrays;

public class PermissionManager {

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public void onRequestResult(String[] permissions) {
        Log.i("PermissionManager", "answered: " + Arrays.toString(permissions));
    }
}
