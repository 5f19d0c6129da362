/*
 * Stand-in for the ads SDK's app-open ad (the SDK is not rebuilt here; see README): a load hands
 * its callback a new ad at once, with no network work, and show shows nothing.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);

        public abstract void onAdFailedToLoad(LoadAdError loadAdError);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        callback.onAdLoaded(new AppOpenAd());
    }

    public void show(Activity activity) {
    }
}
