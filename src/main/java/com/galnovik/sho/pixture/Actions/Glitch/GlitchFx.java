/*
 * Turns a bitmap into a glitch image. Two selectors map an index 0 to 9 to one of ten GlitchN
 * recipes, some after first passing the bitmap through a Myfilters filter. Seven recipes first
 * blend a texture resource, scaled to the input's size, onto the image, and every recipe ends in
 * doGlitch. doGlitch splits the image into red, blue and green tinted copies, shifts one copy
 * right, masks a glitch texture by the image and shifts it left, then layers the parts back
 * together. Resource ids come from the Glitch_Buttons tables by fixed index.
 */
package com.galnovik.sho.pixture.Actions.Glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;

public class GlitchFx {

    private Context context;
    SHO_Filters sho_filters = new SHO_Filters();

    Glitch_Buttons glitch_buttons = new Glitch_Buttons();

    private Myfilters myfilers;

    public GlitchFx(Context context) {
        this.context = context;
        this.myfilers = new Myfilters(context);
    }


    /**
     * Uses the same index-to-recipe mapping as ChooseGlitch, but with shifts of only 1 to 3
     * pixels. An index outside 0 to 9 matches no case and returns null; for example, index 7 gives
     * Glitch_3 with a colour shift of 3 and a mask shift of 1.
     */
    public Bitmap ChooseGlitchIcons(Bitmap bitmap, int Glitch_Fx) {
        Bitmap Glitch_bm = null;
        switch (Glitch_Fx) {
            case 0:
                Glitch_bm = Glitch_1(bitmap, 2, 1);
                break;

            case 1:
                Glitch_bm = Glitch_6(bitmap, 2, 1);
                break;

            case 2:
                Glitch_bm = Glitch_9(myfilers.Filter_13(bitmap), 2, 1);
                break;

            case 3:

                Glitch_bm = Glitch_4(myfilers.Filter_11(bitmap), 2, 1);
                break;

            case 4:
                Glitch_bm = Glitch_5(bitmap, 2, 1);
                break;

            case 5:
                Glitch_bm = Glitch_2(myfilers.Filter_10(bitmap), 2, 1);
                break;

            case 6:
                // A Filter_8 copy at opacity 200 is overlaid on the original before glitching;
                // ChooseGlitch uses 128 here.
                Glitch_bm = Glitch_7(myfilers.overlay(bitmap, myfilers.adjustOpacity(myfilers.Filter_8(bitmap), 200)), 2, 1);
                break;

            case 7:
                Glitch_bm = Glitch_3(bitmap, 3, 1);
                break;

            case 8:
                Bitmap temp_bm = myfilers.Filter_4(bitmap);
                Glitch_bm = Glitch_8(temp_bm, 1, 1);
                break;

            case 9:
                // temp_bm is declared in case 8, but the declaration's scope is the whole switch
                // block, so case 9 can assign it without declaring it again.
                temp_bm = myfilers.Filter_4(bitmap);
                Glitch_bm = Glitch_10(temp_bm, 1, 1);
                break;
        }

        return Glitch_bm;
    }

    /**
     * Colour shifts range from 10 to 30 pixels and mask shifts from 6 to 20, and an unknown index
     * returns null. For example, index 9 runs Filter_4 and then Glitch_10, shifting the red copy
     * 10 pixels right and the mask 20 pixels left.
     */
    public Bitmap ChooseGlitch(Bitmap bitmap, int Glitch_Fx) {
        Bitmap Glitch_bm = null;
        switch (Glitch_Fx) {
            case 0:
                Glitch_bm = Glitch_1(bitmap, 20, 10);
                break;

            case 1:
                Glitch_bm = Glitch_6(bitmap, 20, 12);
                break;

            case 2:
                Glitch_bm = Glitch_9(myfilers.Filter_13(bitmap), 20, 12);
                break;

            case 3:
                Glitch_bm = Glitch_4(myfilers.Filter_11(bitmap), 20, 6);
                break;

            case 4:
                Glitch_bm = Glitch_5(bitmap, 20, 10);
                break;

            case 5:
                Glitch_bm = Glitch_2(myfilers.Filter_10(bitmap), 20, 15);
                break;

            case 6:
                Glitch_bm = Glitch_7(myfilers.overlay(bitmap, myfilers.adjustOpacity(myfilers.Filter_8(bitmap), 128)), 20, 6);
                break;
            case 7:
                Glitch_bm = Glitch_3(bitmap, 30, 8);
                break;

            case 8:
                Bitmap temp_bm = myfilers.Filter_4(bitmap);
                Glitch_bm = Glitch_8(temp_bm, 15, 10);
                break;

            case 9:
                temp_bm = myfilers.Filter_4(bitmap);
                Glitch_bm = Glitch_10(temp_bm, 10, 20);
                break;
        }

        return Glitch_bm;
    }


