/*
 * Tests the VIP purchase screen. open() builds it and waits for the first alert dialog. One test
 * runs with no store bound and expects the internet-connection dialog. Another serves a fake Play
 * billing service through a Binder backed by a dynamic proxy, and checks that the purchase button
 * asks it for the ad-removal product. Ownership is read from the "pixture" shared preferences.
 */
package com.galnovik.sho.pixture.First;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VIPTest {

    /** Opens VIP and waits for the offline dialog, which only the billing library's onBillingInitialized starts. */
    private VIP open() throws Exception {
        VIP vip = Robolectric.buildActivity(VIP.class).setup().get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return vip;
    }

    private static boolean adsRemoved(VIP vip) {
        // Ads count as removed once the preferences hold the product id as a key. The stored value
        // is never read.
        return vip.getSharedPreferences("pixture", 0).contains("com.galnovik.sho.adremove");
    }

    @Test
    public void opensWithTheBillingLibraryBuysNothingAndOfflineAsksForAConnection() throws Exception {
        VIP vip = open();
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals("An internet connection is required.", shadowOf(offline).getMessage());
        assertFalse(adsRemoved(vip));
    }

    @Test
    public void thePurchaseButtonAsksTheBillingLibraryToBuyTheAdRemoval() throws Exception {
        // A store for the library to bind to: it records what it is asked to sell and answers every
        // request with "user cancelled" (1), so nothing is owned or bought.
        List<String> asked = new CopyOnWriteArrayList<>();
        Bundle cancelled = new Bundle();
        cancelled.putInt("RESPONSE_CODE", 1);
        Binder store = new Binder();
        // The proxy implements IInAppBillingService. attachInterface makes this Binder's
        // queryLocalInterface return the proxy for that descriptor, so a client in the same
        // process calls the proxy directly.
        store.attachInterface((IInterface) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    // In getBuyIntent, argument 2 is the product id and argument 3 its type,
                    // recorded as "id type".
                    if (method.getName().equals("getBuyIntent")) asked.add(args[2] + " " + args[3]);
                    // Every call is answered by its return type: a Bundle gets the cancelled
                    // bundle, an int gets 0, and any other type gets the Binder itself.
                    return method.getReturnType() == Bundle.class ? cancelled : method.getReturnType() == int.class ? 0 : store;
                }), IInAppBillingService.class.getName());
        // Robolectric sends a bindService for exactly this action and package to the fake store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), store);

        VIP vip = open();
        vip.findViewById(R.id.RemoveAds_Purchase_btn).performClick();
        // Exactly one purchase request must be made, for the ad-removal product as an in-app item.
        assertEquals(List.of("com.galnovik.sho.adremove inapp"), asked);
        assertFalse(adsRemoved(vip));
    }

    @Test
    public void backLeaves() {
        // This test does not wait for the dialog and only presses back.
        VIP vip = Robolectric.buildActivity(VIP.class).setup().get();
        vip.findViewById(R.id.VIP_back).performClick();
        assertTrue(vip.isFinishing());
    }
}
