/*
 * Lets the user paint a region over a photo that stays sharp while the rest is shown blurred, then
 * hands the combined picture to the Edit screen. onCreate loads the photo with Glide, shrinks it,
 * builds a blurred copy and sizes the SelectionDrawingView over the image view once layout has
 * measured it. The set button turns the painted mask into top_Bitmap on a FocusTask worker, the
 * slider reruns the blur in a BlurImageTask, and the confirm button combines the layers and lets a
 * SendTask write the result to private storage and start Edit. Original_Bitmap, Blured_bm and
 * top_Bitmap are shared between the main thread and these tasks, and the "pixture" preferences
 * remember the tutorial and the leave warning.
 */
package com.galnovik.sho.pixture.Actions.Focus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.bumptech.glide.signature.StringSignature;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Focus extends AppCompatActivity {

    // UI
    /**
     * imgv        -> showing the original bitmap
     * blured_imgv -> showing the blured bitmap
     */
    private ImageView imgv, blured_imgv;
    /**
     * true_btn -> send the final bitmap to the Edit activity
     * erase_btn -> switch to erasing mode
     * brush_btn -> switch to drawing mode
     * setting_btn  -> show the setting panel
     * down_btn  -> hide the setting panel
     * set_btn -> set everyting
     */
    private ImageButton true_btn, erase_btn, brush_btn, back_btn, set_btn, setting_btn, down_btn;
    /**
     * containing all the settings in the
     * setting panel
     **/
    private LinearLayout setting_view;
    /**
     * show the progress bar
     **/
    private ProgressView progressBar;
    /**
     * contains the progressBar
     * view
     **/
    private FrameLayout progressBarLayout;
    /**
     * warning_panel - > asks before leaving the activity
     * Warning checkbox   -> dont tell me again
     * Warning_setbtn     -> leave the activity
     * Warning_cancelbtn  -> hide the panel
     */
    LinearLayout Warning_Panel;
    private Button Warning_cancelbtn, Warning_setbtn;
    CheckBox checkBox;
    /**
     * Row of five brush-size buttons; it opens on the second brush tap in a row.
     */
    LinearLayout BrushSize_Panel;
    private ImageButton BrushSize1;
    private ImageButton BrushSize2;
    private ImageButton BrushSize3;
    private ImageButton BrushSize4;
    private ImageButton BrushSize5;
    /**
     * Row of five eraser-size buttons; it opens on the second eraser tap in a row.
     */
    LinearLayout EraserSize_Panel;
    private ImageButton EraserSize1;
    private ImageButton EraserSize2;
    private ImageButton EraserSize3;
    private ImageButton EraserSize4;
    private ImageButton EraserSize5;
    //
    private Slider blur_seek;
    // Canvas
    private SelectionDrawingView canvasView;
    // Bitmaps
    private Bitmap Original_Bitmap, Blured_bm, BG_bitmap;
    /**
     * top_Bitmap is the original cut out by the softened mask and stays null until the first
     * FocusTask ends, which is what the confirm button checks; Mask_bm is the painted mask scaled
     * to the original bitmap's size.
     */
    private Bitmap top_Bitmap, final_Bitmap, Mask_bm;
    // Tutorial
    private LinearLayout Tutorial_view;
    private Button IgotIt;
    private ImageButton i_btn;
    // Variables
    private FrameLayout.LayoutParams params;
    /**
     * Measured size of imgv, used to size the drawing view and the picture it draws over; 100 by
     * 100 only until the pre-draw listener runs.
     */
    private int finalHeight = 100, finalWidth = 100;
    /**
     * The brush counter starts at 1, so the first brush tap reaches 2 and opens the size row; the
     * eraser counter starts at 0, so its first tap only selects the eraser.
     */
    private int BrushnumberOfclicks = 1, ErasenumberOfclicks = 0;
    private SHO_Filters sho_filters = new SHO_Filters();
    /**
     * Tool buttons store DRAW (0) here; the set and settings buttons store 12.
     */
    private int setFlag = 0, DRAW = 0;
    /**
     * Stays 30 until a size button sets it to Brus_Size times the button's position.
     */
    private int CurrentBrushSize = 30; //default brush size 30
    private int CurrentEraserSize = 30; //default eraser size 30
    /**
     * Index 0 to 4 holds size buttons 1 to 5; a button at index i stands for Brus_Size * (i + 1).
     */
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton[] EraserSizes = new ImageButton[5];
    CommonStuff commonStuff = new CommonStuff();
    /**
     * Once 1, onBackPressed closes the screen; it is set by the warning's leave button or by the
     * stored "checkbox" preference.
     */
    int FinishActivityFlag = 0; //  -> finish the activity (true or false)
    public Path path = new Path();
    /**
     * Half the slider value by integer division, so slider values 1 to 100 give 0 to 50; it stays
     * 50 until the slider moves, which matches the radius of the first blur.
     */
    int Blur_Intensity = 50; //blur processing intensity default 50
    /**
     * Step between size options, replaced in onCreate by the resource value before the size icons
     * are drawn.
     */
    private int Brus_Size= 100; //  Size ratio



    /**
     * Views are looked up before any listener or helper touches them; the photo arrives later in
     * Glide's callback, so every step that needs Original_Bitmap runs there or after a user tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);


        IgotIt = (Button) findViewById(R.id.Focus_Tutorial_got_btn);
        Tutorial_view = (LinearLayout) findViewById(R.id.Focus_Tutorial_view);

        i_btn = (ImageButton) findViewById(R.id.Focus_i_btn);
        imgv = (ImageView) findViewById(R.id.Focus_draw_imgv);
        blured_imgv = (ImageView) findViewById(R.id.Focus_blur_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.Focus_draw_layout);

        // Buttons
        true_btn = (ImageButton) findViewById(R.id.Focus_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.Focus_Back_Btn);
        BrushSize_Panel = (LinearLayout) findViewById(R.id.Focus_brush_size_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.Focus_eraser_size_panel);
        erase_btn = (ImageButton) findViewById(R.id.Focus_erase_btn);
        brush_btn = (ImageButton) findViewById(R.id.Focus_brush_btn);
        setting_btn = (ImageButton) findViewById(R.id.Focus_setting_btn);
        set_btn = (ImageButton) findViewById(R.id.Focus_draw_setbtn);
        setting_view = (LinearLayout) findViewById(R.id.Focus_setting_view);
        down_btn = (ImageButton) findViewById(R.id.Focus_down_btn);
        blur_seek = (Slider) findViewById(R.id.Focus_Slider_Blur);
        BrushSize1 = (ImageButton) findViewById(R.id.Focus_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.Focus_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.Focus_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.Focus_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.Focus_BrushSize_5);
        EraserSize1 = (ImageButton) findViewById(R.id.Focus_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.Focus_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.Focus_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.Focus_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.Focus_EraserSize_5);
        //progressbar
        progressBar = (ProgressView) findViewById(R.id.progressBarFocus);
        Warning_Panel = (LinearLayout) findViewById(R.id.Focus_warning_panel);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarFocus_Layout);
        Warning_cancelbtn = (Button) findViewById(R.id.Focus_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.Focus_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Focus);


        //Other stuffs
        BrushSizes[0] = BrushSize1;
        BrushSizes[1] = BrushSize2;
        BrushSizes[2] = BrushSize3;
        BrushSizes[3] = BrushSize4;
        BrushSizes[4] = BrushSize5;

        EraserSizes[0] = EraserSize1;
        EraserSizes[1] = EraserSize2;
        EraserSizes[2] = EraserSize3;
        EraserSizes[3] = EraserSize4;
        EraserSizes[4] = EraserSize5;

        // These run while Brus_Size still holds 100 and the current sizes are 30, so the fifth
        // icon is drawn as selected at size 15; the icons are drawn again further down.
        BrushButtonsSelected(5); //Default brush 5 sized icon
        EraserButtonsSelected(5);//Default eraser 5 sized icon

        brush_btn.setBackgroundResource(R.drawable.select);//Brush selected by default
        Warning_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);

        setting_view.setVisibility(View.INVISIBLE);
        Tutorial_view.setVisibility(View.INVISIBLE);

        // Must come before the size icons below, which are all derived from this ratio.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio); // get brush ratio from xml

        // The spinner runs until Glide delivers the photo; if neither extra is present, no load
        // starts and it keeps running.
        progressBar.start();
        // A stored image ("IMG", a file name in private storage) loads as a path ("Native") does.
        // Every send rewrites that one file, so the load is keyed by the file's time as well, or
        // Glide's caches would hand back an earlier picture.
        if (getIntent().hasExtra("IMG") || getIntent().hasExtra("Native")) {
            // When both extras exist, the "Native" path wins; "IMG" names a file that
            // getFileStreamPath resolves inside the app's private files directory.
            String Native_path = getIntent().getStringExtra("Native");
            File inputImage_path = Native_path != null ? new File(Native_path) : getFileStreamPath(getIntent().getStringExtra("IMG"));
            Glide.with(this)
                    .load(inputImage_path)
                    .asBitmap()
                    .signature(new StringSignature(String.valueOf(inputImage_path.lastModified())))
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            final_Bitmap = Original_Bitmap;
                            // A mutable copy goes to imgv, while Original_Bitmap stays the source
                            // for blurring, masking and the final composite.
                            BG_bitmap = Original_Bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            // The first blur runs here on the main thread with radius 50; later
                            // blurs run in BlurImageTask.
                            Blured_bm = Shoblur(Original_Bitmap, 50);
                            imgv.setImageBitmap(BG_bitmap); // set image view
                            blured_imgv.setImageBitmap(Blured_bm);
                            // Layout has not measured imgv yet, so the drawing view is sized in a
                            // pre-draw callback; the listener removes itself so this runs once,
                            // and returning true lets that draw go ahead.
                            final ViewTreeObserver vto = imgv.getViewTreeObserver();
                            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                                    finalHeight = imgv.getMeasuredHeight();
                                    finalWidth = imgv.getMeasuredWidth();
                                    // Gets the layout params that will allow you to resize the layout
                                    params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                                    canvasView.setLayoutParams(params);
                                    canvasView.setBrushColor(Color.parseColor("#f86233"));
                                    canvasView.setBrushSize(30); // init drawing brush size
                                    canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    return true;
                                }
                            });

                            // TutorialCheck reads the "focus_tut" flag before TutorialMemory
                            // writes it, so the tutorial pops up only on the first load; swapping
                            // the two calls would hide it every time.
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                            TutorialCheck();
                            TutorialMemory();
                        }
                    });
        }
        // View.OnClickListener Tutorial_View
        i_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Tutorial_view);
            }
        });


        //////////////////////////////////      View.OnClickListener Erase      ///////////////////////////////////
        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(setting_view);
                // Brings back the plain photo in imgv, replacing the focus preview that FocusTask
                // put there, so the user paints over the unmasked picture.
                imgv.setImageBitmap(Original_Bitmap); // init the imgv
                ErasenumberOfclicks++;
                canvasView.setBrushSize(CurrentEraserSize);
                canvasView.setAvailability(true);
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // The second erase tap in a row opens the size row; resetting to 1 means each
                // further tap opens it again, until another tool resets it.
                if (ErasenumberOfclicks == 2) {

                    commonStuff.ShowBar(EraserSize_Panel);
                    ErasenumberOfclicks = 1;
                }
                // The next brush tap then only selects the brush, so it takes another tap to open
                // the brush size row.
                BrushnumberOfclicks = 0;  // init click number of the brush button
                canvasView.setEraser();
                setFlag = DRAW;
            }
        });
        //////////////////////////////////      View.OnClickListener Draw      ///////////////////////////////////
        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(setting_view);
                imgv.setImageBitmap(Original_Bitmap); // init the imgv
                canvasView.setBrush();
                canvasView.setBrushSize(CurrentBrushSize);
                canvasView.setAvailability(true);
                BrushnumberOfclicks++;
                brush_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                // Same click counting as the eraser: 1 plus this tap gives 2, the row opens and
                // the count drops back to 1.
                if (BrushnumberOfclicks == 2) {
                    commonStuff.ShowBar(BrushSize_Panel);
                    BrushnumberOfclicks = 1;
                }
                ErasenumberOfclicks = 0;  // init click number of the erase button
                setFlag = DRAW;
            }
        });

        ///////////////       set         //////////////////

        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to set until Glide has delivered the photo.
                if (Original_Bitmap == null) return;
                setFlag = 12;
                ErasenumberOfclicks = 0;
                BrushnumberOfclicks = 0;
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // The mask is taken at the original bitmap's size so it lines up pixel for pixel
                // with Original_Bitmap in AlphaCut.
                Mask_bm = canvasView.getScaleBitmap(Original_Bitmap.getWidth(), 
                        Original_Bitmap.getHeight());

                // Availability is set by the brush and eraser taps and cleared below, so a second
                // set without new painting starts no new task.
                if (canvasView.getAvailability()) {
                    new FocusTask().execute(Mask_bm);
                }
                commonStuff.HideBar(setting_view);
                canvasView.setAvailability(false);
            }
        });
        ///////////////       setting         //////////////////

        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both counters reset, so the next brush or eraser tap only selects its tool.
                BrushnumberOfclicks = 0;
                ErasenumberOfclicks = 0;
                commonStuff.ShowBar(setting_view);
                commonStuff.HideBarVisible(findViewById(R.id.Focus_Tool_bar));
                setFlag = 12;
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        ///////////////       down         //////////////////
        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HideBar(setting_view);
                commonStuff.ShowBar(findViewById(R.id.Focus_Tool_bar));
            }
        });

        ///////////////       BrushSize         //////////////////
        for (int x = 0; x < BrushSizes.length; x++) {
            // b keeps this pass's index for the listener; if Brus_Size were 10, the third button
            // would set a size of 30.
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size * (b + 1);
                    BrushButtonsSelected(b + 1); //Selected brush button
                    canvasView.setBrushSize(CurrentBrushSize);
                    commonStuff.HideBar(BrushSize_Panel);
                }
            });
        }
        ///////////////       EraserSize         //////////////////
        for (int x = 0; x < EraserSizes.length; x++) {
            final int b = x;
            EraserSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentEraserSize = Brus_Size * (b + 1);
                    EraserButtonsSelected(b + 1); //Selected eraser button
                    canvasView.setBrushSize(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);
                }
            });
        }

        //////////////////////////////////      icons for brush and eraser     ///////////////////////////////////
        BrushSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size / 2, Brus_Size));
        BrushSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        BrushSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        BrushSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        BrushSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));

        EraserSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size / 2, Brus_Size));
        EraserSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        EraserSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        EraserSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        EraserSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));
        //////////////////////////////////      View.OnClickListener true btn      ///////////////////////////////////
        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress overlay is up while a FocusTask (or a send) runs, and top_Bitmap
                // does not hold this mask's picture yet, so the tap does nothing.
                if (progressBarLayout.getVisibility() == View.VISIBLE) return;
                if (top_Bitmap != null) {

                    // The blurred picture is combined with top_Bitmap first, then Original_Bitmap
                    // with that result, both through sho_filters.overlay.
                    final_Bitmap = sho_filters.overlay(Blured_bm, top_Bitmap);
                    final_Bitmap = sho_filters.overlay(Original_Bitmap, final_Bitmap);

                    // sendBitmap recycles this bitmap after writing it, so final_Bitmap can't be
                    // drawn once the task has run.
                    new SendTask().execute(final_Bitmap);
                } else {
                    // No mask has been applied yet, so the tutorial is shown instead of sending.
                    commonStuff.ShowPop(Tutorial_view);
                }
            }
        });


        //////////////////////////////////      View.OnClickListener Back btn     ///////////////////////////////////
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //////////////////////////////////      Warning_setbtn     ///////////////////////////////////
        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Storing "checkbox" makes every later back press close the screen without the
                // panel.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }

                commonStuff.HidePop(Warning_Panel);
                // The flag must be 1 before onBackPressed runs, otherwise that call would only
                // show the panel again.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });

        // A position of 37 later becomes Blur_Intensity 18, because onPositionChanged halves it by
        // integer division.
        blur_seek.setValueRange(1, 100, true); // max is 100
        blur_seek.setValue(50, true); // set default process to 50
        blur_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Blur_Intensity = newValue / 2;
            }
        });
        blur_seek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The blur runs only when the finger lifts, not on every step of a drag; returning
                // false leaves the touch for the slider to handle as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) { //doing process when finish touching
                    new BlurImageTask().execute();
                }
                return false;
            }
        });

        IgotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Tutorial_view);
            }
        });
        i_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Tutorial_view);
            }
        });


    }

    //////////////////////////////////////            BLUR             /////////////////////////////
    private Bitmap Shoblur(Bitmap bm, int radius) {

        // The picture is halved in each dimension, blurred with the given radius and scaled back,
        // so 1000 by 800 is blurred at 500 by 400; a width or height of 1 pixel would give 0 and
        // createScaledBitmap would throw IllegalArgumentException.
        Bitmap r = sho_filters.Shoblur(Bitmap.createScaledBitmap(
                bm.copy(Bitmap.Config.ARGB_8888, true), bm.getWidth() / 2, bm.getHeight() / 2, true), radius, this);

        return Bitmap.createScaledBitmap(r, bm.getWidth(), bm.getHeight(), true);
    }

    //////////////////////////////////////              Brush Size             /////////////////////////

    public void BrushButtonsSelected(int ID) {

        for (int x = 0; x < BrushSizes.length; x++) {
            // Unselected icons use half of 1 to 5 times Brus_Size, as the first icons do. The
            // selected icon reflects the current size. ID is 1-based, so ID 0 or above 5 throws
            // ArrayIndexOutOfBoundsException.
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }
        // With CurrentBrushSize 200, the selected icon is drawn at 100.
        BrushSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon((CurrentBrushSize) / 2, Brus_Size));
    }
    //////////////////////////////////////              Eraser Size             /////////////////////////

    public void EraserButtonsSelected(int ID) {

        // Same as BrushButtonsSelected, but using CurrentEraserSize; ID must be 1 to 5.
        for (int x = 0; x < EraserSizes.length; x++) {
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }
        EraserSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon((CurrentEraserSize) / 2, Brus_Size));

    }

    /////////////////////////////////       Retrieve Bitmap  /////////////////////
    public Bitmap retrieveBitmap(String nameOfKey) {

        // Reads the file whose name the intent holds under nameOfKey from private storage; any
        // exception is printed and null returned, and a file that won't decode also gives null.
        Bitmap bm = null;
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

    ///////////////////////   Alpha Cut  ///////////////////////
    public Bitmap AlphaCut(Bitmap bm, Bitmap mask) {

        // The result has bm's size in ARGB_8888; with DST_IN the picture drawn first keeps only as
        // much alpha as the mask has at each point, so mask colour is ignored and pixels outside
        // the mask become transparent.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint alphaPaint = new Paint();
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);

        return result;
    }

    private Bitmap BlurBitmap(Bitmap bm, int value) {
        // Shrinking by value and scaling back with filtering smears detail, for example 1000 wide
        // to 100 and back to 1000; a value of 0 throws ArithmeticException, and a side shorter
        // than value gives 0 and makes createScaledBitmap throw.
        Bitmap result = Bitmap.createScaledBitmap(bm, bm.getWidth() / value, bm.getHeight() / value, true);
        result = Bitmap.createScaledBitmap(result, bm.getWidth(), bm.getHeight(), true);
        return result;
    }

    /**
     * onPreExecute shows the overlay on the main thread, doInBackground writes top_Bitmap on a
     * worker thread, and onPostExecute shows it in imgv; the confirm button ignores taps while the
     * overlay is up.
     */
    private class FocusTask extends AsyncTask<Bitmap, Context, String> {

        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... bm) {

            top_Bitmap = FOCUS(bm[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            imgv.setImageBitmap(top_Bitmap);

        }
    }

    // cuts the original bitmap with a softened mask
    private Bitmap FOCUS(Bitmap mask) {

        // A 1000 by 800 mask goes to 100 by 80 and back, then to 50 by 40 and back, giving soft
        // edges at full size before the cut.
        return AlphaCut(Original_Bitmap, BlurBitmap(BlurBitmap(mask, 10), 20));
    }

    private Bitmap Textures_Fit(Bitmap bm, Bitmap texturebm) {
        // Creates a blank ARGB_4444 bitmap of bm's size and draws the texture unscaled at its
        // top-left corner, so any part larger than bm is cropped.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(texturebm, 0f, 0f, null);
        return result;
    }


    @Override
    public void onBackPressed() {

        // With the stored "checkbox" flag or FinishActivityFlag set, super.onBackPressed closes
        // the screen with a slide animation; otherwise the warning panel is shown and the screen
        // stays.
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        boolean checkBox = sp.getBoolean("checkbox", false);

        if (checkBox)
            FinishActivityFlag = 1;
        else
            commonStuff.ShowPop(Warning_Panel);

        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();

        }
    }

    /**
     * send bitmap to another activity
     *
     * @param bmp       = image bitmap
     * @param act       = destination activity
     * @param nameOfKey =name of the bitmap that is we to retrieve
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {

        try {
            // Every send writes the same private file, replacing the one before; that is why
            // onCreate keys its Glide load by the file's modification time.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // The bitmap is recycled right after compressing, so a caller must not draw it
            // afterwards.
            bmp.recycle();
            Intent in1 = new Intent(this, act);
            // Only the file name travels in the intent, under nameOfKey; the receiving screen
            // opens it from private storage as retrieveBitmap does.
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when writing and starting succeeded; a failure keeps the screen open.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    private void TutorialMemory() {
        // commit writes the flag synchronously before returning.
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean("focus_tut", true);
        sp_Edit.commit();
    }

    private void TutorialCheck() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        boolean tutorialSeen = sp.getBoolean("focus_tut", false);
        if (tutorialSeen)
            Tutorial_view.setVisibility(View.INVISIBLE);
        else {
            commonStuff.ShowPop(Tutorial_view);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void ReleaseBitmapMemory() {
        // Each held bitmap is recycled and cleared; the null checks let this run with any of them
        // never loaded.
        if (final_Bitmap != null) {
            final_Bitmap.recycle();
            final_Bitmap = null;
        }
        if (Original_Bitmap != null) {
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if (Mask_bm != null) {
            Mask_bm.recycle();
            Mask_bm = null;
        }
        if (top_Bitmap != null) {
            top_Bitmap.recycle();
            top_Bitmap = null;
        }
        if (BG_bitmap != null) {
            BG_bitmap.recycle();
            BG_bitmap = null;
        }
        if (Blured_bm != null) {
            Blured_bm.recycle();
            Blured_bm = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The background step calls sendBitmap, which closes this screen when it succeeds; if it
     * fails, onPostExecute hides the overlay and the user stays here.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {

        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... bm) {

            sendBitmap(bm[0], Edit.class, "IMG");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }
    //background Task for blurring
    private class BlurImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap o) {
            super.onPostExecute(o);
            blured_imgv.setImageBitmap(o);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Blured_bm = Shoblur(Original_Bitmap, Blur_Intensity);
            return Blured_bm;
        }
    }

}
