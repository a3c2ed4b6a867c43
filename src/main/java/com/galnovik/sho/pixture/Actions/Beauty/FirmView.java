package com.galnovik.sho.pixture.Actions.Beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;

/** Firm brush: the photo shows smoothed (blurred) where the finger paints. */
public class FirmView extends SelectionDrawingView {

    public FirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Beauty sizes only the colour and teeth brushes, so this one starts at the size that its
        // panel shows selected.
        setBrushSize(30);
    }

    /** Blur radius in view pixels; a light smoothing that softens fine lines. */
    protected float blurRadius() {
        return 6;
    }

    @Override
    protected Bitmap makeEffect(Bitmap image) {
        return new SHO_Filters().Shoblur(image, blurRadius(), getContext());
    }

    /** The smoothed photo inside the painted area at w x h, transparent elsewhere. */
    public Bitmap getBitmap(int w, int h) {
        return getScaleBitmap(w, h);
    }
}
