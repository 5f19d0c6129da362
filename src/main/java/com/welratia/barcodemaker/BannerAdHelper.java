/*
 * Static slot shared between screens: MainActivity stores the drawn barcode here before starting
 * ShowQrCode, which reads it; loadBannerAd sends the given view a default request.
 */
package com.welratia.barcodemaker;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds the picture that ShowQrCode shows, and loads its banner.
 */
public class BannerAdHelper {

    public static Bitmap cachedBitmap;

    public void loadBannerAd(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
