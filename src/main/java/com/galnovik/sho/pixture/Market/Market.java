package com.galnovik.sho.pixture.Market;

import android.app.Activity;

/**
 * Slot 8 of First_Frag's actions. No icon selects that slot; the Shop icon checks the
 * connection and shows the interstitial instead.
 */
public class Market extends Activity {
}
