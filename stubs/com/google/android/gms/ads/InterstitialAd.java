// Stand-in for Google Mobile Ads' interstitial: no ad is ever served here, so isLoaded() stays
// false and the app takes its no-ad branches.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false, unlike the real one after loading.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
