/*
 * Lets the user adjust an image, given by URI, with nine seek bars and shows the result in one
 * ImageView. While a bar moves, its listener only stores a factor in a field; only the hue bar
 * also redraws during movement. When a bar is released, setIMG runs. setIMG always starts again
 * from Original_Bitmap, tints it, and passes the scaled factors to setAdj_fx. setAdj_fx applies
 * contrast and brightness, then saturation, then per-channel scaling through SHO_Filters, then a
 * RenderScript sharpen, in that order. The factor fields, the loaded bitmap and the views found in
 * onCreate are the state the listeners and setIMG share.
 */
package com.galnovik.sho.pixture.Fx;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;

import java.io.IOException;

public class Filters_test extends AppCompatActivity
{
    ImageView imgV;
    TextView txtV;
    SeekBar hue_bar, brightness_bar, contrast_bar, saturation_bar, sharpness_bar, red_bar, green_bar, blue_bar, alpha_bar;

    /**
     * The decoded source image, assigned only in onCreate. setIMG tints it and setSaturation takes
     * its size, so every render works from this picture rather than from the last result.
     */
    Bitmap Original_Bitmap;

    /**
     * These hold values derived from the bars, not filter arguments. setIMG divides the channel
     * factors by 100, so these defaults of 100 reach ColorScale as 1.0.
     */
    float    hue_factor=30,
             red_factor=100,
             blue_factor =100,
             green_factor = 100,
             alpha_factor = 100;


    /**
     * With these starting values, saturation 100 becomes a 1.0 colour matrix, sharpness 0 gives
     * the identity kernel in sharpen, and brightness starts with no offset.
     */
    float    saturation_factor=100,
             sharpness_factor=0,
             brightness_factor=0,
             contrast_factor=100;

