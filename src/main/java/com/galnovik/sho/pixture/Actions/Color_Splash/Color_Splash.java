/*
 * Lets the user paint over a loaded photo and turns the painted area into a color splash. The
 * original pixels inside a blurred copy of the mask are kept, and they are passed to overlay
 * together with the toGrayscale output for the whole image. onCreate loads the image from the file
 * path in the "Native" extra with Glide, sizes the SelectionDrawingView to match the image view
 * after layout, and wires up the tool, size, apply, confirm and back buttons. The apply button
 * scales the painted mask to the image size and runs SplashTask, whose worker calls action and
 * whose main-thread end shows FINAL_BITMAP. Confirming needs a prior apply; SendTask then writes
 * FINAL_BITMAP to a private PNG and opens Edit with its name under "IMG".
 */
package com.galnovik.sho.pixture.Actions.Color_Splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileOutputStream;

public class Color_Splash extends AppCompatActivity {

    private ImageView imgv;
    private SelectionDrawingView canvasView;
    private ImageButton  true_btn, back_btn, erase_btn, brush_btn, i_btn, BGs_btn, BrushSize1, BrushSize2, BrushSize3, BrushSize4, BrushSize5, EraserSize1, EraserSize2, EraserSize3, EraserSize4, EraserSize5;
    /**
     * finalWidth and finalHeight hold 100 until imgv's first pre-draw replaces them with its
     * measured size. The brush count starts at 1 because the brush is the selected tool on entry,
     * so one more brush tap opens its size panel, while the eraser needs two taps.
     */
    private int finalHeight = 100, finalWidth = 100, BrushnumberOfclicks = 1, ErasenumberOfclicks = 0;
    /**
     * Mask_bm stays null until the apply button is first pressed, and the confirm button checks
     * for that. FINAL_BITMAP starts as the same object as Original_Bitmap and is replaced by each
     * finished SplashTask.
     */
    private Bitmap Mask_bm = null, FINAL_BITMAP = null, Original_Bitmap = null;
    private LinearLayout BrushSize_Panel, EraserSize_Panel, Warning_Panel, Tutorial_view;
    private FrameLayout progressBarLayout;
    private Myfilters myfilters = new Myfilters(this);
    private SHO_Filters sho_filters = new SHO_Filters();
    private FrameLayout.LayoutParams params;
    private com.rey.material.widget.Button Warning_cancelbtn, Warning_setbtn, IgotIt;
    private CheckBox checkBox;
    private ProgressView progressBar;
    /**
     * Both start at 30, the size the drawing view gets on load. Each tool's size is kept here
     * because the drawing view holds a single size and each tool button reapplies its own.
     */
    private int CurrentBrushSize = 30,CurrentEraserSize = 30;
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton[] EraserSizes = new ImageButton[5];

    private CommonStuff commonStuff = new CommonStuff();

