/*
 * Builds a square photo collage over a chosen background and passes the flattened result to the
 * Edit screen. Images come from the gallery picker or from a file path in the "Native" extra.
 * Glide loads each at 1280x1280, BorderImage frames it, and it goes into whichever of CollageView
 * or StickerView the SMALL flag chose in onCreate. A 1000x1000 BG_Bitmap is refilled with a colour
 * or tiled pattern on a background task and shown in BGImgV. Saving renders the cards and scales
 * both layers to 1280x1280, then SendTask writes a PNG and starts Edit.
 */
package com.galnovik.sho.pixture.Actions.Collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Draw.Brush_Fx;
import com.galnovik.sho.pixture.Draw.Color_Adapter;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Pattern_Adapter;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Sticker.Sticker_lib.StickerView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Collage extends AppCompatActivity {

    /**
     * Stays 0 until leaving is confirmed; onBackPressed finishes the activity only when this is 1,
     * set either by the warning's confirm button or by the saved "checkbox" preference.
     */
    private int FinishActivityFlag = 0;
    private ImageButton back_btn;

    private ImageButton true_btn;
    private StickerView collageView_sticker;

    private Bitmap BG_Bitmap;
    private CollageView collageView;
    private ImageView BGImgV;


    private int screenWidth;
    //انتخاب رنگ
    private int Color_Flag = 1;//1 Color , 3 Pattern
    private ImageButton BG_btn, colors_btn, patterns_btn, Add_btn, down_btn;
    // رنگبندی
    private GridView Color_Grid, Pattern_Grid;
    /**
     * Index into commonStuff.colors; 13 is the starting background colour, used for the BG_btn
     * icon and by the onBGChange call at the end of onCreate.
     */
    private int Color_Position = 13;
    private FrameLayout.LayoutParams params;
    /**
     * Read only while Color_Flag is 3; set by a pattern grid click.
     */
    private int Pattern_Position;
    // Common
    private CommonStuff commonStuff = new CommonStuff();
    /**
     * Replaced in onCreate by the Brush_Size_ratio integer resource; both icon builders use five
     * times this as the icon side, e.g. 100 gives 500 px.
     */
    private int Brus_Size = 100;
    //Warning

    // Progress
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;

    //Native
    private final int GALLARY_REQ = 111;
    /**
     * Chosen once in onCreate from the screen width; every later image load and the save use it to
     * pick between CollageView and StickerView.
     */
    private boolean SMALL = true;//SMALL=true
    private LinearLayout Warning_Panel, Color_panel;
    private Button Warning_cancelbtn, Warning_setbtn;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage2);
        ///////---------------------------------------Perparing---------------------------------------//////
        BGImgV = (ImageView) findViewById(R.id.Collage_BGImgV_ImgV);

        Warning_Panel = (LinearLayout) findViewById(R.id.Collage_warning_panel);
        Color_panel = (LinearLayout) findViewById(R.id.Collage_Color_panel);

        progressBar = (ProgressView) findViewById(R.id.progressBarCollage);

        back_btn = (ImageButton) findViewById(R.id.Collage_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.Collage_True_Btn);

        BG_btn = (ImageButton) findViewById(R.id.Collage_BG_btn);


        colors_btn = (ImageButton) findViewById(R.id.Collage_top_bar_colors_btn);
        patterns_btn = (ImageButton) findViewById(R.id.Collage_top_bar_pattern_btn);

        Add_btn = (ImageButton) findViewById(R.id.Collage_add_btn);

        down_btn = (ImageButton) findViewById(R.id.Collage_color_screen_down_btn);

        Color_Grid = (GridView) findViewById(R.id.Collage_Color_Grid);
        Pattern_Grid = (GridView) findViewById(R.id.Collage_pattern_Grid);

        //Warning
        Warning_cancelbtn = (Button) findViewById(R.id.Collage_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.Collage_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Collage);
        //Progress
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarCollage_Layout);

        ///////---------------------------------------Perparing---------------------------------------//////

        /////////// Warning Button
        Warning_Panel.setVisibility(View.INVISIBLE);
        // Started at creation; within onCreate only the Native load callbacks stop it and hide its
        // layout.
        progressBar.start();
        Color_panel.setVisibility(View.INVISIBLE);
        Pattern_Grid.setVisibility(View.INVISIBLE);

        colors_btn.setBackgroundResource(R.drawable.sticker_selected_btn);

        /////////// Picture Part//////////////////////////////////////////

        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);
        // Screen size
        screenWidth = (getResources().getDisplayMetrics().widthPixels);
        // Serves ColorBG and PatternBG as a size and config template; they return new bitmaps of
        // the same 1000x1000 size, which replace this field.
        BG_Bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);

        //Square collage views, centered
        collageView = (CollageView) findViewById(R.id.CollageView);
        collageView_sticker = (StickerView) findViewById(R.id.CollageView_Sticker);

        // One params object is shared, so both views are screenWidth square and centered; the card
        // bitmap and the background are later both scaled to the same square.
        params = new FrameLayout.LayoutParams(screenWidth, screenWidth, Gravity.CENTER);

        collageView.setLayoutParams(params);
        collageView_sticker.setLayoutParams(params);

        // Icon that CollageView draws on its cards.
        collageView.setCloseIcon(BitmapFactory.decodeResource(getResources(), R.drawable.close_c));
        BG_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[Color_Position])));


        // Only the view that will not be used is hidden; e.g. a 720 px wide screen sets SMALL
        // false, so StickerView holds the images and CollageView is GONE.
        if (screenWidth < 700) {
            SMALL = true;
            collageView_sticker.setVisibility(View.GONE);
        } else {
            SMALL = false;
            collageView.setVisibility(View.GONE);
        }

        ///////---------------------------------------Native---------------------------------------/////

        if (getIntent().hasExtra("Native")) {
            // Path of an image file handed over by the launching intent.
            String path = getIntent().getStringExtra("Native");

            File file = new File(path);
            // The 1280x1280 target size is handed to Glide as the requested bitmap size. The
            // progress bar is stopped when a bitmap arrives or the load fails.
            Glide.with(this).load(file).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                    // Each image gets a 20 px white frame before being placed as a card or
                    // sticker.
                    if (SMALL)
                        collageView.setCard(BorderImage(resource));
                    else
                        collageView_sticker.addSticker(BorderImage(resource));
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            });

        }


        ///////---------------------------------------Buttons---------------------------------------/////

        Add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // GALLARY_REQ (111) lets onActivityResult recognise this pick.
                startActivityForResult(photoPickerIntent, GALLARY_REQ);

            }
        });

        BG_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel; Color_Grid shows by default because only Pattern_Grid was
                // hidden at creation.
                commonStuff.ShowPop(Color_panel);
            }
        });
        colors_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the visible grid and moves the highlight to this tab;
                // setBackgroundResource(0) clears the other tab's background.
                Color_Grid.setVisibility(View.VISIBLE);
                Pattern_Grid.setVisibility(View.INVISIBLE);
                colors_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
                patterns_btn.setBackgroundResource(0);

            }
        });
        patterns_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Color_Grid.setVisibility(View.INVISIBLE);
                Pattern_Grid.setVisibility(View.VISIBLE);
                patterns_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
                colors_btn.setBackgroundResource(0);
            }
        });
        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(Color_panel);
            }
        });

        ///////---------------------------------------رنگبندی---------------------------------------/////

        Color_Grid.setAdapter(new Color_Adapter(Collage.this));
        Color_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Records the chosen colour and sets Color_Flag to 1 so BGImageTask fills with a
                // plain colour, then refreshes the BG_btn icon and regenerates the background.
                commonStuff.HidePop(Color_panel);
                Color_Position = position;
                Color_Flag = 1;

                BG_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[Color_Position])));
                onBGChange();

            }
        });
        Pattern_Grid.setAdapter(new Pattern_Adapter(Collage.this));
        Pattern_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                commonStuff.HidePop(Color_panel);
                Pattern_Position = position;
                // Flag 3 makes BGImageTask tile the chosen pattern instead of a colour.
                Color_Flag = 3; //Pattern
                BG_btn.setImageBitmap(Patt_Icon(position));
                onBGChange();


            }
        });

        ///////---------------------------------------(Main Buttone)---------------------------------------/////

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap Cards_Bitmap;
                // Renders only the view that SMALL selected, since the other one is GONE and
                // receives no images.
                if (SMALL)
                    Cards_Bitmap = collageView.createBitmap();
                else
                    Cards_Bitmap = collageView_sticker.createBitmap();

                // Both layers are brought to 1280x1280 so they line up when combined; the
                // 1000x1000 background is scaled by 1.28. OverlayBitmap receives the background
                // first and the cards second.
                Cards_Bitmap = Bitmap.createScaledBitmap(Cards_Bitmap, 1280, 1280, true);

                BG_Bitmap = Bitmap.createScaledBitmap(BG_Bitmap, 1280, 1280, true);

                Bitmap SavedBitmap = commonStuff.OverlayBitmap(BG_Bitmap, Cards_Bitmap);
                // Writing the PNG and starting Edit happen in SendTask, away from the UI thread.
                new SendTask().execute(SavedBitmap);
            }
        });

        ///////---------------------------------------Warning---------------------------------------/////

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box stores "checkbox"=true in the "pixture" preferences, so later
                // back presses leave without showing this panel.
                if (checkBox.isChecked()) {
                    SharedPreferences shared = getSharedPreferences("pixture", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putBoolean("checkbox", true);
                    editor.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // Set before calling onBackPressed so that call finishes the activity even when
                // the box is unticked.
                FinishActivityFlag = 1;
                onBackPressed();

            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag stays 0, so the activity remains open.
                commonStuff.HidePop(Warning_Panel);
            }
        });
        ///////////---------------------------Background Picture-------------------------------//////////


        onBGChange();
    }


    ///////---------------------------------------Save Collage---------------------------------------/////



    public Bitmap ScaleSquare(Bitmap srcBmp) {
        // Crops the centered square whose side is the shorter dimension; e.g. 1200x800 takes an
        // 800x800 block starting at x = 600 - 400 = 200.
        Bitmap dstBmp;
        if (srcBmp.getWidth() >= srcBmp.getHeight()) {
            dstBmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0, srcBmp.getHeight(), srcBmp.getHeight());
        } else {
            dstBmp = Bitmap.createBitmap(srcBmp, 0, srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2, srcBmp.getWidth(), srcBmp.getWidth());
        }
        return dstBmp;
    }


    public Bitmap retrieveBitmap(String nameOfKey)
    {
        Bitmap bm = null;
        // The extra holds a file name in app-private storage, as written by sendBitmap; any
        // exception while opening or decoding is printed and null is returned.
        String filename = getIntent().getStringExtra(nameOfKey);
        try
        {
            FileInputStream fStream = openFileInput(filename);
            bm = BitmapFactory.decodeStream(fStream);
            fStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bm;
    }


    private Bitmap SquareLayers(Bitmap Bottom, Bitmap Top) {

        // Draws into Bottom itself, so Bottom must be mutable; the same object is returned.
        Canvas canvas = new Canvas(Bottom);

        // Top is centered only along the axis where it is shorter; e.g. 1000x600 on a 1000x1000
        // Bottom is drawn at y = 200, x = 0.
        if (Top.getWidth() > Top.getHeight())
            canvas.drawBitmap(Top, 0, (Bottom.getHeight() - Top.getHeight()) / 2, null);
        else
            canvas.drawBitmap(Top, (Bottom.getWidth() - Top.getWidth()) / 2, 0, null);

        return Bottom;
    }

    /**
     * Shows the progress overlay, runs sendBitmap on a worker thread, then hides the overlay; its
     * String result is always null.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {

        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            // Compressing, starting Edit and finishing all run here on the worker thread.
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

    /**
     * bm supplies only width, height and config; a new bitmap is filled with the colour, and bm is
     * left unchanged.
     */
    private Bitmap ColorBG(int color, Bitmap bm) {

        Bitmap Colorbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(Colorbm);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
        return Colorbm;
    }

    /**
     * Decodes the drawable at commonStuff.patterns[id] and repeats it in both directions over a
     * new bitmap the size of bm.
     */
    private Bitmap PatternBG(int id, Bitmap bm) {

        Bitmap Colorbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(Colorbm);
        Paint paint = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), commonStuff.patterns[id]);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        paint.setShader(shader);
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
        return Colorbm;

    }


    @Override
    public void onBackPressed() {
        // With the preference set, the flag becomes 1 and the activity finishes at once; otherwise
        // the warning panel opens, and finishing happens only if the flag was already 1 from the
        // panel's confirm button.
        SharedPreferences shared = getSharedPreferences("pixture", MODE_PRIVATE);
        boolean check = shared.getBoolean("checkbox", false);
        if (check) {

            FinishActivityFlag = 1;
        } else
            commonStuff.ShowPop(Warning_Panel);

        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            // Slide animations for the return to the previous screen.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }

    }

    public void sendBitmap(Bitmap bmp, Class activity, String nameOfKey) {
        Intent intent = null;
        // The same private file name is overwritten on every save.
        String filename = "bitmap.png";
        try {
            FileOutputStream fcon = openFileOutput(filename, MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fcon);
            fcon.close();
            // The bitmap is recycled right after compressing, so the caller must not use it
            // afterwards.
            bmp.recycle();
            intent = new Intent(this, activity);
            // Edit receives only the file name under nameOfKey ("IMG" from SendTask) and must open
            // it from this app's private files.
            intent.putExtra(nameOfKey, filename);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Reached only when writing and starting succeeded; a failure keeps the collage open.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    private Bitmap Color_Icon(int color) {
        // Side is Brus_Size * 5 in ARGB_4444; e.g. Brus_Size 100 gives a 500 px bitmap with centre
        // 250, a filled circle of radius 248 and a 2 px gray ring at radius 247.
        Bitmap bm = Bitmap.createBitmap((Brus_Size * 5), (Brus_Size * 5), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(((Brus_Size * 5) / 2), ((Brus_Size * 5) / 2), ((Brus_Size * 5) / 2) - 2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        canvas.drawCircle(((Brus_Size * 5) / 2), ((Brus_Size * 5) / 2), ((Brus_Size * 5) / 2) - 3, paint);

        return bm;
    }

    private Bitmap Patt_Icon(int position) {
        // Drawn at twice the final size and then downscaled without filtering; e.g. a 1000 px
        // bitmap with a radius-500 circle becomes 500 px.
        Bitmap bm = Bitmap.createBitmap((Brus_Size * 5) * 2, (Brus_Size * 5) * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Brush_Fx brush_fx = new Brush_Fx(getBaseContext());


        // The Brush_Fx shader fills the circle with the pattern at this index of
        // commonStuff.patterns.
        paint.setShader(brush_fx.setBrush_patt(commonStuff.patterns[position]));

        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle((Brus_Size * 5), (Brus_Size * 5), (Brus_Size * 5), paint);

        return Bitmap.createScaledBitmap(bm, (Brus_Size * 5), (Brus_Size * 5), false);
    }


    ///////---------------------------------------Background Picture---------------------------------------/////

    public void onBGChange() {
        // Run async task.
        new BGImageTask().execute();
    }

    /**
     * Regenerates BG_Bitmap off the UI thread from Color_Flag and the stored index, then shows it
     * in BGImgV; any flag other than 1 or 3 leaves the bitmap as it was.
     */
    private class BGImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Pass bitmap into ui thread.
            BGImgV.setImageBitmap(BG_Bitmap);

        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // Flag 3 selects the tiled pattern and flag 1 the plain colour; each call replaces
            // BG_Bitmap with a new bitmap of the same size.
            if (Color_Flag == 3) {
                BG_Bitmap = PatternBG(Pattern_Position, BG_Bitmap);
            }
            if (Color_Flag == 1) {
                BG_Bitmap = ColorBG(Color.parseColor(commonStuff.colors[Color_Position]), BG_Bitmap);
            }

            return BG_Bitmap;
        }
    }

    ///////---------------------------------------Result---------------------------------------/////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only RESULT_OK reaches the switch.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case GALLARY_REQ:
                    // Content URI of the image picked in the gallery.
                    final Uri ImgUri = data.getData();
                    progressBar.start();
                    progressBarLayout.setVisibility(View.VISIBLE);

                    // Same load, frame and place sequence as the Native extra; the overlay is
                    // hidden whether the load succeeds or fails.
                    Glide.with(this).load(ImgUri).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (SMALL)
                                collageView.setCard(BorderImage(resource));
                            else
                                collageView_sticker.addSticker(BorderImage(resource));


                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });


                    break;
            }
    }

    private Bitmap BorderImage(Bitmap bm) {

        // The result is 40 px larger in each dimension, painted white, with the image drawn at
        // (20, 20); e.g. 1280x960 becomes 1320x1000. RGB_565 has no alpha, so transparent parts of
        // bm show the white fill.
        Bitmap result = Bitmap.createBitmap(bm.getWidth() + 40,bm.getHeight() + 40, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        canvas.drawBitmap(bm, 20, 20, paint);
        return result;
    }


}
