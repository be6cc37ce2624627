// Stand-in for Google Mobile Ads' banner view: no ad server can be reached here, so it only
// holds a plain strip where the banner would be and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Loads nothing, unlike the real banner's request.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
