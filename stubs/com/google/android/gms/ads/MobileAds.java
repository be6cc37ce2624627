// Stand-in for Google Mobile Ads' entry point: there is no ad service to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real SDK start.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
