package com.galnovik.sho.pixture.android_image_editing_filters.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Darkens the corners of a bitmap: a black radial gradient, clear in the middle, drawn over a
 * copy. On a transparent bitmap this gives a vignette layer to blend over a photo.
 */
public class Vignette {
    private Bitmap bitmap;

    public Vignette(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A new bitmap of the same size; the input is left unchanged. */
    public Bitmap executeFilter() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        float cx = result.getWidth() / 2f, cy = result.getHeight() / 2f;
        // The gradient reaches full black at the corners and stays clear within 40% of that reach.
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                new float[]{0f, 0.4f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(result).drawPaint(paint);
        return result;
    }
}