    /**
     * Once FinishActivityFlag is 1, onBackPressed closes the screen; nothing sets it back to 0.
     * Brus_Size is the step between the five sizes, and 100 holds only until the resource value is
     * read in onCreate.
     */
    private int FinishActivityFlag = 0, Brus_Size = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color__effect);

        imgv = (ImageView) findViewById(R.id.ColorFx_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.ColorFx_draw_layout);
        true_btn = (ImageButton) findViewById(R.id.ColorFx_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.ColorFx_Back_Btn);
        BrushSize_Panel = (LinearLayout) findViewById(R.id.ColorFx_brush_size_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.ColorFx_eraser_size_panel);
        Tutorial_view = (LinearLayout) findViewById(R.id.ColorFx_Tutorial_view);
        erase_btn = (ImageButton) findViewById(R.id.ColorFx_erase_btn);
        brush_btn = (ImageButton) findViewById(R.id.ColorFx_brush_btn);
        i_btn = (ImageButton) findViewById(R.id.ColorFx_i_btn);
        BGs_btn = (ImageButton) findViewById(R.id.ColorFx_draw_setbtn);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarColorFx_Layout);
        BrushSize1 = (ImageButton) findViewById(R.id.ColorFx_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.ColorFx_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.ColorFx_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.ColorFx_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.ColorFx_BrushSize_5);
        EraserSize1 = (ImageButton) findViewById(R.id.ColorFx_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.ColorFx_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.ColorFx_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.ColorFx_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.ColorFx_EraserSize_5);
        progressBar = (ProgressView) findViewById(R.id.progressBarColorFx);
        Warning_Panel = (LinearLayout) findViewById(R.id.ColorFx_warning_panel);
        Warning_cancelbtn = (com.rey.material.widget.Button) findViewById(R.id.ColorFx_warning_closebtn);
        Warning_setbtn = (com.rey.material.widget.Button) findViewById(R.id.ColorFx_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_ColorFx);
        IgotIt = (com.rey.material.widget.Button) findViewById(R.id.ColorFx_Tutorial_got_btn);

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

        // These calls run before Brus_Size is read from resources, so they draw with 100 and mark
        // button 5 using the size 30. The icon code further down redraws every icon with the
        // resource value.
        BrushButtonsSelected(5);
        EraserButtonsSelected(5);

        brush_btn.setBackgroundResource(R.drawable.select);

        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);

        Warning_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);
        Tutorial_view.setVisibility(View.INVISIBLE);

        // The spinner runs until the image arrives; without a "Native" extra nothing is loaded, it
        // keeps running and Original_Bitmap stays null.
        progressBar.start();

        if (getIntent().hasExtra("Native")) {
            final String path = getIntent().getStringExtra("Native");
            File f = new File(path);
            // Glide decodes the file for a 1280 by 1280 target and calls onResourceReady on the
            // main thread, so the views can be touched there.
            Glide.with(this).load(f).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    Original_Bitmap = commonStuff.ScaleDownBitmap(resource);
                    FINAL_BITMAP = Original_Bitmap;
                    imgv.setImageBitmap(Original_Bitmap);

                    // imgv has no measured size until layout runs, so the drawing view is sized in
                    // a pre-draw listener instead of here.
                    ViewTreeObserver vto = imgv.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        public boolean onPreDraw() {

                            // Removing the listener first makes this run for one frame only;
                            // otherwise every redraw would call setLayoutParams and setImage
                            // again.
                            imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = imgv.getMeasuredHeight();
                            finalWidth = imgv.getMeasuredWidth();

                            // The drawing view gets the same box as imgv and is centered, so
                            // strokes land over the same screen area.
                            params = new FrameLayout.LayoutParams(
                                    finalWidth, finalHeight, Gravity.CENTER);
                            canvasView.setLayoutParams(params);
                            canvasView.setBrushColor(Color.parseColor("#f86233"));
                            canvasView.setBrushSize(30);
                            // The image is scaled with filtering to the view's box. Strokes are
                            // therefore in view coordinates until getScaleBitmap scales the mask
                            // back up.
                            canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                            // Returning true lets this frame go on to draw.
                            return true;
                        }
                    });
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                    // TutorialCheck reads "colorfx_tut" before TutorialMemory writes it, so the
                    // tutorial opens on its own only the first time an image loads; swapping the
                    // two would hide it every time.
                    TutorialCheck();
                    TutorialMemory();
                }
            });
        }

        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tool tap puts the unprocessed image back in imgv while the user paints. It
                // also turns availability on so the next apply runs.
                imgv.setImageBitmap(Original_Bitmap);
                ErasenumberOfclicks++;
                canvasView.setBrushSize(CurrentEraserSize);
                canvasView.setAvailability(true);
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // Trace from brush mode: the first eraser tap takes the count from 0 to 1 and only
                // switches tool. A second tap reaches 2, opens the eraser size panel and drops
                // back to 1, so each further tap opens it again. Resetting the brush count to 0
                // means that going back to the brush also needs two taps before its panel opens.
                if (ErasenumberOfclicks == 2) {
                    commonStuff.ShowBar(EraserSize_Panel);
                    ErasenumberOfclicks = 1;
                }
                BrushnumberOfclicks = 0;
                canvasView.setEraser();
            }
        });
        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgv.setImageBitmap(Original_Bitmap);
                canvasView.setBrush();
                canvasView.setBrushSize(CurrentBrushSize);
                canvasView.setAvailability(true);
                BrushnumberOfclicks++;
                brush_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                if (BrushnumberOfclicks == 2) {
                    commonStuff.ShowBar(BrushSize_Panel);
                    BrushnumberOfclicks = 1;
                }
                ErasenumberOfclicks = 0;
            }
        });
        BGs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Original_Bitmap stays null until Glide delivers it; until then there is nothing
                // to apply.
                if (Original_Bitmap == null) return;
                ErasenumberOfclicks = 0;
                BrushnumberOfclicks = 0;
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // The mask is scaled to the full bitmap's size so that AlphaCut lines it up with
                // Original_Bitmap.
                Mask_bm = canvasView.getScaleBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight());
                // Availability is cleared after each apply and set again only by a tool tap.
                // Pressing apply twice without touching a tool therefore runs the effect once,
                // though Mask_bm is replaced both times.
                if (canvasView.getAvailability()) {
                    new SplashTask().execute(Mask_bm);
                }
                canvasView.setAvailability(false);
            }
        });
        i_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Tutorial_view);
            }
        });
        IgotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Tutorial_view);
            }
        });

        // b is a final copy of the index for the listener to capture. Button b+1 sets Brus_Size
        // times (b+1); with Brus_Size 20 the third button gives 60. CurrentBrushSize is set before
        // BrushButtonsSelected because that method draws the selected icon from it: 60/2 = 30, the
        // same as the unselected icon there, (3*20)/2.
        for (int x = 0; x<BrushSizes.length; x++){
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size * (b+1);
                    BrushButtonsSelected(b+1);

                    canvasView.setBrushSize(CurrentBrushSize);
                    commonStuff.HideBar(BrushSize_Panel);
                }
            });
        }
        // Same scheme for the eraser row, with its own size, so choosing a brush size leaves the
        // eraser size unchanged.
        for (int x = 0; x<EraserSizes.length; x++){
            final int b = x;
            EraserSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentEraserSize = Brus_Size * (b+1);
                    EraserButtonsSelected(b+1);
                    canvasView.setBrushSize(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);
                }
            });
        }
        // These overwrite the icons drawn earlier, now using the resource Brus_Size; button k gets
        // (Brus_Size*k)/2, and the third button of each row gets the selected icon.
        BrushSizes[0].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size)/2,Brus_Size));
        BrushSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*2)/2,Brus_Size));
        BrushSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size*3)/2,Brus_Size));
        BrushSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*4)/2,Brus_Size));
        BrushSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*5)/2,Brus_Size));

        EraserSizes[0].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size)/2,Brus_Size));
        EraserSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*2)/2,Brus_Size));
        EraserSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size*3)/2,Brus_Size));
        EraserSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*4)/2,Brus_Size));
        EraserSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size*5)/2,Brus_Size));

        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mask_bm is non-null only after apply was pressed at least once, so confirming
                // before any apply opens the tutorial instead of sending.
                if (Mask_bm != null) {
                    new SendTask().execute(FINAL_BITMAP);
                } else {
                    commonStuff.ShowPop(Tutorial_view);
                }
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box stores "checkbox" as true, so later back presses close the screen
                // without this panel.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // Setting the flag before calling onBackPressed makes that call finish the screen
                // whether or not the box was ticked.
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
    }

    /**
     * ID is 1-based (1 to 5). Any other value throws ArrayIndexOutOfBoundsException. Unselected
     * buttons get half of 1 to 5 times Brus_Size, as the first icons do, and the chosen one shows
     * the current brush size.
     */
    public void BrushButtonsSelected(int ID){

        for (int x = 0; x<BrushSizes.length; x++){
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x+1) *Brus_Size)/2,Brus_Size));
        }
        BrushSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize /2,Brus_Size));

    }
    /**
     * Same as BrushButtonsSelected for the eraser row: ID from 1 to 5 is marked using
     * CurrentEraserSize, and other IDs throw ArrayIndexOutOfBoundsException.
     */
    public void EraserButtonsSelected(int ID){

        for (int x = 0; x<EraserSizes.length; x++){
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x+1) *Brus_Size)/2,Brus_Size));
        }
        EraserSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize /2,Brus_Size));

    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bm. bm is drawn first, then mask is drawn with
     * DST_IN, which keeps each bm pixel scaled by the mask's alpha there. An opaque mask pixel
     * keeps it, a transparent one clears it, and alpha 128 leaves it about half visible. The mask
     * is drawn unscaled at the origin, so it must match bm's size to line up. Neither input is
     * changed.
     */
    public Bitmap AlphaCut(Bitmap bm, Bitmap mask){
        Bitmap result = Bitmap.createBitmap(bm.getWidth(),
                bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);
        return result;
    }
    /**
     * Shrinks bm by value in each dimension using integer division, then scales it back with
     * filtering, which softens edges. For example, 1000 by 750 with value 10 goes to 100 by 75 and
     * back. A side shorter than value becomes 0, and createScaledBitmap then throws
     * IllegalArgumentException.
     */
    private Bitmap BlurBitmap(Bitmap bm, int value){
        Bitmap result = Bitmap.createScaledBitmap(bm, bm.getWidth()/value, bm.getHeight()/value, true);
        return Bitmap.createScaledBitmap(result, bm.getWidth(),bm.getHeight(), true);
    }
    /**
     * Runs on SplashTask's worker thread. The mask is blurred by a factor of 10 so the painted
     * edge fades, then used to cut Original_Bitmap so only painted pixels remain. toGrayscale is
     * applied to the whole Original_Bitmap, and overlay receives that layer first and the cut
     * layer second.
     */
    private Bitmap action(Bitmap mask){
        Bitmap layer_Color = BlurBitmap(mask,10);
        layer_Color = AlphaCut(Original_Bitmap,layer_Color);
        Bitmap layer_BW = sho_filters.toGrayscale(Original_Bitmap);
        return sho_filters.overlay(layer_BW, layer_Color);
    }
    private Bitmap Textures_Fit(Bitmap bm, Bitmap texturebm){
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureCanvas = new Canvas(result);
        TextureCanvas.drawBitmap(texturebm, 0f, 0f, null);
        return result;
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when "checkbox" is stored as true or the warning's confirm button
        // has set the flag. Otherwise the back press just shows the warning panel.
        SharedPreferences data_get = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (data_get.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;
        } else {
            commonStuff.ShowPop(Warning_Panel);
        }
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * The bitmap is passed as a file name in app-private storage, not as bitmap data in the
     * Intent. "bitmap.png" is overwritten on each send. bmp is left to the garbage collector,
     * because the image view still shows it while the screen closes. When no effect has been
     * applied, FINAL_BITMAP is the same object as Original_Bitmap. The activity stays open if
     * writing fails.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The stream is closed before the Intent is started, so the whole file is written
            // before the next screen opens.
            stream.close();

            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when writing and starting the next screen both succeeded.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); finish();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker. The
     * overlay covers the screen while action runs, and imgv shows FINAL_BITMAP once it has been
     * set. The String result is always null.
     */
    private class SplashTask extends AsyncTask<Bitmap, Context, String> {
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String k) {
            super.onPostExecute(k);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            imgv.setImageBitmap(FINAL_BITMAP);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            FINAL_BITMAP = action(params[0]);
            return null;
        }
    }

    /**
     * Runs sendBitmap off the main thread so PNG encoding does not block the interface, and hides
     * the overlay again afterwards.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String k) {
            super.onPostExecute(k);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

    /**
     * Marks the tutorial as seen; commit writes the preference synchronously before returning.
     */
    private void TutorialMemory() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean("colorfx_tut", true);
        sp_Edit.commit();
    }

    /**
     * Opens the tutorial panel unless "colorfx_tut" is already stored as true, in which case the
     * panel stays hidden.
     */
    private void TutorialCheck() {
        SharedPreferences data_get = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (data_get.getBoolean("colorfx_tut", false)) {
            Tutorial_view.setVisibility(View.INVISIBLE);
        } else {
            commonStuff.ShowPop(Tutorial_view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void ReleaseBitmapMemory() {
        if (FINAL_BITMAP != null) {
            FINAL_BITMAP.recycle();
            FINAL_BITMAP = null;
        }
        if (Original_Bitmap != null) {
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if (Mask_bm != null) {
            Mask_bm.recycle();
            Mask_bm = null;
        }
        if (myfilters != null) {
            myfilters = null;
        }
        if (sho_filters != null){
            sho_filters = null;
        }
        if (commonStuff != null) {
            commonStuff = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }
}
