/*
 * Builds the whitened copy of the photo that the teeth brush reveals; a single colour matrix does
 * both the desaturation and the brightening in one draw.
 */
package com.galnovik.sho.pixture.Actions.Beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galnovik.sho.pixture.SelectionDrawingView;

/** Teeth brush: the photo whitened (yellow drained, brightened) where painted. */
public class TeethView extends SelectionDrawingView {

    public TeethView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Bitmap makeEffect(Bitmap image) {
        ColorMatrix whiten = new ColorMatrix();
        whiten.setSaturation(0.3f);
        // Applied after the saturation step, each colour channel becomes 1.1 × c + 30, so 100
        // becomes 140 and 220 reaches 272, which is clamped to 255; alpha passes unchanged.
        whiten.postConcat(new ColorMatrix(new float[]{
                1.1f, 0, 0, 0, 30,
                0, 1.1f, 0, 0, 30,
                0, 0, 1.1f, 0, 30,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(whiten));
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
