// Stand-in for Google Mobile Ads: there is no ad server here, so every ad load fails.
package com.google.android.gms.ads;

/** Told how an ad load ended; here only onAdFailedToLoad is ever called. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
