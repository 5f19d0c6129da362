/*
 * Application subclass that runs once per process before any activity: onCreate builds the
 * app-open ad manager, then starts the first interstitial load, whose callback fills or clears the
 * static field that the result screen reads.
 */
package com.welratia.barcodemaker;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welratia.barcodemaker.adManager.AppOpenManager;

/**
 * Starts the app-open ads and keeps the interstitial ad that ShowQrCode shows.
 */
public class App extends Application {

    /**
     * Null until a load succeeds, and null again after a failed one; each completed load
     * overwrites it, so a reader must check for null before showing it.
     */
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
        loadInterstitialAd(this);
    }

    /** Loads an interstitial ad into interstitialAd. */
    public static void loadInterstitialAd(Context context) {
        InterstitialAd.load(context, context.getString(R.string.interstitial_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }
}
