/*
 * Turns one input bitmap into a styled copy, with each numbered filter built from a few shared
 * steps. Many filters run setAdj_fx (contrast and brightness, then saturation, then per-channel
 * colour scale) and flatten the result onto white with White_BG. Others blend in a drawable
 * texture or a solid colour through sho_filters.ProcessingBitmap with a mode number, or lay a
 * half-transparent processed copy back over the original. Some filters reuse others, so changing
 * Filter_3, Filter_5 or Filter_6 also changes the filters built on them. The context is needed to
 * decode drawables and for Shoblur.
 */
package com.galnovik.sho.pixture.Fx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;

import net.alhazmy13.imagefilter.ImageFilter;

/**
 * Holds the Context, the texture resource table and one SHO_Filters instance, which all filters
 * share.
 */
public class Myfilters {

    /**
     * Must be non-null for every filter that decodes a drawable or blurs (10, 12, 20 to 24, 31,
     * 32, 34, 35).
     */
    private Context context;

    public Myfilters(Context context) {
        this.context = context;
    }


    /**
     * Only indexes 0 to 4 are valid. Filter_24 uses 0, Filter_22 uses 1, Filter_21 uses 2,
     * Filter_20 uses 3 and Filter_10 uses 4.
     */
    public int[] Filters_BGs = new int[]{R.drawable.filterbg_1, R.drawable.filterbg_2, R.drawable.filterbg_3, R.drawable.filterbg_4, R.drawable.filterbg_5};

    //*Sho_Filters_Class_Initialized*
    SHO_Filters sho_filters = new SHO_Filters();

    /**
     * Return Filter of Original Converted Bitmap
     */