    /**
     * Texture path shared by most GlitchN methods. The texture is scaled to the input's exact size
     * so both inputs to ProcessingBitmap share one size, then blended with mode 7. The colour
     * passed to doGlitch, Color.RED, selects its red branch.
     */
    public Bitmap Glitch_1(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), R.drawable.glitch_texture_1);
        // Only this recipe converts its texture to RGB_565 before scaling; the others scale the
        // decoded texture as it is.
        GrainMask = GrainMask_origial.copy(Bitmap.Config.RGB_565, true);
        GrainMask = Bitmap.createScaledBitmap(GrainMask, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[0]);
    }


    /**
     * No texture pass: the filtered input goes straight to doGlitch with red and mask 1.
     */
    public Bitmap Glitch_2(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        return doGlitch(bitmap, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[1]);
    }


    /**
     * Color.BLUE makes the blue channel the one shifted.
     */
    public Bitmap Glitch_3(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        // Uses colour texture 1 and mask 2.
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_color[1]);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.BLUE, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[2]);
    }


    /**
     * Color.GREEN makes the green channel the one shifted.
     */
    public Bitmap Glitch_4(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_color[2]);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.GREEN, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[0]);
    }

    /**
     * No texture pass: green shift with mask 3.
     */
    public Bitmap Glitch_5(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        return doGlitch(bitmap, Color.GREEN, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[3]);
    }

    /**
     * Colour texture 3 with mask 7, the same mask Glitch_9 uses.
     */
    public Bitmap Glitch_6(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_color[3]);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[7]);
    }

    /**
     * No texture pass: red shift with mask 5.
     */
    public Bitmap Glitch_7(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        return doGlitch(bitmap, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[5]);
    }

    public Bitmap Glitch_8(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        // The blend texture is dust_1 rather than a Glitch_color entry, and mask 6 is used.
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), R.drawable.dust_1);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[6]);
    }

    public Bitmap Glitch_9(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_color[4]);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        GrainMask = sho_filters.ProcessingBitmap(bitmap, GrainMask, 7);

        //Glitch table: Color.BLUE , Color.RED , Color.GREEN
        return doGlitch(GrainMask, Color.RED, Colorshift_value, mask_shift, glitch_buttons.Glitch_Masks[7]);
    }

    public Bitmap Glitch_10(Bitmap bitmap, int Colorshift_value, int mask_shift) {
        Bitmap GrainMask;
        Bitmap GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_Flares[6]);
        GrainMask = Bitmap.createScaledBitmap(GrainMask_origial, bitmap.getWidth(), bitmap.getHeight(), false);
        // The flare texture is faded to opacity 200 before the blend, so the image shows through
        // it.
        GrainMask = sho_filters.ProcessingBitmap(bitmap, myfilers.adjustOpacity(GrainMask, 200), 7);
        GrainMask_origial = BitmapFactory.decodeResource(context.getResources(), glitch_buttons.Glitch_Flares[6]);

        return doGlitch(GrainMask, Color.RED, Colorshift_value, mask_shift , glitch_buttons.Glitch_Masks[9]);
    }



    /**
     * Expects Maskshift_value from 0 up to one less than the width, because GlitchLShiftBitmap
     * crops by it. Colorshift_value can be any integer, and a negative value moves the copy left.
     * Resources are decoded again on every call.
     */
    public Bitmap doGlitch(Bitmap glitch_bitmap, int color, int Colorshift_value, int Maskshift_value, int GlitchMaskID) {
        Bitmap final_bm;

        // This copy is the result only when color is not red, green or blue.
        Bitmap mergedBitmap = glitch_bitmap.copy(Bitmap.Config.RGB_565, true);


        // Each channel copy starts as a solid fill of the source's size and is combined with the
        // source in mode 2, so all three copies line up pixel for pixel.
        Bitmap redBM = Bitmap.createBitmap(glitch_bitmap.getWidth(), glitch_bitmap.getHeight(), Bitmap.Config.RGB_565);
        redBM.eraseColor(Color.RED);
        redBM = sho_filters.ProcessingBitmap(glitch_bitmap, redBM, 2);

        Bitmap blueBM = Bitmap.createBitmap(glitch_bitmap.getWidth(), glitch_bitmap.getHeight(), Bitmap.Config.RGB_565);
        blueBM.eraseColor(Color.BLUE);
        blueBM = sho_filters.ProcessingBitmap(glitch_bitmap, blueBM, 2);


        Bitmap greenBM = Bitmap.createBitmap(glitch_bitmap.getWidth(), glitch_bitmap.getHeight(), Bitmap.Config.RGB_565);
        greenBM.eraseColor(Color.GREEN);
        greenBM = sho_filters.ProcessingBitmap(glitch_bitmap, greenBM, 2);

        //scale the glitch mask, cut it to the image's alpha and shift it left
        Bitmap GlitchMask = BitmapFactory.decodeResource(context.getResources(), GlitchMaskID);
        // For example, a mask shift of 12 on a 1000-pixel-wide image drops the mask's 12 leftmost
        // columns and repeats its last column across the 12 rightmost ones.
        GlitchMask = Bitmap.createScaledBitmap(GlitchMask, glitch_bitmap.getWidth(), glitch_bitmap.getHeight(), false);
        GlitchMask = AlphaCut(glitch_bitmap, GlitchMask);
        GlitchMask = GlitchLShiftBitmap(GlitchMask, Maskshift_value);

        // For blue and green, the two unshifted copies are merged first and the mask is overlaid
        // last. For red, the mask is the first layer and the three channel copies are blended over
        // it, with the shifted red copy on top.
        switch (color) {
            case Color.BLUE:
                blueBM = RShiftBitmap(blueBM, Colorshift_value);
                mergedBitmap = sho_filters.ProcessingBitmap(greenBM, redBM, 5);
                mergedBitmap = sho_filters.ProcessingBitmap(mergedBitmap, blueBM, 5);
                final_bm = sho_filters.overlay(mergedBitmap, GlitchMask);
                break;

            case Color.GREEN:
                greenBM = RShiftBitmap(greenBM, Colorshift_value);
                mergedBitmap = sho_filters.ProcessingBitmap(blueBM, redBM, 5);
                mergedBitmap = sho_filters.ProcessingBitmap(mergedBitmap, greenBM, 5);
                final_bm = sho_filters.overlay(mergedBitmap, GlitchMask);
                break;

            case Color.RED:

                redBM = RShiftBitmap(redBM, Colorshift_value);
                mergedBitmap = sho_filters.ProcessingBitmap(GlitchMask, greenBM, 5);
                mergedBitmap = sho_filters.ProcessingBitmap(mergedBitmap, blueBM, 5);
                mergedBitmap = sho_filters.ProcessingBitmap(mergedBitmap, redBM, 5);
                final_bm = mergedBitmap;
                break;

            default:
                final_bm = mergedBitmap;
        }

        return final_bm;
    }

    /**
     * The right-hand columns beyond the shift are cut off, and the left columns stay empty; for
     * example, a shift of 20 on a 500-pixel width puts source columns 0 to 479 at 20 to 499.
     */
    private Bitmap RShiftBitmap(Bitmap bitmap, int shift_value) {
        Bitmap return_bm;
        return_bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(return_bm);
        canvas.drawBitmap(bitmap, shift_value, 0, null);

        return return_bm;
    }

    /**
     * Cropping starts at x = shift_value, and the CLAMP shader stretches the crop's last column
     * over the freed right edge. A shift that is negative, or not smaller than the width, makes
     * createBitmap throw.
     */
    private Bitmap GlitchLShiftBitmap(Bitmap bitmap, int shift_value) {
        Bitmap return_bm;
        return_bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Bitmap cropped_bm = Bitmap.createBitmap(bitmap, shift_value, 0, bitmap.getWidth() - shift_value, bitmap.getHeight());
        Canvas canvas = new Canvas(return_bm);

        // Initialize a new Paint instance
        Paint mPaint = new Paint();
        // Initialize a new Shader instance
        Shader mShader = new BitmapShader(cropped_bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Set the paint shader
        mPaint.setShader(mShader);

        // Fill the whole canvas using the shader (BitmapShader); the edge is clamped
        canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), mPaint);

        return return_bm;
    }

    /**
     * The result has texture_1's size and colours, with each pixel's alpha multiplied by
     * texture_2's alpha at the same spot (DST_IN). ARGB_8888 keeps the transparent areas that this
     * produces.
     */
    private Bitmap AlphaCut(Bitmap texture_1, Bitmap texture_2) {

        Bitmap return_bm = Bitmap.createBitmap(texture_1.getWidth(), texture_1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(return_bm);

        Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint maskPaint = new Paint();

        TextureMaskCanvas.drawBitmap(texture_1, 0f, 0f, transparentPaint);

        // The paint drew texture_1 plainly first; only from here does it apply DST_IN, so the
        // order of the two draws matters.
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(texture_2, 0f, 0f, transparentPaint);

        return return_bm;

    }

}
