package com.galnovik.sho.pixture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.nio.IntBuffer;

/**
 * The project's shared bitmap filters. Every method returns a new ARGB_8888 bitmap of the first
 * input's size and leaves its inputs unchanged.
 */
public class SHO_Filters {

    /**
     * Draws layer over base with a blend mode; the values are those of Filter_IMG_Fragment.Key:
     * 1 DARKEN, 2 MULTIPLY, 3 ADD, 4 DST_OVER, 5 LIGHTEN, 6 OVERLAY, 7 SCREEN, 8 SRC_IN,
     * 9 SRC_OVER. Any other value draws layer plainly over base. layer is stretched to base's size.
     */
    public Bitmap ProcessingBitmap(Bitmap base, Bitmap layer, int Blend_Mode) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        switch (Blend_Mode) {
            case 1:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                break;
            case 2:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                break;
            case 3:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                break;
            case 4:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                break;
            case 5:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                break;
            case 6:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                break;
            case 7:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                break;
            case 8:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                break;
            case 9:
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
        }
        canvas.drawBitmap(layer, null, new Rect(0, 0, base.getWidth(), base.getHeight()), paint);
        return result;
    }

    /** top drawn over base at the origin (plain source-over), clipped to base's size. */
    public Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    /** A copy whose alpha is scaled by opacity / 255 (0 = transparent, 255 = unchanged). */
    public Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor((opacity & 0xFF) << 24, PorterDuff.Mode.DST_IN);
        return result;
    }

    public Bitmap toGrayscale(Bitmap bm) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        return applyMatrix(bm, cm);
    }

    /** RGB negative; alpha is kept. */
    public Bitmap doInvert(Bitmap bm) {
        return applyMatrix(bm, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    /**
     * Each RGB channel becomes channel * contrast + brightness, clamped to 0..255, so (1, 0)
     * leaves the image unchanged and (1, 100) turns anything from 155 up into exactly 255.
     */
    public Bitmap changeBitmapContrastBrightness(Bitmap bm, float contrast, float brightness) {
        return applyMatrix(bm, new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0}));
    }

    /** Scales each channel (alpha too) by its factor, clamped to 0..255. */
    public Bitmap ColorScale(Bitmap bm, float red, float green, float blue, float alpha) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(red, green, blue, alpha);
        return applyMatrix(bm, cm);
    }

    /**
     * Pixels whose red, green and blue all lie inside the given ranges (both ends included) become
     * newColor (0 = transparent); alpha is not looked at. Other pixels are kept.
     */
    public Bitmap replaceColor(Bitmap bm, int rMin, int rMax, int gMin, int gMax, int bMin, int bMax, int newColor) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
            if (r >= rMin && r <= rMax && g >= gMin && g <= gMax && b >= bMin && b <= bMax) {
                pixels[i] = newColor;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blur in plain Java: three box passes each way on the premultiplied pixels, each box a third
     * of radius wide on either side, so a pixel spreads about radius pixels. 0 gives a copy.
     * context is not used.
     */
    public Bitmap Shoblur(Bitmap bm, float radius, Context context) {
        Bitmap result = bm.copy(Bitmap.Config.ARGB_8888, true);
        int r = (int) Math.ceil(radius / 3);
        if (r <= 0) {
            return result;
        }
        int w = result.getWidth(), h = result.getHeight();
        int[] pixels = new int[w * h], temp = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        result.copyPixelsToBuffer(buffer);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r);
            boxBlur(temp, pixels, h, w, r);
        }
        buffer.rewind();
        result.copyPixelsFromBuffer(buffer);
        return result;
    }

    /**
     * Box-blurs each row of in (w x h, four 8-bit channels a pixel) and writes it transposed into
     * out (h x w), so two calls blur both ways. Edge pixels are repeated past the borders.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                s0 += p & 0xFF;
                s1 += (p >> 8) & 0xFF;
                s2 += (p >> 16) & 0xFF;
                s3 += p >>> 24;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (s3 / div) << 24 | (s2 / div) << 16 | (s1 / div) << 8 | (s0 / div);
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                s0 += (add & 0xFF) - (sub & 0xFF);
                s1 += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                s2 += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                s3 += (add >>> 24) - (sub >>> 24);
            }
        }
    }

    /** The bitmap clipped to a rounded rectangle of corner radius, with a white border stroke wide. */
    public Bitmap roundCorner(Bitmap bm, int radius, int stroke) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(stroke);
        border.setColor(Color.WHITE);
        rect.inset(stroke / 2f, stroke / 2f);
        canvas.drawRoundRect(rect, radius, radius, border);
        return result;
    }

    /** Rotates the hue by degrees, keeping luminance (the W3C hueRotate matrix). */
    public Bitmap tintImage(Bitmap bm, int degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        return applyMatrix(bm, new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** bm drawn through a colour matrix onto a new bitmap; the canvas clamps each channel. */
    private Bitmap applyMatrix(Bitmap bm, ColorMatrix cm) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(result).drawBitmap(bm, 0, 0, paint);
        return result;
    }
}
