/*
 * Applies one of twelve duotone colour pairs to a photo and passes the result to the editor.
 * onCreate loads the image named by the "Native" extra through Glide and shows it in the
 * background view. It also gives each filter button a rounded preview of its duotone, and sizes
 * the overlay view to the background once that view is measured. Tapping a filter runs ActionTask,
 * which filters the full image off the UI thread and shows it in the overlay; the slider sets that
 * overlay's opacity. The ✓ button blends the filtered image over the original, and SaveTask writes
 * it out and opens Edit. Back goes through a warning panel unless a saved preference skips it.
 */
package com.galnovik.sho.pixture.Actions.DUOTONE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileOutputStream;

public class DUETONE extends Activity {
    // Resources
    ImageView BG_imgV;
    private ImgView imgV;
    LinearLayout Filters_view, Warning_Panel;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    Button Warning_cancelbtn, Warning_setbtn;
    CheckBox checkBox;
    private ImageButton back_btn, true_btn;
    private Slider Opacity_Slider;

    //classes
    DUETONE_Buttons duetone_buttons = new DUETONE_Buttons();
    /**
     * Sized from Buttons_Ids during construction. This works because duetone_buttons is declared
     * above, and field initializers run in declaration order. Index i here pairs with
     * duetone_buttons.colors[i].
     */
    ImageButton[] Filters_Buttons = new ImageButton[duetone_buttons.Buttons_Ids.length];
    private Bitmap IconSelected_Bitmap;
    CommonStuff commonStuff = new CommonStuff();
    /**
     * Set to 1 by the warning panel's confirm button; once it is 1, onBackPressed finishes the
     * activity even if the saved preference is false.
     */
    int FinishActivityFlag = 0;
    int Filters_View_Icon_Size, Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size;// Filters view icons customization
    /**
     * Built with this activity as its Context while the object is still being constructed, before
     * onCreate runs.
     */
    DUETONE_fx duetoneFx = new DUETONE_fx(this);
    /**
     * After loading, Original_Bitmap, FINAL_BITMAP and Filtered_Bitmap all point to the same
     * scaled-down photo. ActionTask later replaces the last two with filtered bitmaps, while
     * Original_Bitmap stays the unfiltered source.
     */
    Bitmap Original_Bitmap, FINAL_BITMAP;
    private Bitmap Filtered_Bitmap;
    Bitmap Icon_Bitmap;
    /**
     * Value derived from the slider and sent to imgV; saving reads the opacity back from imgV, not
     * from this field.
     */
    private int Opacity = 100;

    // temp values
    private int finalHeight = 100;
    private int finalWidth = 100;