    public Bitmap Filter_1(Bitmap bm) {
        // Brightness -43, contrast 1.34 and saturation 114 (x1.14) come first, then channel
        // scales, with alpha scaled by 0.82. White_BG then flattens any partial transparency
        // against opaque white instead of leaving it see-through.
        Bitmap imgBitmap = setAdj_fx(bm, -43.00f, 1.34f, 114, 1.06f, 1.01f, 1.04f, 0.82F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_2(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -64.00f, 1.74f, 114, 1.10f, 1.06f, 1.06f, 0.75F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_3(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -64.00f, 1.74f, 114, 1.10f, 1.06f, 1.11f, 1.07F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_4(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -57.00f, 1.12f, 114, 1.10f, 1.06f, 1.11f, 0.76F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_5(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -23.00f, 1.74f, 114, 1.1f, 1.06f, 1.14f, 1.24F);
        imgBitmap = White_BG(imgBitmap);
        // The flattened result is cut to alpha 128 (about 50%) and drawn over the untouched input.
        // Half of the effect shows, and the original shows through the rest.
        imgBitmap = overlay(bm, adjustOpacity(imgBitmap, 128));
        return imgBitmap;
    }

    public Bitmap Filter_6(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -125.00f, 2.02f, 128, 1.1f, 1.06f, 1.13f, 0.73F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_7(Bitmap bm) {
        // Saturation 0 makes the image grey before the channel scales of 1.1, 1.06 and 1.13 are
        // applied. Filters 8, 9 and 10 share this grey-then-scale pattern.
        Bitmap imgBitmap = setAdj_fx(bm, 7.00f, 1.00f, 0, 1.1f, 1.06f, 1.13f, 1.09F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_8(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -125.00f, 2.02f, 0, 1.1f, 1.06f, 1.13f, 0.83F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_9(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -34.00f, 1.90f, 0, 1.1f, 1.06f, 1.13f, 0.83F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_10(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, 30.00f, 1.00f, 0, 1.1f, 1.06f, 1.13f, 0.73F);
        imgBitmap = White_BG(imgBitmap);

        /// *BG From Drawable*
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Filters_BGs[4]);
        // The texture is scaled to the input's exact size so both layers line up pixel for pixel
        // in ProcessingBitmap. The false flag turns off bilinear filtering when scaling.
        bitmap = Bitmap.createScaledBitmap(bitmap, bm.getWidth(), bm.getHeight(), false);

        // The flattened adjusted image is the base and the texture is the layer, blended with mode
        // 3.
        return sho_filters.ProcessingBitmap(imgBitmap, bitmap, 3);
    }

    public Bitmap Filter_11(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -3.00f, 1.00f, 108, 1.49f, 1.26f, 1.13f, 0.83F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_12(Bitmap bm) {
        Bitmap imgBitmap = bm;
        // A blur of strength 10 is blended back over the sharp image with mode 6. The result is
        // then tinted with a solid colour in mode 7.
        imgBitmap = sho_filters.ProcessingBitmap(imgBitmap, sho_filters.Shoblur(imgBitmap, 10, context), 6);
        imgBitmap = ColorFilter(imgBitmap, "#493c28", 7);
        return imgBitmap;
    }

    public Bitmap Filter_13(Bitmap bm) {
        Bitmap imgBitmap = bm;
        // *CALLING ANOTHER FILTER two Compinations*
        imgBitmap = Filter_6(imgBitmap);
        imgBitmap = ColorFilter(imgBitmap, "#ffffeb", 2);
        return imgBitmap;
    }

    public Bitmap Filter_14(Bitmap bm) {
        Bitmap imgBitmap = bm;
        imgBitmap = Filter_5(imgBitmap);
        imgBitmap = ColorFilter(imgBitmap, "#725546", 6);
        imgBitmap = ColorFilter(imgBitmap, "#054e61", 5);
        // Two tints are stacked on Filter_5's output. The result goes back over the original input
        // at opacity 148 (about 58%).
        imgBitmap = overlay(bm, adjustOpacity(imgBitmap, 148));
        return imgBitmap;
    }

    public Bitmap Filter_15(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, 7.00f, 1.00f, 140, 1.57f, 1.16f, 0.84f, 0.77F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_16(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -80.00f, 1.60f, 46, 1.49f, 1.16f, 0.84f, 0.77F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_17(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -74.00f, 1.00f, 46, 1.48f, 1.16f, 0.84f, 0.77F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_18(Bitmap bm) {

        //*Converting Solid Color to Bitmap*
        Bitmap SolidColor_bm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        // The solid layer matches the input size. It uses ARGB_4444, which keeps 4 bits per
        // channel.
        SolidColor_bm.eraseColor(Color.parseColor("#6c2133"));
        return sho_filters.ProcessingBitmap(bm, SolidColor_bm, 5);
    }

    public Bitmap Filter_19(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -16.00f, 1.00f, 170, 1.17f, 0.97f, 1.27f, 0.85F);
        return White_BG(imgBitmap);
    }

    public Bitmap Filter_20(Bitmap bm) {
        Bitmap imgBitmap = bm;

        /// *BG From Drawable*
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), Filters_BGs[3]);
        texture = Bitmap.createScaledBitmap(texture, bm.getWidth(), bm.getHeight(), false);

        return sho_filters.ProcessingBitmap(imgBitmap, texture, 6);
    }

    public Bitmap Filter_21(Bitmap bm) {
        Bitmap imgBitmap = bm;

        /// *BG From Drawable*
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), Filters_BGs[2]);
        texture = Bitmap.createScaledBitmap(texture, bm.getWidth(), bm.getHeight(), false);

        imgBitmap = sho_filters.ProcessingBitmap(imgBitmap, texture, 6);
        // The same texture is blended twice in mode 6, so its effect is applied a second time on
        // top of the first result.
        return sho_filters.ProcessingBitmap(imgBitmap, texture, 6);
    }

    public Bitmap Filter_22(Bitmap bm) {
        Bitmap imgBitmap = bm;

        /// *BG From Drawable*
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), Filters_BGs[1]);
        texture = Bitmap.createScaledBitmap(texture, bm.getWidth(), bm.getHeight(), false);
        return sho_filters.ProcessingBitmap(imgBitmap, texture, 6);
    }

    public Bitmap Filter_23(Bitmap bm) {
        Bitmap imgBitmap = bm;
        // *CALLING ANOTHER FILTER two Compinations*
        imgBitmap = Filter_3(imgBitmap);
        // Blends at opacity 90 (about 35%), using SHO_Filters' own overlay rather than this
        // class's overlay.
        imgBitmap = sho_filters.overlay(bm, adjustOpacity(imgBitmap, 90));
        imgBitmap = ColorFilter(imgBitmap, "#3f0f40", 7);
        imgBitmap = ColorFilter(imgBitmap, "#81ae80", 6);
        return imgBitmap;
    }

    public Bitmap Filter_24(Bitmap bm) {

        /// *BG From Drawable*
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), Filters_BGs[0]);
        texture = Bitmap.createScaledBitmap(texture, bm.getWidth(), bm.getHeight(), false);
        bm = sho_filters.ProcessingBitmap(bm, texture, 6);

        return bm;
    }

    public Bitmap Filter_25(Bitmap bm) {
        Bitmap imgBitmap = setAdj_fx(bm, -37.00f, 1.83f, 71, 0.74f, 0.9f, 1.35f, 0.85F);
        imgBitmap = White_BG(imgBitmap);
        imgBitmap = adjustOpacity(imgBitmap, 128);
        return sho_filters.overlay(bm, imgBitmap);
    }

    public Bitmap Filter_26(Bitmap bm) {
        Bitmap imgBitmap = bm;
        imgBitmap = ColorFilter(imgBitmap, "#3d107b", 7);
        return imgBitmap;
    }

    public Bitmap Filter_27(Bitmap bm) {
        Bitmap imgBitmap = bm;
        // *CALLING ANOTHER FILTER ,Contrast & Brightness , 2 Compinations*
        imgBitmap = setContrast_Brightness(imgBitmap, 1, 80);
        imgBitmap = sho_filters.overlay(bm, adjustOpacity(imgBitmap, 90));
        imgBitmap = ColorFilter(imgBitmap, "#724549", 5);
        imgBitmap = ColorFilter(imgBitmap, "#834d69", 6);
        return imgBitmap;
    }

    public Bitmap Filter_28(Bitmap bm) {
        Bitmap imgBitmap = bm;
        // *CALLING ANOTHER FILTER two Compinations*
        imgBitmap = Filter_3(imgBitmap);
        imgBitmap = sho_filters.overlay(bm, adjustOpacity(imgBitmap, 90));
        imgBitmap = ColorFilter(imgBitmap, "#3f0f40", 7);
        // Same as Filter_23 except for the last tint colour.
        imgBitmap = ColorFilter(imgBitmap, "#80aeab", 6);
        return imgBitmap;
    }

    public Bitmap Filter_29(Bitmap bm) {
        Bitmap imgBitmap = bm;

        // A single full-strength solid tint blended in mode 6.
        return ColorFilter(imgBitmap, "#205a85", 6);
    }

    public Bitmap Filter_30(Bitmap bm) {

        Bitmap imgBitmap = Filter_5(bm);


        // Both effects work on the same Filter_5 output. Sketch is the base and Block the layer in
        // mode 2.
        Bitmap Blockbm = ImageFilter.applyFilter(imgBitmap, ImageFilter.Filter.BLOCK);
        Bitmap Sketchbm = ImageFilter.applyFilter(imgBitmap, ImageFilter.Filter.SKETCH);
        imgBitmap = sho_filters.ProcessingBitmap(Sketchbm, Blockbm, 2);
        // Filter_5 runs again on the combined image. That second result, at opacity 128, is
        // blended over the original input in mode 6.
        return sho_filters.ProcessingBitmap(bm, adjustOpacity(Filter_5(imgBitmap), 128), 6);


    }

    public Bitmap Filter_31(Bitmap bm) {

        Bitmap imgBitmap = bm;
        imgBitmap = Filter_5(imgBitmap);

        //Inverted sketch texture
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.sketch_texture);
        texture = Bitmap.createScaledBitmap(texture, bm.getWidth(), bm.getHeight(), false);
        // The sketch texture is scaled to the input size and inverted before it is used as the
        // final mode 5 layer.
        texture = sho_filters.doInvert(texture);


        // The BLOCK result is the base and the SKETCH one the layer, the reverse of Filter_30,
        // so ProcessingBitmap gets the two effects in the opposite order.
        Bitmap Sketchbm = ImageFilter.applyFilter(imgBitmap, ImageFilter.Filter.SKETCH);
        Bitmap Blockbm = ImageFilter.applyFilter(imgBitmap, ImageFilter.Filter.BLOCK);
        imgBitmap = sho_filters.ProcessingBitmap(Blockbm, Sketchbm, 2);

        return sho_filters.ProcessingBitmap(imgBitmap, texture, 5);

    }

    public Bitmap Filter_32(Bitmap bm) {
        Bitmap imgBitmap = bm;


        Bitmap blured = sho_filters.Shoblur(imgBitmap, 10, context);
        imgBitmap = sho_filters.ProcessingBitmap(imgBitmap, blured, 6);
        // Sharpening runs last, after the blur has been blended back in with mode 6.
        return ImageFilter.applyFilter(imgBitmap, ImageFilter.Filter.SHARPEN);
    }

    public Bitmap Filter_33(Bitmap bm) {
        return ImageFilter.applyFilter(bm, ImageFilter.Filter.OIL);
    }

    public Bitmap Filter_34(Bitmap bm) {
        // Red BitmapCut object

        Bitmap ORG = setContrast_Brightness(bm, 1, 40);
        Bitmap RED = ORG;

        // Saturation 250 multiplies saturation by 2.5 before the two replaceColor passes pick out
        // colour ranges.
        RED = setSaturation(RED, 250);
        RED = sho_filters.replaceColor(RED, 50, 255, 0, 100, 0, 100, 0);
        RED = sho_filters.replaceColor(RED, 190, 255, 0, 130, 0, 255, 0);
        // Red keeps ORG only where RED is transparent. DST_OUT clears every pixel that RED covers.
        Bitmap Red = AlphaCut(ORG, RED);


        // Convert to gray scale


        Bitmap Gray = sho_filters.toGrayscale(ORG);


        White_BG(RED);

        // Blur strength 40 softens the cut-out before it is laid at half opacity over the grey
        // copy.
        Red = sho_filters.Shoblur(Red, 40, context);

        Red = sho_filters.overlay(Gray, adjustOpacity(Red, 128));

        // The final 2.5x saturation only recolours pixels that still carry colour, which come from
        // the half-opacity blurred layer.
        Red = setSaturation(Red, 250);


        return Red;

    }

    public Bitmap Filter_35(Bitmap bm) {
        // *BG From Drawable*
        Bitmap filterBG = BitmapFactory.decodeResource(context.getResources(), R.drawable.old_paper);
        filterBG = Bitmap.createScaledBitmap(filterBG, bm.getWidth(), bm.getHeight(), false);

        Bitmap Gray = sho_filters.toGrayscale(bm);

        // The grey image is the base and the paper texture the layer, blended in mode 2.
        return sho_filters.ProcessingBitmap(Gray, filterBG, 2);

    }

    public Bitmap Filter_36(Bitmap bm) {
        // *Solid Color BG*
        Bitmap filterBG = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);
        filterBG.eraseColor(Color.parseColor("#bd59d4"));


        // Opacity 100 leaves the colour layer about 39% opaque (100/255) before the mode 5 blend.
        return sho_filters.ProcessingBitmap(bm, adjustOpacity(filterBG, 100), 5);

    }


