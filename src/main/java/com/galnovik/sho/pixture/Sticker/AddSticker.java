/*
 * Lets the user place downloadable stickers over an image and hands the merged result back to the
 * editing screen. onCreate wires every view, and GridID is the shared state: it chooses which
 * adapter StickerGridTask puts in the grid and which Firebase Storage path a grid click loads. A
 * sticker that loads while online is added to the StickerView and cached as Base64 in the
 * "pixture" preferences, so it can be reused offline. The confirm button scales the sticker layer
 * to the original bitmap, overlays the two, and SendTask writes the result to a private file and
 * starts Edit.
 */
package com.galnovik.sho.pixture.Sticker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Sticker.Sticker_Adapters.Characters_Adapter;
import com.galnovik.sho.pixture.Sticker.Sticker_Adapters.Emotions_Adapter;
import com.galnovik.sho.pixture.Sticker.Sticker_Adapters.Miscellaneous_Adapter;
import com.galnovik.sho.pixture.Sticker.Sticker_Adapters.Words_Adapter;
import com.galnovik.sho.pixture.Sticker.Sticker_lib.StickerView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AddSticker extends Activity {
    private StickerView iv_sticker;
    private LinearLayout Sticker_screen, Warning_Panel, Sticker_bar,AdContainer;
    private ImageButton Down_btn, Add_btn, back_btn, true_btn;
    private Button Misc_btn, Emoji_btn, Char_btn, Words_btn;
    private ImageView imgv;
    private Bitmap Original_Bitmap,Stickers_Bitmap,SavedBitmap;
    private com.rey.material.widget.Button Warning_cancelbtn, Warning_setbtn;
    private CheckBox checkBox;
    private GridView Emoji_Stickers_Grid;
    private StorageReference storageRef;
    private CommonStuff commonStuff;
    /**
     * Category index from 1 to 4 (emotions, miscellaneous, characters, words). It also picks a
     * button as btns[GridID - 1], so its order must match btns.
     */
    private int GridID = 1;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    /**
     * Key prefix for the preferences sticker cache, set by the grid click handler in both its
     * online and offline branches.
     */
    private String GridName;
    /**
     * Size of the sticker layer, taken from the ImageView once it has been measured.
     */
    private FrameLayout.LayoutParams params;
    private int finalHeight;
    private int finalWidth;
    /**
     * When 1, onBackPressed finishes the activity. It becomes 1 through the stored "checkbox"
     * preference or the warning panel's set button.
     */
    private int FinishActivityFlag = 0;
    /**
     * Filled in onCreate as emoji, misc, char, words, so index GridID - 1 lines up with the grid
     * categories.
     */
    Button[] btns = new Button[4];
    /**
     * 1 while the sticker picker is open, so Back closes the picker instead of leaving the screen.
     */
    private int Back_Sticker_Screen_Flag = 0;
    /**
     * Preferences key that isPurchased reads to decide whether a loaded ad stays visible.
     */
    private String RemoveAds_ID = "com.galnovik.sho.adremove";
    private NativeExpressAdView adView1;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker);

        //get element id
        AdContainer=(LinearLayout)findViewById(R.id.Sticker_Ad_Container);
        Sticker_screen = (LinearLayout) findViewById(R.id.Sticker_screen);
        iv_sticker = (StickerView) findViewById(R.id.Sticker_imgv);
        Down_btn = (ImageButton) findViewById(R.id.Sticker_screen_down_btn);
        Misc_btn = (Button) findViewById(R.id.Sticker_screen_Misc_btn);
        Emoji_btn = (Button) findViewById(R.id.Sticker_screen_Emoji_btn);
        Char_btn = (Button) findViewById(R.id.Sticker_screen_Char_btn);
        Words_btn = (Button) findViewById(R.id.Sticker_screen_Words_btn);
        Add_btn = (ImageButton) findViewById(R.id.Addbtn);
        imgv = (ImageView) findViewById(R.id.Sticker_imgV);
        Warning_Panel = (LinearLayout) findViewById(R.id.sticker_warning_panel);
        Sticker_bar = (LinearLayout) findViewById(R.id.sticker_bar);
        Warning_cancelbtn = (com.rey.material.widget.Button) findViewById(R.id.sticker_warning_closebtn);
        Warning_setbtn = (com.rey.material.widget.Button) findViewById(R.id.sticker_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Sticker);
        Emoji_Stickers_Grid = (GridView) findViewById(R.id.Emoji_Grid);
        true_btn = (ImageButton) findViewById(R.id.Sticker_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.Sticker_Back_Btn);
        progressBar = (ProgressView) findViewById(R.id.progressBarSticker);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarSticker_Layout);
        // Starting state: the picker is hidden, the warning panel is invisible and no spinner
        // shows until a load begins.
        Sticker_screen.setVisibility(View.GONE);
        Warning_Panel.setVisibility(View.INVISIBLE);
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
        commonStuff = new CommonStuff();
        btns[0] = Emoji_btn;
        btns[1] = Misc_btn;
        btns[2] = Char_btn;
        btns[3] = Words_btn;

        //Ads
        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.Admob_App_ID));
        adView1 = (NativeExpressAdView) findViewById(R.id.Sticker_Ad);
        Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AdRequest adRequest_1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest_1);
        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed ad load collapses its container so it takes no space.
                AdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The purchase flag is only checked once an ad has loaded, so the ad view is
                // removed from its container at that point.
                if (isPurchased(RemoveAds_ID)) {
                    AdContainer.removeView(adView1);
                    AdContainer.setVisibility(View.GONE);
                } else {
                    AdContainer.setVisibility(View.VISIBLE);
                }

            }
        });
        for (int x = 0; x < btns.length; x++) {
            btns[x].setBackgroundResource(0);
        }
        //get the bitmap passed in the intent
        if (getIntent().hasExtra("IMG")) {
            Original_Bitmap = retrieveBitmap("IMG");
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            // Only narrower bitmaps are scaled, and by the same ratio on both axes. For example,
            // 540x720 on a 1080-pixel-wide screen gives ratio 2.0 and becomes 1080x1440; wider
            // bitmaps keep their size.
            if (Original_Bitmap.getWidth()<screenWidth){
                //Upscale the bitmap to the screen width
                float ratio = (float)screenWidth / Original_Bitmap.getWidth();
                Original_Bitmap=Bitmap.createScaledBitmap(Original_Bitmap,(int)(Original_Bitmap.getWidth()*ratio),(int)(Original_Bitmap.getHeight()*ratio),false);
            }
            imgv.setImageBitmap(Original_Bitmap);
            ViewTreeObserver vto = imgv.getViewTreeObserver();
            // Runs once, just before the first draw, when the ImageView has been measured. It
            // removes itself so later draws don't resize the sticker layer again.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalHeight = imgv.getMeasuredHeight();
                    finalWidth = imgv.getMeasuredWidth();
                    // The StickerView is given the ImageView's measured box, centred, so stickers
                    // are placed over the same area the picture occupies.
                    params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                    iv_sticker.setLayoutParams(params);

                    return true;
                }
            });
        }
        // Highlights the emotions button to match GridID's starting value of 1.
        ButtonsSelected(1);
        Emoji_Stickers_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final int clickedGrid = GridID;
                progressBar.start();
                progressBarLayout.setVisibility(View.VISIBLE);
                // The first item of each category has a bare file name, and the others add " (n)"
                // with n = position + 1. For example, position 2 in words loads
                // "Stickers/Words/word (3).png".
                if (GridID == 1) {
                    if (position == 0) {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Emotions/emotion.png");
                    } else {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Emotions/emotion (" + (position + 1) + ").png");
                    }

                }
                if (GridID == 2) {
                    if (position == 0) {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Miscellaneous/misc.png");
                    } else {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Miscellaneous/misc (" + (position + 1) + ").png");
                    }
                }
                if (GridID == 3) {
                    if (position == 0) {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Characters/character.png");
                    } else {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Characters/character (" + (position + 1) + ").png");
                    }
                }
                if (GridID == 4) {
                    if (position == 0) {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Words/word.png");
                    } else {
                        storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Words/word (" + (position + 1) + ").png");
                    }
                }
                if (commonStuff.hasConnectivity(AddSticker.this)) {
                    // SimpleTarget asks Glide for a bitmap sized to a 500x500 box; both callbacks
                    // clear the spinner.
                    Glide.with(AddSticker.this).using(new FirebaseImageLoader()).load(storageRef).asBitmap().into(new SimpleTarget<Bitmap>(500, 500) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(AddSticker.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // The sticker shown is the trimmed bitmap, while the cache below
                            // stores the untrimmed one as JPEG at quality 90.
                            iv_sticker.addSticker(commonStuff.TrimBitmap(bitmap));
                            commonStuff.HideBar(Sticker_screen);
                            commonStuff.ShowBar(Sticker_bar);
                            Back_Sticker_Screen_Flag = 0;
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                            // Each cached sticker uses two keys: a flag prefix+position and the
                            // image prefix+"source"+position. For example, words position 3 uses
                            // "Stickers_Words_3" and "Stickers_Words_source3".
                            SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                            SharedPreferences.Editor sp_Edit = sp.edit();
                            // The cache key follows the grid the item was clicked in, even when
                            // another grid is selected before the download finishes.
                            if (clickedGrid == 1) {
                                sp_Edit.putBoolean("Stickers_Emotions_" + position, true);
                                GridName = "Stickers_Emotions_";
                            }
                            if (clickedGrid == 2) {
                                sp_Edit.putBoolean("Stickers_Miscellaneous_" + position, true);
                                GridName = "Stickers_Miscellaneous_";
                            }
                            if (clickedGrid == 3) {
                                sp_Edit.putBoolean("Stickers_Characters_" + position, true);
                                GridName = "Stickers_Characters_";
                            }
                            if (clickedGrid == 4) {
                                sp_Edit.putBoolean("Stickers_Words_" + position, true);
                                GridName = "Stickers_Words_";
                            }
                            sp_Edit.putString(GridName + "source" + position, commonStuff.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG,
                                    90));
                            // commit writes synchronously, so the cached image is stored before
                            // the callback returns.
                            sp_Edit.commit();
                        }
                    });
                } else {
                    // cached stickers are stored under the key prefix of the current grid
                    if (GridID == 1) GridName = "Stickers_Emotions_";
                    if (GridID == 2) GridName = "Stickers_Miscellaneous_";
                    if (GridID == 3) GridName = "Stickers_Characters_";
                    if (GridID == 4) GridName = "Stickers_Words_";
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    // Offline, a sticker can only be used if its flag was stored for this position
                    // in the current grid; otherwise the user is asked to check the connection.
                    if (sp.getBoolean(GridName + position, false)) {
                        commonStuff.HidePop(progressBarLayout);
                        progressBar.stop();
                        // The stored Base64 string is decoded back into a bitmap and added without
                        // trimming.
                        iv_sticker.addSticker(commonStuff.decodeBase64(sp.getString(GridName + "source" + position, null)));
                        commonStuff.HidePop(Sticker_screen);
                        commonStuff.ShowBar(Sticker_bar);
                        Back_Sticker_Screen_Flag = 0;
                    } else {
                        Toast.makeText(AddSticker.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        progressBarLayout.setVisibility(View.INVISIBLE);
                        progressBar.stop();
                    }
                }
            }
        });

        // Each category button sets GridID first, because ButtonsSelected and onGridChange both
        // read it.
        Emoji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridID = 1;
                ButtonsSelected(GridID);
                onGridChange();
            }
        });
        Misc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridID = 2;
                ButtonsSelected(GridID);
                onGridChange();
            }
        });
        Char_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridID = 3;
                ButtonsSelected(GridID);
                onGridChange();
            }
        });
        Words_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GridID = 4;
                ButtonsSelected(GridID);
                onGridChange();
            }
        });
        Down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag makes the next Back press follow the leave-screen path.
                Back_Sticker_Screen_Flag = 0;
                YoYo.with(Techniques.SlideOutDown).duration(500).playOn(Sticker_screen);
                commonStuff.ShowBar(Sticker_bar);
            }
        });
        Add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the picker is open, Back only closes it. The grid is reloaded for the
                // current GridID each time the picker opens.
                Back_Sticker_Screen_Flag = 1;
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(Sticker_screen);
                Sticker_screen.setVisibility(View.VISIBLE);
                commonStuff.HideBar(Sticker_bar);
                onGridChange();
                // Restores the normal icon when the click arrives after the press has already
                // ended.
                if (!Add_btn.isPressed()) {
                    Add_btn.setImageResource(R.mipmap.add);
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker layer is rendered at the view's size, then stretched to exactly the
                // original's width and height, so OverlayBitmap gets two bitmaps of equal size.
                Stickers_Bitmap = iv_sticker.createBitmap();
                Stickers_Bitmap = Bitmap.createScaledBitmap(Stickers_Bitmap, Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), true);
                SavedBitmap = commonStuff.OverlayBitmap(Original_Bitmap, Stickers_Bitmap);
                new SendTask().execute(SavedBitmap);
            }
        });
        //Listener for image change color
        Add_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Add_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.MULTIPLY);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Add_btn.getDrawable().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        //OnWarning setbuton Click
        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing "checkbox" makes every later Back press leave at once without showing
                // this panel.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // Setting the flag before calling onBackPressed makes that call finish the
                // activity instead of showing the panel again.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });
        //OnWarning cancel button Click
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });
    }

    //getBitmap from view
    public Bitmap getBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * The intent extra holds a file name in app-private storage, not the bitmap itself. Any
     * exception during opening or decoding is caught and printed, and bm stays null.
     */
    public Bitmap retrieveBitmap(String nameOfKey) {
        Bitmap bm =null;
        String filename = getIntent().getStringExtra(nameOfKey);
        try {
            FileInputStream is = this.openFileInput(filename);
             bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    //OnBackPressed
    @Override
    public void onBackPressed() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (Back_Sticker_Screen_Flag == 1) {
            commonStuff.HideBar(Sticker_screen);
            commonStuff.ShowBar(Sticker_bar);
            Back_Sticker_Screen_Flag = 0;
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        } else {
            // Without the stored checkbox, FinishActivityFlag stays 0 here, so only the panel's
            // set button leads to finishing.
            if (sp.getBoolean("checkbox", false)) {
                FinishActivityFlag = 1;
            } else {
                commonStuff.ShowPop(Warning_Panel);
            }

            if (FinishActivityFlag == 1) {
                super.onBackPressed();
                // The slide animations replace the default transition for this exit.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }

        }
    }

    /**
     * Writes the bitmap as a PNG to the fixed name "bitmap.png", replacing any earlier file, and
     * passes only that name in the extra. The bitmap is recycled once written, so callers must not
     * use it afterwards.
     */
    public void sendBitmap(Bitmap bmp,Class act,String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bmp.recycle();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure it returns before finishing anything, so the user stays on this screen.
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishes the Edit instance held in Edit.Edit_Activity as well as this one, so the newly
        // started Edit takes its place.
        Edit.Edit_Activity.finish();
        finish();
    }
    /**
     * Rebuilds the grid adapter for whatever GridID holds when the task's post-execute step runs.
     */
    public void onGridChange() {
        new StickerGridTask().execute();
    }

    /**
     * ID runs from 1 to 4. Every background is cleared first, then btns[ID - 1] is highlighted;
     * for example, ID 3 marks Char_btn at index 2.
     */
    private void ButtonsSelected(int ID) {
        for (int x = 0; x < btns.length; x++) {
            btns[x].setBackgroundResource(0);
        }

        btns[ID - 1].setBackgroundResource(R.drawable.sticker_selected_btn);
    }

    /**
     * The background step does no work. The point of the task is its post-execute step, which runs
     * on the UI thread and sets the adapter for the current GridID.
     */
    private class StickerGridTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is only started for the emotions grid, but post-execute stops it for
            // every grid.
            if (GridID == 1) {
                progressBar.start();
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            switch (GridID) {
                case 1:
                    Emoji_Stickers_Grid.setAdapter(new Emotions_Adapter(AddSticker.this));
                    break;
                case 2:
                    Emoji_Stickers_Grid.setAdapter(new Miscellaneous_Adapter(AddSticker.this));
                    break;
                case 3:
                    Emoji_Stickers_Grid.setAdapter(new Characters_Adapter(AddSticker.this));
                    break;
                case 4:
                    Emoji_Stickers_Grid.setAdapter(new Words_Adapter(AddSticker.this));
                    break;
                default:

            }

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return true;
        }
    }
    /**
     * Runs the file write in sendBitmap off the main thread, showing the spinner from before it
     * starts until after it ends.
     */
    private class SendTask extends AsyncTask<Bitmap,Context,String>{
        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            // The "Native" extra is removed from Edit's shared intent before the new image is
            // sent.
            if (Edit.Edit_Intent.hasExtra("Native")){
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class,"IMG");
            return null;
        }}


    /**
     * Mode 0 is the same as MODE_PRIVATE. A key that was never stored counts as not purchased.
     */
    public boolean isPurchased(String ID) {
        SharedPreferences sp = getSharedPreferences("pixture", 0);
        boolean Purchased = sp.getBoolean(ID, false);
        return Purchased;
    }

    /**
     * Stores the key as true with a synchronous commit, so isPurchased returns true for it
     * afterwards.
     */
    public void setPurchase(String ID) {
        SharedPreferences sp = getSharedPreferences("pixture", 0);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean(ID, true);
        sp_Edit.commit();
    }
}
