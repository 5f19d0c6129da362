/*
 * Stand-in for the ads SDK's full-screen ad callback, under the name the app's code calls (the SDK
 * is not rebuilt here; see README). a() is called when the shown ad is dismissed; the stand-in
 * never calls d().
 */
package com.google.android.gms.ads;

public abstract class k_2 {

    public abstract void a();

    public abstract void d();
}
