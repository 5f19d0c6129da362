/*
 * Stand-in for the ads SDK's full-screen ad callback (the SDK is not rebuilt here; see README).
 * onAdDismissedFullScreenContent() is called when the shown ad is dismissed; the stand-in never
 * calls onAdShowedFullScreenContent().
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /**
     * Both abstract here; the SDK gives empty defaults.
     */
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdShowedFullScreenContent();
}
