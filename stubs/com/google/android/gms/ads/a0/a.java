/*
 * Stand-in for the ads SDK's interstitial ad, under the name the app's code calls (the SDK is not
 * rebuilt here; see README): a load hands its callback a new ad at once, with no network work;
 * d(Activity) shows nothing and posts the ad's dismissal to the main looper, where the callback
 * given by b(k_2) gets a().
 */
package com.google.android.gms.ads.a0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.k_2;

public class a {

    private k_2 callback;

    public abstract static class LoadCallback {
        public abstract void onAdLoaded(a ad);

        public abstract void onAdFailedToLoad(LoadAdError loadAdError);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            LoadCallback callback) {
        callback.onAdLoaded(new a());
    }

    public void b(k_2 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }
}
