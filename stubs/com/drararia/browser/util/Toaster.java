// Stand-in for the ad banner service, which is not rebuilt: it serves no ad, so the banner's
// layout stays empty.
package com.drararia.browser.util;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

public class Toaster {

    public static void initAd(Activity activity, String placementId, RelativeLayout adLayout) {
        Log.i("Toaster", "no ad is served for " + placementId);
    }
}