    ///***Common Function Filters Code***///

    /**
     * Set White BG
     *
     * @return white bg
     */
    public Bitmap White_BG(Bitmap src) {
        // An opaque ARGB_8888 white canvas the size of src. Drawing src over it makes every output
        // pixel fully opaque.
        Bitmap Whitebm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Whitebm.eraseColor(Color.WHITE);
        return overlay(Whitebm, src);
    }

    /**
     * Set Black BG
     *
     * @return Black bg
     */
    private Bitmap Black_BG(Bitmap src) {
        // Works like White_BG with black underneath. Translucent parts of src darken instead of
        // lighten.
        Bitmap Blackbm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Blackbm.eraseColor(Color.BLACK);
        return overlay(Blackbm, src);
    }

    /**
     * usign Contrast ,Saturation ,Brightness ,RGBA
     *
     * @param src                Bitmap source
     * @param Brightness_opacity brightness
     * @param Contrast_opacity   contrast
     * @param Saturation_opacity saturation in percent, 100 = original
     * @param Red_opacity        red scale
     * @param Green_opacity      green scale
     * @param Blue_opacity       blue scale
     * @param Alpha_opacity      alpha scale
     * @return Bitmap Filtered bitmap
     */
    public Bitmap setAdj_fx(Bitmap src, float Brightness_opacity, float Contrast_opacity, int Saturation_opacity, float Red_opacity, float Green_opacity, float Blue_opacity, float Alpha_opacity) {
        // The order is fixed: contrast and brightness first, then saturation on that result, then
        // the per-channel colour scale last.
        Bitmap bitmap = setSaturation(setContrast_Brightness(src, Contrast_opacity, Brightness_opacity), Saturation_opacity);
        return sho_filters.ColorScale(bitmap, Red_opacity, Green_opacity, Blue_opacity, Alpha_opacity);
    }

