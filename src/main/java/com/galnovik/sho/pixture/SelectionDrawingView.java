package com.galnovik.sho.pixture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The image fitted to the view, with finger strokes that paint (or erase) an area over it. The
 * strokes live in a layer of the view's size, opaque where painted. Subclasses may show an edited
 * copy of the image inside the area instead of the strokes (makeEffect).
 */
public class SelectionDrawingView extends View {

    private Bitmap image, effect, strokes;
    private Canvas strokesCanvas;
    private boolean available = true;
    private float lastX, lastY;
    /** The brush colour (the strokes' colour; subclasses may use it for their effect). */
    protected int brushColor = Color.BLACK;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokesShown = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SelectionDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setColor(brushColor);
        // Half see-through on screen, so the photo shows under the strokes.
        strokesShown.setAlpha(128);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** A new image to paint on; the strokes start again. */
    public void setImage(Bitmap bm) {
        image = bm;
        effect = makeEffect(bm);
        reset();
    }

    /** Clears every stroke. */
    public void reset() {
        if (strokes != null) {
            strokes.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public void setBrush() {
        brush.setXfermode(null);
    }

    /** Strokes clear the painted area again. */
    public void setEraser() {
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Stroke width in pixels, for brush and eraser alike. */
    public void setBrushSize(int size) {
        brush.setStrokeWidth(size);
    }

    public void setBrushColor(int color) {
        brushColor = color;
        brush.setColor(color);
        if (image != null) {
            effect = makeEffect(image);
        }
        invalidate();
    }

    /** While false, the view draws nothing and takes no strokes, so the view below shows. */
    public void setAvailability(boolean available) {
        this.available = available;
        invalidate();
    }

    public boolean getAvailability() {
        return available;
    }

    /**
     * What the painted area shows instead of the strokes: an edited copy of image (its size), or
     * null to show the strokes themselves.
     */
    protected Bitmap makeEffect(Bitmap image) {
        return null;
    }

    /**
     * The painted area at w x h, for the image as a whole: the strokes alone (or the effect cut to
     * them), transparent elsewhere.
     */
    public Bitmap getScaleBitmap(int w, int h) {
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect out = new Rect(0, 0, w, h);
        Rect src = null;
        if (image != null) {
            src = new Rect();
            ImgView.fitRect(image, getWidth(), getHeight()).round(src);
        }
        Paint paint = bitmapPaint;
        if (effect != null) {
            canvas.drawBitmap(effect, null, out, bitmapPaint);
            paint = maskPaint;
        }
        canvas.drawBitmap(strokes, src, out, paint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokesCanvas = new Canvas(strokes);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!available || strokes == null) {
            return;
        }
        RectF dst = null;
        if (image != null) {
            dst = ImgView.fitRect(image, getWidth(), getHeight());
            canvas.drawBitmap(image, null, dst, bitmapPaint);
        }
        if (effect == null) {
            canvas.drawBitmap(strokes, 0, 0, strokesShown);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(effect, null, dst, bitmapPaint);
        canvas.drawBitmap(strokes, 0, 0, maskPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!available || strokes == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap paints a dot (round cap).
                strokesCanvas.drawPoint(x, y, brush);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                strokesCanvas.drawLine(lastX, lastY, x, y, brush);
                break;
            default:
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
