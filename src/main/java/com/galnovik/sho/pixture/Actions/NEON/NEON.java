/*
 * Shows a photo passed by file path, lets the user tap one of ten buttons to apply a neon-glow
 * effect, and displays the result. When Glide delivers the decoded bitmap, it is kept as the
 * unfiltered source and a small square icon is cut from it. A background task then fills each
 * button with a filtered preview of that icon. Tapping a button runs another background task that
 * applies the matching effect index to the full source bitmap and shows it in the image view.
 * Button index, layout id index and effect index are the same number throughout.
 */
package com.galnovik.sho.pixture.Actions.NEON;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.util.ArrayList;

public class NEON extends AppCompatActivity {

    private ImageView imgV;
    private ImageButton back_btn, true_btn;
    private NEON_Buttons neon_buttons = new NEON_Buttons();
    /**
     * Sized from the id table so Filters_Buttons[i] is always the view for Buttons_Ids[i]; that
     * same index is later passed straight to ChooseNEON as the effect number.
     */
    private ImageButton[] Filters_Buttons = new ImageButton[neon_buttons.Buttons_Ids.length];
    private CommonStuff commonStuff = new CommonStuff();
    /**
     * Original_Bitmap stays unfiltered and is the input of every effect, so choosing a second
     * filter replaces the first rather than stacking on it.
     */
    private Bitmap Icon_Bitmap, IconSelected_Bitmap, Original_Bitmap, Filtered_Bitmap, FINAL_BITMAP;
    private int FinishActivityFlag = 0, Opacity = 100;
    private Slider Opacity_Slider;
    private ArrayList<Bitmap> Icons_List = new ArrayList<>();
    /**
     * Built at field initialisation with the activity as context, which NEON_Fx hands on to its
     * blur and filter helpers.
     */
    NEON_Fx neonFx = new NEON_Fx(NEON.this);
    private int Filters_View_Icon_Size, Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    private SHO_Filters sho_filters;
    private LinearLayout Warning_Panel;
    private Button Warning_cancelbtn, Warning_setbtn;
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neon);
        imgV = (ImageView) findViewById(R.id.NEON_imageV);

        back_btn = (ImageButton) findViewById(R.id.NEON_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.NEON_True_Btn);

        Opacity_Slider = (Slider) findViewById(R.id.NEON_Opacity_Seek);
        // Icon size, corner radius and stroke width come from integer resources and must be read
        // before any icon is built in the Glide callback.
        Filters_View_Icon_Size = getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size = getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size = getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);


        for (int i = 0; i < neon_buttons.Buttons_Ids.length; i++) {
            Filters_Buttons[i] = (ImageButton) findViewById(neon_buttons.Buttons_Ids[i]);
        }

        sho_filters = new SHO_Filters();


        // Only this path loads an image; without the "Native" extra Original_Bitmap stays null and
        // the tap handler below ignores every button.
        if (getIntent().hasExtra("Native")) {
            String imagePath = getIntent().getStringExtra("Native");
            File imgFile = new File(imagePath);
            // This first load only puts the photo on screen; the second load below decodes a
            // Bitmap for processing.
            Glide.with(this).load(imgFile).into(imgV);

            // The target bounds decoding to 1280 by 1280, and Glide calls onResourceReady on the
            // main thread once the bitmap is ready.
            Glide.with(this).load(imgFile).asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            Filtered_Bitmap = Original_Bitmap;
                            Icon_Bitmap = commonStuff.ScaleSquare(Original_Bitmap);
                            // Filtering is off for this downscale; the icon is resampled again
                            // with filtering in Icon_Shape.
                            Icon_Bitmap = Bitmap.createScaledBitmap(Icon_Bitmap, Filters_View_Icon_Size, Filters_View_Icon_Size, false);
                            // Every button first gets the same unfiltered rounded icon as a
                            // placeholder until IconsTask replaces it with a preview.
                            Bitmap BGround = Icon_Shape(Icon_Bitmap);
                            for (int x = 0; x < Filters_Buttons.length; x++) {
                                Filters_Buttons[x].setBackground(new BitmapDrawable(getResources(), BGround));
                            }
                            // Started only after Icon_Bitmap exists, because the task reads that
                            // field rather than its parameters.
                            new IconsTask().execute();
                        }
                    });
        }


        for (int x = 0; x < Filters_Buttons.length; x++) {
            // Copied into a final local because the anonymous listener cannot capture x, which
            // keeps changing.
            final int b = x;
            Filters_Buttons[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to filter until Glide has delivered the photo.
                    if (Original_Bitmap == null) return;
                    new ActionTask().execute(b);
                }
            });
        }


    }// OnCrate End


    /**
     * Scales to the configured icon size with filtering, squares the result, then rounds its
     * corners with the configured radius and stroke; used for both the placeholder and each
     * filtered preview.
     */
    private Bitmap Icon_Shape(Bitmap src) {
        Bitmap out = Bitmap.createScaledBitmap(src, Filters_View_Icon_Size, Filters_View_Icon_Size, true);
        out = commonStuff.ScaleSquare(out);
        out = sho_filters.roundCorner(out, Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
        return out;
    }


    // Renders a filtered preview icon for every filter button
    private class IconsTask extends AsyncTask<Bitmap, Integer, Void> {

        protected void onPreExecute() {
        }

        /**
         * Runs once after every preview has been posted: the list only held bitmaps until the
         * buttons took them, and recycling Icon_Bitmap means this task cannot run again without
         * reloading the image.
         */
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Icons_List.clear();
            Icon_Bitmap.recycle();
            Icon_Bitmap = null;
        }

        @SuppressLint("SimpleDateFormat")
        protected Void doInBackground(Bitmap... params) {

            // Each icon is added before publishProgress, so onProgressUpdate on the main thread
            // can already read Icons_List at index x; with ten buttons that is indices 0 to 9.
            for (int x = 0; x < Filters_Buttons.length; x++) {
                Icons_List.add(Icon_Shape(neonFx.ChooseNEON(Icon_Bitmap, x)));
                publishProgress(x);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            Filters_Buttons[progress[0]].setBackground(new BitmapDrawable(getResources(),
                    Icons_List.get(progress[0])));
        }
    }

    /**
     * Applies the effect for one button index off the main thread; params[0] is that index.
     */
    private class ActionTask extends AsyncTask<Integer, Context, String> {

        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after doInBackground, so the view is only touched from the
            // UI thread.
            imgV.setImageBitmap(FINAL_BITMAP);
        }

        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Integer... params) {
            Filtered_Bitmap = neonFx.ChooseNEON(Original_Bitmap, params[0]);
            FINAL_BITMAP = Filtered_Bitmap;
            return null;
        }
    }


}
