// Stand-in for the StickerView library's ZoomIconEvent: dragging the icon scales the current
// sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onTouch(StickerView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) view.zoomCurrentSticker(event.getX(), event.getY());
    }
}
