/*
 * Shows a one-time "remove ads" in-app purchase screen and an interstitial ad that can appear when
 * the user leaves. onCreate sets up the ad and the billing processor. When billing reports it is
 * ready, a background reachability check runs: on success the button shows the store price,
 * otherwise a retry dialog appears. The purchase and restore callbacks both ask the library
 * whether the product is owned, keep the answer in RemoveAds_Purchased, and save a true flag under
 * the product id in the "pixture" shared preferences. Back presses are staged by ADFINISHED: a
 * loaded ad is handled on the first press and the screen closes on a later one.
 */
package com.galnovik.sho.pixture.First;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageButton;
import com.galnovik.sho.pixture.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VIP extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor bp;
    private SkuDetails skuDetails;
    /**
     * One id serves four roles: the purchase request, the price lookup, the ownership check and
     * the shared-preferences key. Changing it changes all four together.
     */
    private String RemoveAds_ID = "com.galnovik.sho.adremove";
    /**
     * Set only by the purchase and restore callbacks, so it stays false until billing reports
     * ownership. onBackPressed reads it to decide whether to show the ad.
     */
    private boolean RemoveAds_Purchased = false;
    private String PriceText = "Purchase";
    private Button Purchasebtn;
    private ImageButton Back_btn;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        Purchasebtn = (Button) findViewById(R.id.RemoveAds_Purchase_btn);
        Back_btn = (ImageButton)findViewById(R.id.VIP_back);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.Admob_App_ID));
        mInterstitialAd = new InterstitialAd(this);
        String real_Ad = "YOUR_AD_UNIT_ID";
        mInterstitialAd.setAdUnitId(real_Ad);
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // Passing this activity as the handler routes every billing callback in this class through
        // the processor.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", this);
        Purchasebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the store purchase flow. The result comes back through onActivityResult,
                // which hands it to the processor.
                bp.purchase(VIP.this, RemoveAds_ID);
            }
        });
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Owned purchases are requested again in onBillingInitialized, so ownership is refreshed
        // once the processor is ready.
        bp.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        // Checks the library's owned list instead of the productId argument, so only the
        // remove-ads product ever sets the flag.
        RemoveAds_Purchased = bp.isPurchased(RemoveAds_ID);
        if (RemoveAds_Purchased) {
            SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
            final SharedPreferences.Editor sp_Edit = sp.edit();
            sp_Edit.putBoolean(RemoveAds_ID, true);
            // commit writes synchronously, so the flag is stored before the callback returns.
            sp_Edit.commit();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
    }

    @Override
    public void onBillingInitialized() {
        // The connectivity result decides whether the price is fetched or the retry dialog is
        // shown.
        new ItemCostInternet().execute();
        bp.loadOwnedPurchasesFromGoogle();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Restored ownership is saved the same way as a new purchase, so both paths leave the same
        // preference value.
        RemoveAds_Purchased = bp.isPurchased(RemoveAds_ID);
        if (RemoveAds_Purchased) {
            SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
            final SharedPreferences.Editor sp_Edit = sp.edit();
            sp_Edit.putBoolean(RemoveAds_ID, true);
            sp_Edit.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // ADFINISHED becomes true only after a press that found the ad loaded. From then on, every
        // press leaves the screen.
        if (ADFINISHED)
        {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
            return;
        }
        // The first back press shows the interstitial (if loaded), the next one leaves
        if (mInterstitialAd.isLoaded()) {
            // A buyer with a loaded ad gets no ad on the first press, but the flag is still set.
            // The screen then closes on the second press.
            if (!RemoveAds_Purchased)
                mInterstitialAd.show();
            ADFINISHED = true;
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * doInBackground runs off the main thread. onPostExecute runs on the UI thread, which is where
     * it touches the button and builds the dialog.
     */
    class ItemCostInternet extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                URL url = new URL("http://www.google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // The 3000 ms limit covers only the connection; reading the response is not
                // limited here.
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    return true;
                } else
                    return false;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after either caught exception, so any network failure counts as offline.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(VIP.this);
                builder.setMessage("An internet connection is required.");
                builder.setCancelable(false);
                builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Each retry starts a fresh task, because an AsyncTask instance can be
                        // executed only once.
                        new ItemCostInternet().execute();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                skuDetails = bp.getPurchaseListingDetails(RemoveAds_ID);
                if (skuDetails != null) {
                    // For example, a priceText of "$0.99" gives the label "($0.99) Purchase". If
                    // the details are null, the button keeps its layout text.
                    PriceText = "(" + skuDetails.priceText + ") Purchase";
                    Purchasebtn.setText(PriceText);
                }
            }
        }
    }

    /** Hands the store's purchase result to the billing library, which then calls onProductPurchased. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Although declared last, this field is initialized when the activity is constructed, before
     * any back press.
     */
    private boolean ADFINISHED = false;
}
