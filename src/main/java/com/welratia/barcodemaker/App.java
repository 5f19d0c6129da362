package com.welratia.barcodemaker;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.welratia.barcodemaker.adManager.AppOpenManager;

/**
 * Starts the app-open ads and keeps the interstitial ad that ShowQrCode shows.
 */
public class App extends Application {

    public static com.google.android.gms.ads.a0.a interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
        loadInterstitialAd(this);
    }

    /** Loads an interstitial ad into interstitialAd. */
    public static void loadInterstitialAd(Context context) {
        com.google.android.gms.ads.a0.a.load(context, context.getString(R.string.interstitial_id),
                new AdRequest.Builder().build(), new com.google.android.gms.ads.a0.a.LoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.a0.a ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }
}
