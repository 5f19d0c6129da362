/*
 * Stand-in for the ads SDK's load error (the SDK is not rebuilt here; see README). The stand-in's
 * loads never fail, so none is ever made.
 */
package com.google.android.gms.ads;

/**
 * Empty here; the SDK's error carries a code and message.
 */
public class LoadAdError {
}
