// Stand-in for Google Mobile Ads, which no registry serves: every load reports that no ad was
// filled, so there is never an ad to show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Reports failure at once, before load returns, unlike Google Mobile Ads, which loads in
        // the background and calls back later.
        callback.onAdFailedToLoad(new LoadAdError("No ad to show for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
