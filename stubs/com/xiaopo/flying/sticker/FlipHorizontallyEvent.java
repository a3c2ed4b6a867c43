// Stand-in for the StickerView library's FlipHorizontallyEvent: a tap mirrors the current
// sticker left to right.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onTouch(StickerView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) view.flipCurrentSticker();
    }
}
