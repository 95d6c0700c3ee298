/*
 * Holds the most recent interstitial. A load swaps in the new ad when the SDK calls back, or
 * clears the field on failure. Showing needs both a loaded ad and an Activity context.
 */
package com.dalberix.ghibliwp.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import uc.benkkstudio.abenkgdprlibrary.AbenkGDPR;

/**
 * Loads one interstitial through the ads SDK and shows it when asked. Nothing is shown while no ad
 * has loaded.
 */
public class AbenkAdmob {
    private final Context context;
    /**
     * Set by the constructor, then replaced by each load callback; may be null.
     */
    private InterstitialAd interstitialAd;

    public AbenkAdmob(Context context, InterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
    }

    public void loadInterstitialAd(String adUnitId) {
        // The load is asynchronous: the field changes only when the callback runs, so a show right
        // after this call still uses the previous ad.
        InterstitialAd.load(context, adUnitId, AbenkGDPR.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("ABENK", loadAdError.getMessage());
                // Clears any older ad, so a failed reload also keeps the previous ad from showing.
                interstitialAd = null;
            }
        });
    }

    public void showInterstitialAd() {
        // With a context that is not an Activity, the ad is kept but never shown.
        if (interstitialAd != null && context instanceof Activity) {
            interstitialAd.show((Activity) context);
        }
    }
}
