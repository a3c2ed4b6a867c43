package com.galnovik.sho.pixture.Sticker.Sticker_lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.xiaopo.flying.sticker.DrawableSticker;

/**
 * The sticker view of the Sticker, Text and Collage screens: the library's view, fed with bitmaps.
 */
public class StickerView extends com.xiaopo.flying.sticker.StickerView {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the bitmap as a new sticker, centred and fitted, and makes it the current one. */
    public void addSticker(Bitmap bitmap) {
        addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
    }
}
