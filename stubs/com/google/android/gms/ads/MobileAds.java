// Stand-in for Google Mobile Ads: there is no ad server here, so every ad load fails.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: no ad server is reached. */
    public static void initialize(Context context, String appId) {
    }
}
