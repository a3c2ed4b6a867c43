package com.galnovik.sho.pixture.Actions.Beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.galnovik.sho.pixture.SelectionDrawingView;

/** Hair colour brush: the brush colour blended half and half over the photo where painted. */
public class HairColorView extends SelectionDrawingView {

    public HairColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The brush colour as "#RRGGBB". */
    public void setColor(String color) {
        setBrushColor(Color.parseColor(color));
    }

    @Override
    protected Bitmap makeEffect(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor((brushColor & 0x00FFFFFF) | 0x80000000);
        return result;
    }
}
