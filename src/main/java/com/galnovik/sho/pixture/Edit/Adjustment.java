/*
 * Loads the image whose file name arrives in the IMG extra, shows it in a GPUImageView and lets
 * the user tune contrast, brightness, saturation, warmth, vignette and sharpening. Each adjustment
 * has a button and a 0 to 100 slider, and only the chosen adjustment's slider is visible. Moving a
 * slider stores its value in a field and rebuilds a GPUImage filter group from all six values, so
 * the preview always reflects every setting. Each button click also starts FilterImageTask, which
 * runs a separate bitmap pipeline (setIMG) over Original_Bitmap into FINAL_BITMAP. The confirm
 * button takes the GPU-filtered bitmap, writes it to app storage off the UI thread and opens Edit
 * with its file name.
 */
package com.galnovik.sho.pixture.Edit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.galnovik.sho.pixture.android_image_editing_filters.filter.Vignette;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class Adjustment extends Activity {

    /**
     * Six sliders, one per adjustment; the button handlers keep exactly one of them VISIBLE and
     * set the rest to GONE.
     */
    private Slider contrast_seek, brightness_seek, saturation_seek, warm_seek, sharpen_seek, vigntte_seek;
    private LinearLayout Warning_Panel;
    /**
     * Original_Bitmap is decoded from the file in the intent. Vigntte_Bitmap starts as a
     * same-sized layer produced by Vignette and is replaced on every setIMG pass. FINAL_BITMAP
     * holds the result of the latest FilterImageTask.
     */
    private Bitmap Original_Bitmap, Vigntte_Bitmap = null, FINAL_BITMAP;
    private ImageButton back_btn, brightness_btn, vignette_btn, saturation_btn, warm_btn, contrast_btn, true_btn, sharpen_btn;
    private SHO_Filters sho_filters;
    private com.rey.material.widget.Button Warning_cancelbtn, Warning_setbtn;
    private CheckBox checkBox;
    private com.rey.material.widget.ProgressView progressBar;
    private FrameLayout progressBarLayout;
    /**
     * Slots are 0 contrast, 1 brightness, 2 saturation, 3 vignette, 4 warm, 5 sharpen;
     * AdjButtonsSelected takes the slot plus one.
     */
    private ImageButton[] Adjbtns = new ImageButton[6];
    private CommonStuff commonStuff = new CommonStuff();
    /**
     * FilterImageTask runs setIMG only while Thread_Flag is 1. FinishActivityFlag is set to 1 when
     * the warning panel's confirm button is pressed.
     */
    private int Thread_Flag = 1, FinishActivityFlag = 0;
    /**
     * Mirrors of the slider values on the 0 to 100 scale. A default of 50 maps to the neutral
     * midpoint for contrast, brightness, saturation and warmth, and 0 means no vignette and no
     * sharpening. Blur_opacity at 0 makes setIMG take setAdj_fx_withoutBlur.
     */
    private float Contrast_opacity = 50, Brightness_opacity = 50, Saturation_opacity = 50, Vigntte_opacity = 0, Blur_opacity = 0, Warm_opacity = 50, Sharpen_Opacity = 0;
    private GPUImageView mGPUImage;
    private List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
    /**
     * Replaced with a new group on each applyFilters call.
     */
    GPUImageFilterGroup filterGroup;
    private GPUImageBrightnessFilter BrightnessFilter;
    private GPUImageSaturationFilter SatFilter;
    private GPUImageContrastFilter ContrastFilter;
    /**
     * Built once in onCreate and reused by every filter group; applyFilters only changes its
     * start.
     */
    private GPUImageVignetteFilter VignetteFilter;
    private GPUImageWhiteBalanceFilter WarmFilter;
    /**
     * Normalized coordinates, so (0.5, 0.5) is the image centre used by the vignette.
     */
    PointF centerPoint = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjustment);
        Warning_Panel = (LinearLayout) findViewById(R.id.Adj_warning_panel);
        progressBar = (com.rey.material.widget.ProgressView) findViewById(R.id.progressBarAdj);
        Warning_cancelbtn = (com.rey.material.widget.Button) findViewById(R.id.Adj_warning_closebtn);
        Warning_setbtn = (com.rey.material.widget.Button) findViewById(R.id.Adj_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Adj);
        back_btn = (ImageButton) findViewById(R.id.Adj_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.Adj_True_Btn);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarAdj_Layout);
        Warning_Panel.setVisibility(View.INVISIBLE);
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
        sho_filters = new SHO_Filters();
        mGPUImage = (GPUImageView) findViewById(R.id.Adj_imageV);
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        // Black vignette around the centre with end 0.75; the 0.3 start is replaced by
        // applyFilters on the first slider move.
        VignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
        // Nothing is decoded or shown unless the IMG extra is present.
        if (getIntent().hasExtra("IMG")) {
            Original_Bitmap = retrieveBitmap("IMG");
            // A blank bitmap the size of the image is passed through Vignette, and the result
            // becomes the layer that the CPU pipeline blends in.
            Vigntte_Bitmap = Bitmap.createBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Vignette V = new Vignette(Vigntte_Bitmap);
            Vigntte_Bitmap = V.executeFilter();
            mGPUImage.setImage(Original_Bitmap);
        }
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        contrast_btn = (ImageButton) findViewById(R.id.Adj_Contrast_btn);
        brightness_btn = (ImageButton) findViewById(R.id.Adj_Brightness_btn);
        saturation_btn = (ImageButton) findViewById(R.id.Adj_Saturation_btn);
        vignette_btn = (ImageButton) findViewById(R.id.Adj_Vignette_btn);
        sharpen_btn = (ImageButton) findViewById(R.id.Adj_Sharpen_btn);
        warm_btn = (ImageButton) findViewById(R.id.Adj_Warm_btn);
        Adjbtns[0] = contrast_btn;
        Adjbtns[1] = brightness_btn;
        Adjbtns[2] = saturation_btn;
        Adjbtns[5] = sharpen_btn;
        Adjbtns[3] = vignette_btn;
        Adjbtns[4] = warm_btn;
        // Contrast starts selected, which matches the contrast slider being the only visible one
        // below.
        AdjButtonsSelected(1);
        contrast_seek = (Slider) findViewById(R.id.Contrast_Slider);
        brightness_seek = (Slider) findViewById(R.id.Brightness_Slider);
        saturation_seek = (Slider) findViewById(R.id.Saturation_Slider);
        vigntte_seek = (Slider) findViewById(R.id.Vignette_Slider);
        sharpen_seek = (Slider) findViewById(R.id.Sharpen_Slider);
        warm_seek = (Slider) findViewById(R.id.Warm_Slider);
        contrast_seek.setVisibility(View.VISIBLE);
        brightness_seek.setVisibility(View.GONE);
        saturation_seek.setVisibility(View.GONE);
        vigntte_seek.setVisibility(View.GONE);
        sharpen_seek.setVisibility(View.GONE);
        warm_seek.setVisibility(View.GONE);
        // Every slider spans 0 to 100. The false argument turns off animation.
        contrast_seek.setValueRange(0, 100, false);
        brightness_seek.setValueRange(0, 100, false);
        saturation_seek.setValueRange(0, 100, false);
        vigntte_seek.setValueRange(0, 100, false);
        sharpen_seek.setValueRange(0, 100, false);
        warm_seek.setValueRange(0, 100, false);
        // The position listeners are attached further down, so these initial values don't call
        // applyFilters, and the view stays unfiltered until a slider moves.
        contrast_seek.setValue(50, false);
        brightness_seek.setValue(50, false);
        saturation_seek.setValue(50, false);
        vigntte_seek.setValue(0, false);
        sharpen_seek.setValue(0, false);
        warm_seek.setValue(50, false);

        // Each adjustment button highlights its slot, shows only its own slider and starts the
        // background bitmap pass.
        warm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjButtonsSelected(5);
                contrast_seek.setVisibility(View.GONE);
                brightness_seek.setVisibility(View.GONE);
                saturation_seek.setVisibility(View.GONE);
                vigntte_seek.setVisibility(View.GONE);
                sharpen_seek.setVisibility(View.GONE);
                warm_seek.setVisibility(View.VISIBLE);
                onFilterChange();
            }
        });
        vignette_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjButtonsSelected(4);
                contrast_seek.setVisibility(View.GONE);
                brightness_seek.setVisibility(View.GONE);
                saturation_seek.setVisibility(View.GONE);
                vigntte_seek.setVisibility(View.VISIBLE);
                sharpen_seek.setVisibility(View.GONE);
                warm_seek.setVisibility(View.GONE);
                onFilterChange();
            }
        });
        sharpen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjButtonsSelected(6);
                contrast_seek.setVisibility(View.GONE);
                brightness_seek.setVisibility(View.GONE);
                saturation_seek.setVisibility(View.GONE);
                vigntte_seek.setVisibility(View.GONE);
                sharpen_seek.setVisibility(View.VISIBLE);
                warm_seek.setVisibility(View.GONE);
                onFilterChange();
            }
        });
        contrast_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdjButtonsSelected(1);
                contrast_seek.setVisibility(View.VISIBLE);
                brightness_seek.setVisibility(View.GONE);
                saturation_seek.setVisibility(View.GONE);
                vigntte_seek.setVisibility(View.GONE);
                sharpen_seek.setVisibility(View.GONE);
                warm_seek.setVisibility(View.GONE);
                onFilterChange();
            }
        });
        saturation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjButtonsSelected(3);
                contrast_seek.setVisibility(View.GONE);
                brightness_seek.setVisibility(View.GONE);
                saturation_seek.setVisibility(View.VISIBLE);
                vigntte_seek.setVisibility(View.GONE);
                sharpen_seek.setVisibility(View.GONE);
                warm_seek.setVisibility(View.GONE);
                onFilterChange();
            }
        });
        brightness_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjButtonsSelected(2);
                contrast_seek.setVisibility(View.GONE);
                brightness_seek.setVisibility(View.VISIBLE);
                saturation_seek.setVisibility(View.GONE);
                vigntte_seek.setVisibility(View.GONE);
                sharpen_seek.setVisibility(View.GONE);
                warm_seek.setVisibility(View.GONE);
                onFilterChange();
            }
        });
        // Each slider stores its new value and rebuilds the whole GPU filter group from all six
        // stored values.
        contrast_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Contrast_opacity = newValue;
                RefreshFilters();
            }
        });
        brightness_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Brightness_opacity = newValue;
                RefreshFilters();
            }
        });
        vigntte_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Vigntte_opacity = newValue;
                RefreshFilters();
            }
        });
        saturation_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Saturation_opacity = newValue;
                RefreshFilters();
            }
        });
        warm_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Warm_opacity = newValue;
                RefreshFilters();
            }
        });
        sharpen_seek.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Sharpen_Opacity = newValue;
                // Same effect as RefreshFilters, with the arguments passed directly.
                applyFilters(Contrast_opacity, Brightness_opacity, Saturation_opacity, Vigntte_opacity, Warm_opacity, Sharpen_Opacity);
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
                // SetFiltersToSave reads the filtered bitmap on the UI thread, before SendTask
                // shows the progress view and writes it out in the background.
                new SendTask().execute(SetFiltersToSave());
            }
        });

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved as "checkbox" in the private "pixture" preferences; commit
                // writes it synchronously before the screen closes.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                FinishActivityFlag = 1;   //flag to finish current activity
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
     * Starts a new FilterImageTask on every call; tasks are not cancelled or merged.
     */
    public void onFilterChange() {
        new FilterImageTask().execute();
    }

    /**
     * The contrast, vignette and warm arguments arrive already scaled by setIMG. Besides returning
     * the result, this replaces the Vigntte_Bitmap field with ProcessingBitmap's output, so each
     * pass starts from the previous pass's vignette layer.
     */
    public Bitmap setAdj_fx_withoutBlur(Bitmap src, float Contrast_opacity, float Brightness_opacity, int Saturation_opacity, float Vigntte_opacity, float Warm_opacity) {
        SHO_Filters sho_filters = new SHO_Filters();
        Bitmap bitmap;
        // The steps run in this order: contrast/brightness, then saturation, then warm scaling,
        // then the vignette blend and overlay at Vigntte_opacity, which setIMG passes as the
        // slider's value / 100.
        bitmap = sho_filters.ColorScale(setSaturation(setContrast_Brightness(src, Contrast_opacity, Brightness_opacity), Saturation_opacity), Warm_opacity, 1, 1, 1);
        Vigntte_Bitmap = sho_filters.ProcessingBitmap(bitmap, Vigntte_Bitmap, 2);
        // The vignette layer is drawn over the adjusted image.
        return overlay(bitmap, sho_filters.ColorScale(Vigntte_Bitmap, 1, 1, 1, Vigntte_opacity));
    }

    /**
     * Maps slider values to the pipeline's scales. Contrast becomes 1 + value / 50, so 50 gives
     * 2.0 and 100 gives 3.0. Vignette and warmth are divided by 100, so 50 gives 0.5. Saturation
     * is passed as an int and divided by 100 later in setSaturation.
     */
    public Bitmap setIMG(Bitmap bm) {
        Bitmap adjBitmap = null;
        if (Blur_opacity == 0)
            adjBitmap = setAdj_fx_withoutBlur(bm, 1 + (Contrast_opacity / 50), Brightness_opacity, (int) Saturation_opacity, Vigntte_opacity / 100, Warm_opacity / 100);
        else
            adjBitmap = setAdj_fx(bm, 1 + (Contrast_opacity / 50), Brightness_opacity, (int) Saturation_opacity, Vigntte_opacity / 100, Blur_opacity, Warm_opacity / 100);
        return adjBitmap;
    }

    /**
     * Same chain as setAdj_fx_withoutBlur; setIMG picks this one when Blur_opacity is nonzero.
     */
    public Bitmap setAdj_fx(Bitmap src, float contrast, float brightness, int Saturation_opac, float vigntte, float Blur_opacity, float warm_opacity) {
        SHO_Filters sho_filters = new SHO_Filters();
        Bitmap bitmap;
        bitmap = sho_filters.ColorScale(setSaturation(setContrast_Brightness(src, contrast, brightness), Saturation_opac), warm_opacity, 1, 1, 1);
        Vigntte_Bitmap = sho_filters.ProcessingBitmap(bitmap, Vigntte_Bitmap, 2);
        return overlay(bitmap, sho_filters.ColorScale(Vigntte_Bitmap, 1, 1, 1, vigntte));

    }

    /**
     * The result is sized to bmp1. bmp2 is drawn at the origin with no paint, so its alpha decides
     * how much of bmp1 shows through, and anything past bmp1's bounds is clipped.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Scales the longer side to exactly 1280 and keeps the aspect ratio, enlarging smaller images
     * too. For example, 4000x3000 gives ratio 0.75 and 1280x960. A square image takes the else
     * branch and becomes 1280x1280, and the int cast truncates the shorter side.
     */
    public Bitmap ScaleDownBitmap(Bitmap bm) {
        float w = bm.getWidth();
        float h = bm.getHeight();
        Bitmap bitmap;
        if (w > h) {
            float ratio = h / w;
            bitmap = Bitmap.createScaledBitmap(bm, 1280, (int) (1280 * ratio), false);
        } else {
            float ratio = w / h;
            bitmap = Bitmap.createScaledBitmap(bm, (int) (1280 * ratio), 1280, false);
        }
        return bitmap;
    }

    public Bitmap setContrast_Brightness(Bitmap src, float Contrast_opacity, float Brightness_opacity) {
        SHO_Filters sho_filters = new SHO_Filters();
        return sho_filters.changeBitmapContrastBrightness(src, Contrast_opacity, Brightness_opacity);
    }

    /**
     * The output is sized to Original_Bitmap, not imgBitmap. The identity filter set first is
     * replaced before drawing. progress / 100 feeds ColorMatrix.setSaturation, where 0 is
     * greyscale and 1 leaves colours unchanged, so 50 gives half saturation.
     */
    public Bitmap setSaturation(Bitmap imgBitmap, int progress) {
        ColorMatrix colorMatrix = new ColorMatrix();
        ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint cmPaint = new Paint();
        cmPaint.setColorFilter(cmFilter);

        Bitmap canvasBitmap = Bitmap.createBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasBitmap);
        colorMatrix.setSaturation(progress / 100.0f);
        ColorMatrixColorFilter cmFilter1 = new ColorMatrixColorFilter(colorMatrix);
        cmPaint.setColorFilter(cmFilter1);
        cv.drawBitmap(imgBitmap, 0, 0, cmPaint);
        return canvasBitmap;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap sharpen(Bitmap original, float value) {
        float[] coefficients = {
                0.0f, -value, 0.0f,
                -value, 4 * value + 1.0f, -value,
                0.0f, -value, 0.0f
        };

        Bitmap bitmap = Bitmap.createBitmap(
                original.getWidth(),
                original.getHeight(),
                Bitmap.Config.ARGB_8888);

        // A RenderScript context is created and destroyed on every call. U8_4 matches the four
        // 8-bit channels of ARGB_8888.
        RenderScript rs = RenderScript.create(this);

        Allocation allocIn = Allocation.createFromBitmap(rs, original);
        Allocation allocOut = Allocation.createFromBitmap(rs, bitmap);

        ScriptIntrinsicConvolve3x3 convolution =
                ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        convolution.setInput(allocIn);
        convolution.setCoefficients(coefficients);
        convolution.forEach(allocOut);

        allocOut.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Clears the highlight on all six buttons, then highlights slot ID - 1, so ID must be between
     * 1 and 6.
     */
    public void AdjButtonsSelected(int ID) {
        for (int x = 0; x < Adjbtns.length; x++) {
            Adjbtns[x].setBackgroundColor(Color.TRANSPARENT);
        }
        Adjbtns[ID - 1].setBackgroundResource(R.drawable.select);
    }

    /**
     * The extra holds a file name in app-private storage. Any failure is printed and the method
     * returns null.
     */
    public Bitmap retrieveBitmap(String nameOfKey) {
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


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation runs as this screen closes on the way back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Always writes to "bitmap.png", replacing the previous file. PNG is lossless, so the quality
     * argument has no effect. bmp is recycled right after the write, so callers must not use it
     * afterwards. SendTask calls this from its background thread.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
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
            return;
        }
        // Reached only when writing and starting succeeded, so a failure keeps this screen and
        // the one in Edit.Edit_Activity open.
        overridePendingTransition(0, 0);
        Edit.Edit_Activity.finish();
        System.gc();
        finish();
    }

    /**
     * Shows the progress view on the UI thread before the background save and hides it afterwards.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {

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

        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {
            // The Native extra is removed from Edit.Edit_Intent before the new Edit screen is
            // started.
            if (Edit.Edit_Intent.hasExtra("Native")) {
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }

    }

    //Background Processes - --- - - -- - - - - -- - - - - - - - --- - - - - -- - - - - - - - - -- - -  -- - -
    private class FilterImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap o) {
            super.onPostExecute(o);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (Thread_Flag == 1) {
                FINAL_BITMAP = setIMG(Original_Bitmap);
            }
            return FINAL_BITMAP;
        }
    }

    /**
     * A new group is built on each call in this order: contrast, brightness, saturation, white
     * balance, vignette, sharpen. At the default values, contrast gives 1.0, brightness 0,
     * saturation 1.0, temperature 6000 and tint 0, while vignette start is 0.75 and sharpen 0.
     */
    private void applyFilters(float contrast, float brightness, float saturation, float vigntte, float warm, float sharpen) {
        // Every filter is new on each call except the shared VignetteFilter.
        filterGroup = new GPUImageFilterGroup();
        // range maps 0 to 100 linearly onto each span; for example, contrast 75 gives 1.5.
        filterGroup.addFilter(new GPUImageContrastFilter(range((int) contrast, 0.0f, 2.0f)));
        filterGroup.addFilter(new GPUImageBrightnessFilter(range((int) brightness, -0.5f, 0.5f)));
        filterGroup.addFilter(new GPUImageSaturationFilter(range((int) saturation, 0, 2.0f)));
        // No slider sets the tint, so it stays at GPUImage's neutral 0.
        filterGroup.addFilter(new GPUImageWhiteBalanceFilter(range((int) warm, 4000.0f, 8000.0f), 0.0f));
        // The span runs backwards, so a higher value moves the dark edge inward; for example, 40
        // gives 0.75 - 0.75 * 0.4 = 0.45. The end stays at the 0.75 set in onCreate.
        VignetteFilter.setVignetteStart(range((int) vigntte, 0.75f, 0.0f));
        filterGroup.addFilter(VignetteFilter);
        filterGroup.addFilter(new GPUImageSharpenFilter(range((int) sharpen, 0, 2.0f)));
        // Setting the group re-renders the preview with all six values.
        mGPUImage.setFilter(filterGroup);
    }

    private void RefreshFilters() {
        applyFilters(Contrast_opacity, Brightness_opacity, Saturation_opacity, Vigntte_opacity, Warm_opacity, Sharpen_Opacity);
    }

    /**
     * Linear interpolation from start at 0 to end at 100, and it also works when start is greater
     * than end. Callers cast float values to int, so fractions are dropped.
     */
    protected float range(final int percentage, final float start, final float end) {
        return ((end - start) * percentage / 100.0f) + start;
    }

    /**
     * Renders the image through whatever filter is currently set on mGPUImage.
     */
    private Bitmap SetFiltersToSave() {
        return mGPUImage.getGPUImage().getBitmapWithFilterApplied();
    }
}
