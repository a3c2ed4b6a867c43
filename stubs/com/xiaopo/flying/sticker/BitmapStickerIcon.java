// Stand-in for the StickerView library's BitmapStickerIcon: an icon drawn at one corner of the
// current sticker; a touch on it runs its event.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {

    /** Corners, in the order of Sticker.corners(). */
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, LEFT_BOTTOM = 2, RIGHT_BOTTOM = 3;

    final Drawable drawable;
    final int corner;
    StickerIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }
}
