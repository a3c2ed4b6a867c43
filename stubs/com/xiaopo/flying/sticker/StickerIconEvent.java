// Stand-in for the StickerView library's icon event: what a touch on a sticker's corner icon does.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    /** Gets every event of a touch that began on the icon (down, moves, up). */
    void onTouch(StickerView view, MotionEvent event);
}