    // others
    SHO_Filters sho_filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duetone);
        // Find Views
        BG_imgV = (ImageView) findViewById(R.id.DUETONE_BGImgv);
        imgV = (ImgView) findViewById(R.id.DUETONE_imageV);
        Filters_view = (LinearLayout) findViewById(R.id.DUETONE_Toolbar);
        Warning_Panel = (LinearLayout) findViewById(R.id.DUETONE_warning_panel);
        progressBar = (ProgressView) findViewById(R.id.progressBarDUETONE);
        Warning_cancelbtn = (Button) findViewById(R.id.DUETONE_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.DUETONE_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Duetone);
        back_btn = (ImageButton) findViewById(R.id.DUETONE_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.DUETONE_True_Btn);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarDUETONE_Layout);
        Opacity_Slider = (Slider) findViewById(R.id.Duetone_Opacity_Seek);


        // Hidden at start; onBackPressed shows it through ShowPop, and both of its buttons hide it
        // again.
        Warning_Panel.setVisibility(View.INVISIBLE);

        //GETTING DESIGN PARAMETEERS
        Filters_View_Icon_Size = getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size = getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size = getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);

        // Runs while the photo loads; the Glide callback stops it and hides its layout.
        progressBar.start();

        // Blank placeholder until the photo arrives and a thumbnail of it replaces this.
        Icon_Bitmap = Bitmap.createBitmap(Filters_View_Icon_Size, Filters_View_Icon_Size, Bitmap.Config.ARGB_4444);

        // The order of Buttons_Ids decides which button gets which colour pair.
        for (int i = 0; i < duetone_buttons.Buttons_Ids.length; i++) {
            Filters_Buttons[i] = (ImageButton) findViewById(duetone_buttons.Buttons_Ids[i]);
        }

        sho_filters = new SHO_Filters();

        // Resubmit Image in "NATIVE" Style
        if (getIntent().hasExtra("Native")) {
            String nameOfFile = getIntent().getStringExtra("Native");
            File f = new File(nameOfFile);
            //Using Glide
            Glide.with(this)
                    .load(f)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        // Glide decodes the file for a 1280 by 1280 target and calls this on the
                        // main thread, so views are updated directly here.
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // ScaleDownBitmap may shrink the decoded image further; every later
                            // bitmap, including the saved one, is derived from this one.
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            BG_imgV.setImageBitmap(Original_Bitmap);
                            FINAL_BITMAP = Original_Bitmap;
                            Filtered_Bitmap = Original_Bitmap;

                            // Each preview filters this small icon-sized copy rather than the full
                            // photo, with one DUETONE call per button.
                            Icon_Bitmap = commonStuff.ScaleSquare(Original_Bitmap);

                            Icon_Bitmap = Bitmap.createScaledBitmap(Icon_Bitmap, Filters_View_Icon_Size, Filters_View_Icon_Size, false);
                            // Set the icons for filter buttons
                            for (int x = 0; x < Filters_Buttons.length; x++) {
                                // Button x gets the duotone of colors[x], shaped by Icon_Shape, so
                                // colors must have at least as many pairs as there are buttons.
                                Filters_Buttons[x].setBackground(new BitmapDrawable(getResources(), Icon_Shape(duetoneFx.DUETONE(Icon_Bitmap, duetone_buttons.colors[x]))));
                            }
                            // BG_imgV may not yet be laid out with the new image, so the overlay
                            // is sized in a pre-draw callback, when its measured size is known.
                            ViewTreeObserver vto = BG_imgV.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removed first so the sizing runs once rather than before
                                    // every frame.
                                    BG_imgV.getViewTreeObserver().removeOnPreDrawListener(this);
                                    finalHeight = BG_imgV.getMeasuredHeight();
                                    finalWidth = BG_imgV.getMeasuredWidth();

                                    // The overlay takes exactly the background view's measured
                                    // size, centered, and its image is stretched to fit. A 1080 by
                                    // 720 view gets a 1080 by 720 copy whatever the photo's own
                                    // proportions.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                                    imgV.setLayoutParams(params);
                                    imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    imgV.setAvailability(true);

                                    // Returning true lets this frame draw.
                                    return true;
                                }
                            });
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        Opacity_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Scales the slider value by 2.5 and truncates: a value of 40 gives 100, and 100
                // gives 250.
                Opacity = (int) (2.5 * newValue);
                imgV.setOpacity(Opacity);
            }
        });

        // Selection marker, put through Icon_Shape so it matches the icons; it sits in a button's
        // foreground image over the preview background.
        IconSelected_Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poster_selected);
        IconSelected_Bitmap = Icon_Shape(IconSelected_Bitmap);

        for (int x = 0; x < Filters_Buttons.length; x++) {
            // Copied to a final local so the listener captures this button's index rather than the
            // loop variable.
            final int b = x;
            Filters_Buttons[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to filter until Glide has delivered the photo.
                    if (Original_Bitmap == null) return;
                    // Marks the button at once; the filtered image appears only when ActionTask
                    // finishes.
                    FilterSelectedButton(b);
                    new ActionTask(

                    ).execute(b);
                }
            });
        }

        // Runs the same warning logic as the system back key.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save before the photo loads.
                if (Original_Bitmap == null) return;
                // The slider's opacity is applied to the filtered image, which is then laid over
                // the original, so the saved result is a blend of the two.
                // FINAL_BITMAP keeps the unblended image, so a retry after a failed save blends once.
                new SaveTask().execute(commonStuff.OverlayBitmap(Original_Bitmap, sho_filters.adjustOpacity(FINAL_BITMAP, imgV.getOpacity())));
            }
        });

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved only when the box is ticked. commit writes it before the
                // activity closes, and later back presses then skip the panel.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // Makes the following onBackPressed finish even when the box was left unticked.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel and keeps the activity open.
                commonStuff.HidePop(Warning_Panel);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reads the same "pixture"/"checkbox" preference that the warning panel writes.
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        boolean checked = sp.getBoolean("checkbox", false);
        if (checked) {
            FinishActivityFlag = 1;
        } else {
            commonStuff.ShowPop(Warning_Panel);
        }
        // Holds 1 either from the preference or from Warning_setbtn; otherwise the panel stays up
        // and this back press does nothing more.
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Forces src into an icon-sized square, which stretches non-square input, then passes the
     * round and stroke sizes from the integer resources to roundCorner.
     */
    private Bitmap Icon_Shape(Bitmap src) {
        src = Bitmap.createScaledBitmap(src, Filters_View_Icon_Size, Filters_View_Icon_Size, true);
        return sho_filters.roundCorner(commonStuff.ScaleSquare(src), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }

    /**
     * Writes bmp as a PNG to the private file "bitmap.png", replacing any earlier one, and passes
     * only the file name under nameOfKey. bmp is recycled, so callers must not use it afterwards.
     * When writing fails the activity stays open.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // Reached only after compression and close succeed; if either throws, bmp is not
            // recycled.
            bmp.recycle();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only on success, since the catch block returns; the next screen appears without
        // animation and this one closes.
        this.overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Clears the marker from every button, then sets it on ID, so exactly one button shows it. ID
     * must be an index below the button count.
     */
    public void FilterSelectedButton(int ID) {
        for (int x = 0; x < Filters_Buttons.length; x++) {
            Filters_Buttons[x].setImageBitmap(null);
        }
        Filters_Buttons[ID].setImageBitmap(IconSelected_Bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recycles each held bitmap and clears its field. The photo fields can share one object, so a
     * bitmap may already be recycled when a later check reaches it.
     */
    private void ReleaseBitmapMemory() {
        if (FINAL_BITMAP != null) {
            FINAL_BITMAP.recycle();
            FINAL_BITMAP = null;
        }
        if (Original_Bitmap != null) {
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if (Icon_Bitmap != null) {
            Icon_Bitmap.recycle();
            Icon_Bitmap = null;
        }
        if (IconSelected_Bitmap != null) {
            IconSelected_Bitmap.recycle();
            IconSelected_Bitmap = null;
        }
        if (Filtered_Bitmap != null) {
            Filtered_Bitmap.recycle();
            Filtered_Bitmap = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Saves the blended bitmap that the ✓ button hands to execute.
     */
    private class SaveTask extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Stop UI and start ProgressView ...
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Bitmap... params) {
            // sendBitmap writes the file, starts Edit under the "IMG" key and finishes this
            // activity; on failure it only prints the stack trace.
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

    /**
     * Takes the button index as its one parameter and never publishes progress; its String result
     * is always null.
     */
    private class ActionTask extends AsyncTask<Integer, Context, String> {

        @Override
        protected void onPreExecute() {
            // Stop UI and start ProgressView ...
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            // Reads the FINAL_BITMAP set in doInBackground and stretches it to the measured
            // overlay size, or to 100 by 100 if measurement has not happened yet.
            imgV.setEffectedImage(Bitmap.createScaledBitmap(FINAL_BITMAP, finalWidth, finalHeight, true));
        }



        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Integer... params) {
            // Filters the full-size original, not the icon, which is why this step runs off the UI
            // thread.
            Filtered_Bitmap = duetoneFx.DUETONE(Original_Bitmap, duetone_buttons.colors[params[0]]);
            FINAL_BITMAP = sho_filters.adjustOpacity(Filtered_Bitmap, 255);
            return null;
        }
    }

}
