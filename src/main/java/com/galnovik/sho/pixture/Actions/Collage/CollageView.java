package com.galnovik.sho.pixture.Actions.Collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo cards laid over the collage background. Each card is fitted into 60% of the view and
 * centred, later cards a little lower and to the right. A tap on the close icon at a card's
 * top-right corner removes it; a drag moves the touched card (the topmost one under the finger).
 */
public class CollageView extends View {

    private static final float CARD_FRACTION = 0.6f;
    private static final float OFFSET_DP = 24f;
    private static final float ICON_DP = 32f;

    /** A card remembers its bitmap and the offset of its centre from the view's centre. */
    private static class Card {
        Bitmap bitmap;
        float dx, dy;
    }

    private final List<Card> cards = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap closeIcon;
    private Card dragged;
    private float lastX, lastY;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCloseIcon(Bitmap icon) {
        closeIcon = icon;
        invalidate();
    }

    /** Adds a card on top; every new card is offset one step more, wrapping after five. */
    public void setCard(Bitmap bitmap) {
        Card card = new Card();
        card.bitmap = bitmap;
        card.dx = card.dy = (cards.size() % 5) * OFFSET_DP * getResources().getDisplayMetrics().density;
        cards.add(card);
        invalidate();
    }

    /** The cards alone, without close icons, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawCards(new Canvas(bitmap), false);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCards(canvas, true);
    }

    private void drawCards(Canvas canvas, boolean icons) {
        for (Card card : cards) {
            canvas.drawBitmap(card.bitmap, null, cardRect(card), paint);
            if (icons && closeIcon != null)
                canvas.drawBitmap(closeIcon, null, iconRect(card), paint);
        }
    }

    private RectF cardRect(Card card) {
        float scale = Math.min(getWidth() * CARD_FRACTION / card.bitmap.getWidth(),
                getHeight() * CARD_FRACTION / card.bitmap.getHeight());
        float w = card.bitmap.getWidth() * scale;
        float h = card.bitmap.getHeight() * scale;
        float cx = getWidth() / 2f + card.dx;
        float cy = getHeight() / 2f + card.dy;
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** A square centred on the card's top-right corner. */
    private RectF iconRect(Card card) {
        RectF r = cardRect(card);
        float half = ICON_DP * getResources().getDisplayMetrics().density / 2;
        return new RectF(r.right - half, r.top - half, r.right + half, r.top + half);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = cards.size() - 1; i >= 0; i--) {
                    Card card = cards.get(i);
                    if (closeIcon != null && iconRect(card).contains(x, y)) {
                        cards.remove(i);
                        invalidate();
                        return true;
                    }
                    if (cardRect(card).contains(x, y)) {
                        dragged = card;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.dx += x - lastX;
                    dragged.dy += y - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
