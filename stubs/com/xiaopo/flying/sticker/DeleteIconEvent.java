// Stand-in for the StickerView library's DeleteIconEvent: a tap removes the current sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onTouch(StickerView view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) view.removeCurrentSticker();
    }
}
