// Stand-in for Google Mobile Ads: there is no ad server here, so every ad load fails.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing, since no server receives it. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
