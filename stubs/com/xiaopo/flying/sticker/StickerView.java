// Stand-in for the StickerView library's StickerView: each sticker is drawn centred, fitted into
// half of the view, and a finger drags it; the current one shows a border and its corner icons
// (by default delete, flip and zoom, with the library's sticker_ic_* drawables the app ships).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerView extends View {

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private List<BitmapStickerIcon> icons;
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 16 * getResources().getDisplayMetrics().density;
        icons = Arrays.asList(icon("sticker_ic_close_white_18dp", BitmapStickerIcon.LEFT_TOP, new DeleteIconEvent()),
                icon("sticker_ic_flip_white_18dp", BitmapStickerIcon.RIGHT_TOP, new FlipHorizontallyEvent()),
                icon("sticker_ic_scale_white_18dp", BitmapStickerIcon.RIGHT_BOTTOM, new ZoomIconEvent()));
    }

    private BitmapStickerIcon icon(String drawable, int corner, StickerIconEvent event) {
        Context c = getContext();
        BitmapStickerIcon icon = new BitmapStickerIcon(c.getDrawable(
                getResources().getIdentifier(drawable, "drawable", c.getPackageName())), corner);
        icon.setIconEvent(event);
        return icon;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    /** Adds the sticker on top and makes it the current one. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() > 0) place(sticker);
        invalidate();
    }

    private void place(Sticker sticker) {
        float s = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
        sticker.matrix.setScale(s, s);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * s) / 2, (getHeight() - sticker.getHeight() * s) / 2);
    }

    /** Puts the sticker in the current one's place: same centre, width and flip. */
    public void replace(Sticker sticker) {
        if (current == null) return;
        float[] c = current.centre();
        float s = (float) current.getWidth() / sticker.getWidth();
        sticker.matrix.set(current.matrix);
        sticker.matrix.preScale(s, s);
        float[] n = sticker.centre();
        sticker.matrix.postTranslate(c[0] - n[0], c[1] - n[1]);
        sticker.flipped = current.flipped;
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** The stickers alone, without border or icons, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return bitmap;
    }

    void removeCurrentSticker() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    void flipCurrentSticker() {
        current.flipped = !current.flipped;
        invalidate();
    }

    /** Scales the current sticker about its centre by how far the finger moved from it. */
    void zoomCurrentSticker(float x, float y) {
        float[] c = current.centre();
        double from = Math.hypot(lastX - c[0], lastY - c[1]), to = Math.hypot(x - c[0], y - c[1]);
        // A finger on the centre would scale it to nothing, and nothing cannot grow again.
        if (from == 0 || to == 0) return;
        current.matrix.postScale((float) (to / from), (float) (to / from), c[0], c[1]);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stickers added before the first layout are placed once the view has a size.
        if (oldw == 0 || oldh == 0) {
            for (Sticker sticker : stickers) place(sticker);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedIcon = iconAt(x, y);
            if (touchedIcon == null) current = stickerAt(x, y);
            invalidate();
        }
        if (touchedIcon != null) {
            touchedIcon.event.onTouch(this, event);
        } else if (action == MotionEvent.ACTION_MOVE && current != null) {
            current.matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP) touchedIcon = null;
        lastX = x;
        lastY = y;
        return current != null;
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null) return null;
        float[] p = current.corners();
        for (BitmapStickerIcon icon : icons) {
            if (Math.hypot(x - p[2 * icon.corner], y - p[2 * icon.corner + 1]) <= iconRadius) return icon;
        }
        return null;
    }

    /** The topmost sticker under the point, or null. */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (current == null) return;
        float[] p = current.corners();
        Path border = new Path();
        border.moveTo(p[0], p[1]);
        border.lineTo(p[2], p[3]);
        border.lineTo(p[6], p[7]);
        border.lineTo(p[4], p[5]);
        border.close();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        canvas.drawPath(border, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        int r = (int) (iconRadius * 0.6f);
        for (BitmapStickerIcon icon : icons) {
            int x = (int) p[2 * icon.corner], y = (int) p[2 * icon.corner + 1];
            canvas.drawCircle(x, y, iconRadius, paint);
            icon.drawable.setBounds(x - r, y - r, x + r, y + r);
            icon.drawable.draw(canvas);
        }
    }
}
