/*
 * Shows one of four pages of effect thumbnails, chosen by the "key" argument, and opens the
 * matching editing Activity when a thumbnail is tapped. Each thumbnail's click listener stores an
 * index in classID and calls SendProcess, which looks that index up in Activities_Classes and
 * forwards the "IMG" argument string as the "Native" extra. The shop icon instead runs
 * checkInternetForAd off the UI thread. When connected, it shows the interstitial whose load was
 * started in onCreateView; otherwise it offers a retry dialog. Glide loads the thumbnails
 * asynchronously, and clickeffect lightens each one while it is pressed.
 */
package com.galnovik.sho.pixture.First;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.galnovik.sho.pixture.Actions.Beauty.Beauty;
import com.galnovik.sho.pixture.Actions.Collage.Collage;
import com.galnovik.sho.pixture.Actions.Color_Splash.Color_Splash;
import com.galnovik.sho.pixture.Actions.DUOTONE.DUETONE;
import com.galnovik.sho.pixture.Actions.Dispersion.Dispersion;
import com.galnovik.sho.pixture.Actions.DoubleX.DoubleX_draw;
import com.galnovik.sho.pixture.Actions.Fantasy.Fantasy;
import com.galnovik.sho.pixture.Actions.Fire.Fire;
import com.galnovik.sho.pixture.Actions.Focus.Focus;
import com.galnovik.sho.pixture.Actions.Fog.Fog;
import com.galnovik.sho.pixture.Actions.Glitch.Glitch;
import com.galnovik.sho.pixture.Actions.Mirror.Mirror;
import com.galnovik.sho.pixture.Actions.PosterArt.PosterArt;
import com.galnovik.sho.pixture.Actions.Speed.Speed;
import com.galnovik.sho.pixture.Market.Market;
import com.galnovik.sho.pixture.Mask.Mask;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class First_Frag extends Fragment {
    /**
     * The four page containers; onCreateView makes exactly one of them visible for page numbers
     * 0–3, and leaves any other page number as the layout sets it.
     */
    LinearLayout V1, V2, V3, V4;

    private ImageView Fog, Speed, Fire, DoubleX, Poster, Focus, DUETONE, Glitch, Shop_Market, Color_Splash, Fantasy_Light, Mask, Dispersion, Mirror, Beauty;
    private ImageView Collage;

    /**
     * Indexed by classID; the 16 slots match indices 0–15 and are filled at the end of
     * onCreateView, before any click can read them.
     */
    private Class[] Activities_Classes = new Class[16];

    /**
     * Created and loaded once per view creation, and shown only from
     * checkInternetForAd.onPostExecute.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Shared between the click listeners and SendProcess: each listener writes it immediately
     * before calling SendProcess, so it always holds the index of the last tapped thumbnail.
     */
    private int classID = 0;

    private int Actions_Round_Size = 120;

    CommonStuff commonStuff = new CommonStuff();

    /**
     * Overlay that SendProcess makes visible while it starts an Activity.
     */
    private FrameLayout progressBar;
    /**
     * Set from the Glide listener of the shop icon once its drawable is ready, and read when the
     * touch effects are attached.
     */
    private boolean MARKETLOADED = false;
    private boolean ICONSLOADED = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //---------------------------LAYOUT---------------------
        View view = inflater.inflate(R.layout.fragment_first_, container, false);
        //----------------------------ADM0B----------------------
        MobileAds.initialize(getActivity().getApplicationContext(), getResources().getString(R.string.Admob_App_ID));
        // The interstitial is built and its request started here, so it can finish loading in the
        // background before the shop icon is tapped.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // loadAd returns at once; isLoaded() in onPostExecute reports whether this request has
        // completed.
        mInterstitialAd.loadAd(adRequest);
        //-------------------------WIDGETS-----------------------
        V1 = (LinearLayout) view.findViewById(R.id.First_fragment);
        V2 = (LinearLayout) view.findViewById(R.id.Second_fragment);
        V3 = (LinearLayout) view.findViewById(R.id.third_fragment);
        V4 = (LinearLayout) view.findViewById(R.id.fourth_fragment);

        Fog = (ImageView) view.findViewById(R.id.Fog);

        Speed = (ImageView) view.findViewById(R.id.Speed);

        Fire = (ImageView) view.findViewById(R.id.Fire);

        DoubleX = (ImageView) view.findViewById(R.id.DoubleX);

        Poster = (ImageView) view.findViewById(R.id.Poster);

        Focus = (ImageView) view.findViewById(R.id.Focus);

        DUETONE = (ImageView) view.findViewById(R.id.DUETONE);

        Glitch = (ImageView) view.findViewById(R.id.Glitch);

        Shop_Market = (ImageView) view.findViewById(R.id.Shop_market);
        Color_Splash = (ImageView) view.findViewById(R.id.Color_Effect);
        Fantasy_Light = (ImageView) view.findViewById(R.id.Fantasy);
        Mask = (ImageView) view.findViewById(R.id.Mask);
        Mirror = (ImageView) view.findViewById(R.id.Mirror);

        Dispersion = (ImageView) view.findViewById(R.id.Dispersion);
        Collage = (ImageView) view.findViewById(R.id.Collage);
        Beauty = (ImageView) view.findViewById(R.id.Beauty);


        progressBar = (FrameLayout) view.findViewById(R.id.progressBarActions);
        // Hidden at start, so only SendProcess shows it.
        progressBar.setVisibility(View.INVISIBLE);

        // Each Glide load finishes later than this call, so a thumbnail's drawable can still be
        // null when it is first touched; clickeffect checks for that.
        Glide.with(this)
                .load(R.drawable.fire)
                .into(Fire);
        Glide.with(this)
                .load(R.drawable.doubex)
                .into(DoubleX);

        Glide.with(this)
                .load(R.drawable.poster)
                .into(Poster);

        Glide.with(this)
                .load(R.drawable.speed1)
                .into(Speed);

        Glide.with(this)
                .load(R.drawable.bokeh)
                .into(Fog);

        Glide.with(this)
                .load(R.drawable.soft_focus)
                .into(Focus);

        Glide.with(this)
                .load(R.drawable.duotone)
                .into(DUETONE);

        Glide.with(this)
                .load(R.drawable.glitch)
                .into(Glitch);

        Glide.with(this)
                .load(R.drawable.mask_action)
                .into(Mask);

        Glide.with(this)
                .load(R.drawable.fantasy)
                .into(Fantasy_Light);

        Glide.with(this)
                .load(R.drawable.color_splash)
                .into(Color_Splash);

        Glide.with(this)
                .load(R.drawable.mirror)
                .into(Mirror);
        Glide.with(this)
                .load(R.drawable.dispersion)
                .into(Dispersion);

        Glide.with(this)
                .load(R.drawable.collage)
                .into(Collage);


        Glide.with(this)
                .load(R.drawable.box)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false lets Glide handle a failed load in its usual way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The flag is read below, when the touch effects are attached. A load that
                        // ends after that attaches the shop icon's effect here.
                        MARKETLOADED = true;
                        clickeffect(Shop_Market);
                        // Returning false lets Glide still put the drawable into Shop_Market.
                        return false;
                    }
                })
                .into(Shop_Market);
        Glide.with(this)
                .load(R.drawable.beauty)
                .into(Beauty);


        // The fragment must be created with an arguments bundle; a missing "key" reads as 0, which
        // shows the first page.
        int pageNumber = getArguments().getInt("key");
        // Each branch shows one container and hides the other three, so the page numbers 0, 1, 2
        // and 3 map to V1, V2, V3 and V4.
        if (pageNumber == 0) {
            V1.setVisibility(View.VISIBLE);
            V2.setVisibility(View.INVISIBLE);
            V3.setVisibility(View.INVISIBLE);
            V4.setVisibility(View.INVISIBLE);
        }
        if (pageNumber == 1) {
            V1.setVisibility(View.INVISIBLE);
            V3.setVisibility(View.INVISIBLE);
            V2.setVisibility(View.VISIBLE);
            V4.setVisibility(View.INVISIBLE);
        }
        if (pageNumber == 2) {
            V3.setVisibility(View.VISIBLE);
            V1.setVisibility(View.INVISIBLE);
            V2.setVisibility(View.INVISIBLE);
            V4.setVisibility(View.INVISIBLE);
        }
        if (pageNumber == 3) {
            V4.setVisibility(View.VISIBLE);
            V3.setVisibility(View.INVISIBLE);
            V1.setVisibility(View.INVISIBLE);
            V2.setVisibility(View.INVISIBLE);
        }