    /**
     * Set Contrast & Brightness
     *
     * @param Contrast_opacity   contrast
     * @param Brightness_opacity brightness
     * @return Bitmap
     */
    public Bitmap setContrast_Brightness(Bitmap src, float Contrast_opacity, float Brightness_opacity) {
        // Uses its own local instance, which shadows the shared field.
        SHO_Filters sho_filters = new SHO_Filters();
        return sho_filters.changeBitmapContrastBrightness(src, Contrast_opacity, Brightness_opacity);
    }

    /**
     * Set Saturation
     *
     * @param progress saturation in percent, 100 = original
     * @return Bitmap  Return
     */
    public Bitmap setSaturation(Bitmap imgBitmap, int progress) {

        ColorMatrix matrix;
        Paint paint;
        ColorMatrixColorFilter cmFilter;

        matrix = new ColorMatrix();
        cmFilter = new ColorMatrixColorFilter(matrix);

        paint = new Paint();
        paint.setColorFilter(cmFilter);

        // return new bitmap, Bitmap.Config can be
        // ARGB_8888, RGB_565, ARGB_4444, ALPHA_8
        Bitmap result = Bitmap.createBitmap(imgBitmap.getWidth(),
                imgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);

        // Percent becomes a factor. 100 gives 1.0 (no change), 0 gives grey, 114 gives 1.14 and
        // 250 gives 2.5.
        float value1 = progress / 100f;
        matrix.setSaturation(value1);
        cmFilter = new ColorMatrixColorFilter(matrix);
        paint.setColorFilter(cmFilter);

        // Drawn at the origin onto a same-size ARGB_8888 canvas, so the output matches the input
        // size.
        cv.drawBitmap(imgBitmap, 0, 0, paint);
        return result;

    }