    /**
     * Used only for the hue tint. setAdj_fx and setContrast_Brightness create their own
     * SHO_Filters instance on each call.
     */
    SHO_Filters imageProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx);

        imgV = (ImageView) findViewById(R.id.Fx_imgV);
        hue_bar = (SeekBar) findViewById(R.id.Fx_hue_bar);
        contrast_bar = (SeekBar) findViewById(R.id.Fx_contrast_bar);
        brightness_bar = (SeekBar) findViewById(R.id.Fx_brightness_bar);
        saturation_bar= (SeekBar)findViewById(R.id.Fx_saturation_bar);
        sharpness_bar = (SeekBar)findViewById(R.id.Fx_sharpness_bar);
        red_bar = (SeekBar)findViewById(R.id.Fx_red_bar);
        green_bar = (SeekBar)findViewById(R.id.Fx_green_bar);
        blue_bar = (SeekBar)findViewById(R.id.Fx_blue_bar);
        alpha_bar = (SeekBar)findViewById(R.id.Fx_alfa_bar);
        txtV = (TextView)findViewById(R.id.Fx_txtV);

        imageProcessor = new SHO_Filters();

        // These starting positions match the initial hue_factor and contrast_factor. The fields
        // for the other bars keep their defaults until those bars first move.
        hue_bar.setProgress(30);
        contrast_bar.setProgress(100);

        // Listeners are attached only when the intent carries Edit_img_URI and its image loads.
        // Otherwise, moving the bars changes nothing.
        if (getIntent().hasExtra("Edit_img_URI"))
        {
            Uri imgURI = Uri.parse(getIntent().getStringExtra("Edit_img_URI"));
            try
            {
                // On IOException only the stack trace is printed, and Original_Bitmap stays null.
                Original_Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgURI);
                imgV.setImageBitmap(Original_Bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (Original_Bitmap == null) return;

            hue_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {

                    // Hue alone is applied to Original_Bitmap on every progress step as a preview.
                    // On release, setIMG redraws it with the other adjustments.
                    hue_factor = progress;
                    imgV.setImageBitmap(imageProcessor.tintImage(Original_Bitmap, (int) hue_factor));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            // This bar and every bar below it follow one pattern: onProgressChanged only records
            // the factor, and the full filter chain runs once, in onStopTrackingTouch. Dragging
            // therefore does not rebuild the image on every step.
            contrast_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    contrast_factor = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            brightness_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Centres the range on progress 250: progress 0 gives -250, 250 gives 0 and
                    // 300 gives 50. setIMG passes this offset on unscaled.
                    brightness_factor = progress-250;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            red_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Adding 1 keeps the factor at 1 or more. After setIMG divides by 100,
                    // progress 0 gives 0.01 rather than 0, and progress 99 gives 1.0. The green,
                    // blue and alpha bars use the same offset.
                    red_factor = progress+1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            green_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    green_factor = progress+1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            blue_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    blue_factor = progress+1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            alpha_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    alpha_factor = progress+1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            sharpness_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    sharpness_factor = progress;


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });

            saturation_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // setIMG casts this value to int, and setSaturation divides it by 100. A value
                    // of 0 therefore yields grayscale, and 100 leaves the colours as they are.
                    saturation_factor = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    setIMG();
                }
            });
        }
    }

    /**
     * Called from every bar's onStopTrackingTouch. Because each call rebuilds the image from
     * Original_Bitmap, a new setting replaces the earlier result instead of being stacked on top
     * of it.
     */
    public void setIMG()
    {
        // Converts raw factors to filter arguments. Contrast 0 gives 1.0 and contrast 100 gives
        // 3.0. Sharpness 50 gives 0.5. A channel factor of 30 gives 0.3. The hue is applied first.
        imgV.setImageBitmap(setAdj_fx(imageProcessor.tintImage(Original_Bitmap, (int) hue_factor), 1+(contrast_factor/50), brightness_factor, (int)saturation_factor, sharpness_factor/100, red_factor/100, blue_factor/100, green_factor/100, alpha_factor/100));
    }



    /**
     * Shows the converted arguments in txtV, then chains the filters from the inside out. Each
     * step takes the bitmap returned by the step before it, and the sharpened bitmap is returned.
     */
    public Bitmap setAdj_fx(Bitmap src, float Contrast_opacity, float Brightness_opacity, int Saturation_opacity, float Sharpen_opacity, float Red_opacity, float Blue_opacity, float Green_opacity, float Alpha_opacity)
    {
        txtV.setText("Br: "+ String.valueOf(Brightness_opacity) + "/ Con: "+ String.valueOf(Contrast_opacity) +
                     "/ Sat: "+ String.valueOf(Saturation_opacity) + "/ Sha: "+ String.valueOf(Sharpen_opacity) +
                     "/ R: "  + String.valueOf(Red_opacity)   +
                     "/ G: "  + String.valueOf(Green_opacity) +
                     "/ B: "  + String.valueOf(Blue_opacity)  +
                     "/ A: "  + String.valueOf(Alpha_opacity));

        SHO_Filters sho_filters = new SHO_Filters();
        // The parameters arrive in the order red, blue, green, alpha, but ColorScale receives red,
        // green, blue, alpha. setIMG supplies its channel factors in the red, blue, green order
        // that this signature expects.
        return sharpen(sho_filters.ColorScale(setSaturation(setContrast_Brightness(src, Contrast_opacity, Brightness_opacity), Saturation_opacity), Red_opacity, Green_opacity, Blue_opacity, Alpha_opacity),Sharpen_opacity);
    }

    /**
     * Forwards to a fresh SHO_Filters instance. Contrast_opacity is already the multiplier built
     * in setIMG, and Brightness_opacity is the offset built in the brightness listener.
     */
    public Bitmap setContrast_Brightness(Bitmap src, float Contrast_opacity, float Brightness_opacity)
    {
        SHO_Filters sho_filters = new SHO_Filters();
        return sho_filters.changeBitmapContrastBrightness(src, Contrast_opacity, Brightness_opacity);
    }


    // Applies a 3x3 sharpening kernel whose strength is given by value
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap sharpen(Bitmap original, float value)
    {
        // The weights sum to 1, since four times -value plus 4*value+1 is 1, so flat regions keep
        // their colour. A value of 0 gives the identity kernel; 0.5 gives a centre weight of 3
        // with neighbours of -0.5.
        float[] coefficients = new float[] {
                0, -value, 0,
                -value, (4 * value + 1), -value,
                0,-value,  0
        };

        // ARGB_8888 stores four 8-bit channels per pixel, which matches the U8_4 element the
        // intrinsic is created with.
        Bitmap bitmap = Bitmap.createBitmap(
                original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);

        // A new RenderScript context is created on each call and destroyed once the result has
        // been copied out, so no context is held between renders.
        RenderScript rs = RenderScript.create(this);

        Allocation allocIn = Allocation.createFromBitmap(rs, original);
        Allocation allocOut = Allocation.createFromBitmap(rs, bitmap);

        ScriptIntrinsicConvolve3x3 convolution
                = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        convolution.setInput(allocIn);
        convolution.setCoefficients(coefficients);
        convolution.forEach(allocOut);

        // Copies the convolution result into the Java bitmap before rs.destroy() releases the
        // context.
        allocOut.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Draws imgBitmap through a saturation colour matrix onto a new bitmap. That bitmap takes
     * Original_Bitmap's width and height, not imgBitmap's, and imgBitmap is drawn at its top-left
     * corner.
     */
    public Bitmap setSaturation(Bitmap imgBitmap, int progress)
    {
        ColorMatrix colorMatrix = new ColorMatrix();
        ColorMatrixColorFilter cmFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint cmPaint = new Paint();
        cmPaint.setColorFilter(cmFilter);

        Bitmap canvasBitmap = Bitmap.createBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(canvasBitmap);

        // Divides progress by 100, so 100 becomes 1.0 and 50 becomes 0.5. A new
        // ColorMatrixColorFilter is then built from the updated matrix and replaces the filter set
        // on the paint above, before the draw.
        colorMatrix.setSaturation(progress/100.0f);
        ColorMatrixColorFilter cmFilter1 = new ColorMatrixColorFilter(colorMatrix);
        cmPaint.setColorFilter(cmFilter1);
        cv.drawBitmap(imgBitmap, 0, 0, cmPaint);

        return canvasBitmap;
    }
}
