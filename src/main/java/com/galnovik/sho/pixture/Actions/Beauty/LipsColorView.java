package com.galnovik.sho.pixture.Actions.Beauty;

import android.content.Context;
import android.util.AttributeSet;

/** Lips colour brush: the same colour blend as the hair brush. */
public class LipsColorView extends HairColorView {

    public LipsColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