    /**
     * overlay bitmap
     *
     * @param bmp1 - Main bitmap
     * @param bmp2 Bitmap2
     * @return Bitmap
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        // The output always takes bmp1's size. Parts of bmp2 beyond it are clipped, and where bmp2
        // is smaller or translucent, bmp1 shows through.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bmp1, new Matrix(), null);
        // A null paint means default source-over drawing, so bmp2's alpha decides how much of bmp1
        // stays visible.
        canvas.drawBitmap(bmp2, 0, 0, null);

        return bmOverlay;
    }

    /**
     * Bitmap alpha Cut: removes from bm the pixels covered by mask
     *
     * @param bm
     * @param mask
     * @return Bitmap
     */
    private Bitmap AlphaCut(Bitmap bm, Bitmap mask) {
        // The result takes bm's size and config. The mask is drawn at the origin with no scaling.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint p = new Paint();
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        // DST_OUT keeps the destination scaled by one minus the source alpha. An opaque mask pixel
        // clears the result, and alpha 128 leaves about half.
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);
        return result;
    }


    /**
     * adjustOpacity Bitmap
     *
     * @param bitmap
     * @param opacity 0 to 255
     * @return Bitmap
     */
    public Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        // A mutable input is changed in place and returned. Only an immutable one is copied to
        // ARGB_8888, so callers here pass freshly created bitmaps.
        Bitmap mutableBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits are kept as alpha. For example, 128 becomes 0x80000000 and 300 wraps
        // to 44.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN multiplies each pixel's alpha by opacity/255. An opaque pixel with 128 ends at
        // about 128, and 255 leaves alpha unchanged.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /**
     * ColorFilter bitmap
     *
     * @param bm
     * @param color       "#02272d" Color
     * @param MODE_Colour Color Filter Mode passed to ProcessingBitmap
     * @return Bitmap new Color Filter bitmap
     */
    public Bitmap ColorFilter(Bitmap bm, String color, int MODE_Colour) {
        Bitmap filterBG = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // colours must be in a form like "#205a85".
        filterBG.eraseColor(Color.parseColor(color));

        // Opacity 255 leaves the solid layer fully opaque. The strength of the tint comes only
        // from the mode given to ProcessingBitmap.
        return sho_filters.ProcessingBitmap(bm, adjustOpacity(filterBG, 255), MODE_Colour);

    }

}
