// Stand-in for Google Mobile Ads, which no registry serves: a banner view that stays empty, as no
// ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing, unlike Google Mobile Ads, which requests a banner and shows it in this view.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
