// Stand-in for Google Mobile Ads: there is no ad server here, so every ad load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An ad slot in a layout; it stays empty (no height when wrapped) because no ad ever loads. */
public class NativeExpressAdView extends FrameLayout {

    private AdListener listener;

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Fails later on the main thread, as a real load would; the listener set by then hears of it. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(2); // network error: no ad server
                }
            }
        });
    }
}
