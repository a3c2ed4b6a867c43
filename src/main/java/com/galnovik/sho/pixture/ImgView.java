package com.galnovik.sho.pixture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of an effect: the base image fitted to the view, and the effected image drawn over it
 * at the current opacity. Nothing is drawn until the screen makes the view available (it does so
 * once the view has its size and image).
 */
public class ImgView extends View {

    private Bitmap image, effectedImage;
    private boolean available = false;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint effectPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new base image; the effect shown over the old one is dropped. */
    public void setImage(Bitmap bm) {
        image = bm;
        effectedImage = null;
        invalidate();
    }

    public void setEffectedImage(Bitmap bm) {
        effectedImage = bm;
        invalidate();
    }

    /** Opacity of the effected image, 0..255 (255 at first). */
    public void setOpacity(int opacity) {
        effectPaint.setAlpha(opacity);
        invalidate();
    }

    public int getOpacity() {
        return effectPaint.getAlpha();
    }

    public void setAvailability(boolean available) {
        this.available = available;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!available || image == null) {
            return;
        }
        RectF dst = fitRect(image, getWidth(), getHeight());
        canvas.drawBitmap(image, null, dst, paint);
        if (effectedImage != null) {
            canvas.drawBitmap(effectedImage, null, dst, effectPaint);
        }
    }

    /** Where bm shows when fitted into a w x h view: as large as fits, aspect kept, centred. */
    static RectF fitRect(Bitmap bm, int w, int h) {
        float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
        float bw = bm.getWidth() * scale, bh = bm.getHeight() * scale;
        return new RectF((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
    }
}
