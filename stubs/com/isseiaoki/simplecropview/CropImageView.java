// Stand-in for SimpleCropView's CropImageView: the image fitted to the view with a centred crop
// frame of the chosen ratio that a finger drag moves; the frame is not resized by handles.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** Frame ratios, width to height; FREE (0:0) takes the image's own ratio. */
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4);

        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private float ratioW, ratioH;
    private float initialScale = 1f;
    private float minFrameSize;
    /** The fitted image and the frame, in view coordinates. */
    private final RectF imageRect = new RectF(), frame = new RectF();
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        layoutFrame();
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = dp * getResources().getDisplayMetrics().density;
        layoutFrame();
    }

    /** The frame's share of the largest frame of its ratio that fits the image (0..1). */
    public void setInitialFrameScale(float scale) {
        initialScale = scale;
        layoutFrame();
    }

    /** The library uses it when it saves the crop; here the crop is only handed back. */
    public void setCompressFormat(Bitmap.CompressFormat format) {
    }

    /** There are no resize handles here, so there is no shadow to switch. */
    public void setHandleShadowEnabled(boolean enabled) {
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.w, mode.h);
    }

    public void setCustomRatio(int w, int h) {
        ratioW = w;
        ratioH = h;
        layoutFrame();
    }

    /** Turns the image itself, so the crop comes from the turned image. */
    public void rotateImage(RotateDegrees degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true));
    }

    /** The image's part under the frame, at the image's own resolution, as a new bitmap. */
    public Bitmap getCroppedBitmap() {
        float s = image.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) * s));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) * s));
        int w = Math.min(image.getWidth() - x, Math.round(frame.width() * s));
        int h = Math.min(image.getHeight() - y, Math.round(frame.height() * s));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(image, -x, -y, null);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutFrame();
    }

    /** Fits the image to the view and centres a new frame on it. */
    private void layoutFrame() {
        if (image == null || getWidth() == 0 || getHeight() == 0) return;
        float s = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float iw = image.getWidth() * s, ih = image.getHeight() * s;
        imageRect.set((getWidth() - iw) / 2, (getHeight() - ih) / 2, (getWidth() + iw) / 2, (getHeight() + ih) / 2);
        float r = ratioW == 0 ? iw / ih : ratioW / ratioH;
        float fw = Math.min(iw, ih * r);
        // The initial scale, but no smaller than the minimum size and no larger than the image.
        float scale = Math.min(1f, Math.max(initialScale, minFrameSize / Math.min(fw, fw / r)));
        fw *= scale;
        float fh = fw / r;
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The frame follows the finger but stays on the image.
            float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
            float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return image != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(image, null, imageRect, bitmapPaint);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(frame, paint);
    }
}