//Pager ONClick Listeners

        Fog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener picks its slot in Activities_Classes: 7 is Fog.class here, so this
                // tap opens the Fog activity.
                classID = 7;
                SendProcess();
            }
        });

        Speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 2;

                SendProcess();

            }
        });

        Fire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 0;
                SendProcess();

            }
        });

        DoubleX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 4;

                SendProcess();
            }
        });

        Poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 1;

                SendProcess();
            }
        });

        Focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 6;

                SendProcess();
            }
        });

        DUETONE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 3;

                SendProcess();
            }
        });

        Glitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                classID = 5;
                SendProcess();

            }
        });

        Shop_Market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is needed on each tap, because an AsyncTask instance can be executed
                // only once.
                new checkInternetForAd().execute();
            }
        });

        Color_Splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 10;
                SendProcess();
            }
        });

        Fantasy_Light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 9;
                SendProcess();
            }
        });

        Mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 11;
                SendProcess();
            }
        });

        Mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 13;
                SendProcess();
            }
        });

        Dispersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 12;
                SendProcess();
            }
        });

        Collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 14;
                SendProcess();
            }
        });

        Beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classID = 15;
                SendProcess();
            }
        });
//-------------------Visual Effect Listeners----------------------
        if (MARKETLOADED)
            clickeffect(Shop_Market);
        // All thumbnails except the shop icon get the press effect at once, whether or not their
        // image has arrived; the shop icon waits for its load, as described above.
        clickeffect(Beauty);
        clickeffect(Collage);
        clickeffect(Color_Splash);
        clickeffect(Mirror);
        clickeffect(Speed);
        clickeffect(Fantasy_Light);
        clickeffect(Fire);
        clickeffect(Focus);
        clickeffect(Fog);
        clickeffect(Dispersion);
        clickeffect(Glitch);
        clickeffect(DUETONE);
        clickeffect(Poster);
        clickeffect(DoubleX);
        clickeffect(Mask);


        // In a class literal the name is read as a type, so Fire.class names the imported activity
        // class and not the ImageView field of the same name; the same holds for the other
        // entries.
        Activities_Classes[0] = Fire.class;
        Activities_Classes[1] = PosterArt.class;
        Activities_Classes[2] = Speed.class;
        Activities_Classes[3] = DUETONE.class;
        Activities_Classes[4] = DoubleX_draw.class;
        Activities_Classes[5] = Glitch.class;
        Activities_Classes[6] = Focus.class;
        Activities_Classes[7] = Fog.class;
        Activities_Classes[8] = Market.class;
        Activities_Classes[9] = Fantasy.class;
        Activities_Classes[10] = Color_Splash.class;
        Activities_Classes[11] = Mask.class;
        Activities_Classes[12] = Dispersion.class;
        Activities_Classes[13] = Mirror.class;
        Activities_Classes[14] = Collage.class;
        Activities_Classes[15] = Beauty.class;

        return view;
    }

    /**
     * Declared as an inner class, so it can reach mInterstitialAd and getContext() of the
     * fragment.
     */
    class checkInternetForAd extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Only a 200 response counts as connected; any other status, or an IOException,
                // falls through to return false.
                URL url = new URL("http://www.google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // Bounds only the connection attempt, at 3000 ms.
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == 200) {
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the UI thread; doInBackground returns only true or false, so unboxing result
         * here cannot meet null.
         */
        protected void onPostExecute(Boolean result) {
            if (!result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("An internet connection is required.");
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "TRY AGAIN",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                // Starts a fresh check, which either shows the dialog again or
                                // goes on to the ad.
                                new checkInternetForAd().execute();

                            }
                        });

                builder.setNegativeButton(
                        "CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder.create();
                alert11.show();

            } else {
                // When online but the interstitial has not finished loading, the tap has no
                // visible effect.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

    }

    /**
     * Hands a bitmap to another activity through the app's private storage instead of through the
     * Intent. The image is saved as bitmap.png, replacing the file from any earlier call. Only the
     * file name travels, under nameOfKey, and the receiver must open that file itself. If writing
     * fails, the exception is printed and no activity is started.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = getActivity().openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // After recycle the caller's bitmap can no longer be drawn or read, so it must not be
            // used after this call.
            bmp.recycle();

            Intent in1 = new Intent(getActivity(), act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the activity registered at Activities_Classes[classID]; classID must be within 0–15.
     * The image string comes from the "IMG" argument and is passed on unchanged as "Native".
     */
    private void SendProcess() {
        progressBar.setVisibility(View.VISIBLE);
        Bundle b = getArguments();
        Intent inte = new Intent(getActivity(), Activities_Classes[classID]);
        inte.putExtra("Native", b.getString("IMG"));
        // If the target activity is already in the task, it is brought to the front instead of
        // being created again, and it receives this Intent through onNewIntent.
        inte.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(inte);
        // Hidden again in the same call on the UI thread, straight after startActivity returns.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Gives an ImageView a pressed look by tinting its current drawable for as long as a touch
     * lasts.
     */
    private void clickeffect(final ImageView imgV) {

        imgV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The drawable is null until Glide has finished loading, and then the touch is
                // ignored.
                if (imgV.getDrawable() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The translucent white, drawn with SRC_ATOP, lightens only the pixels
                            // the drawable already covers, so transparent corners stay clear.
                            imgV.getDrawable().setColorFilter(Color.parseColor("#73FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                            imgV.invalidate();
                            break;
                        // Both a lift and a cancelled gesture remove the tint, so it cannot stay
                        // on when the touch ends either way.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            imgV.getDrawable().clearColorFilter();
                            imgV.invalidate();
                            break;
                    }
                    // Returning false lets the view handle the touch as well, so the click
                    // listener still fires.
                    return false;

                } else {

                    return false;

                }

            }
        });
    }


}
