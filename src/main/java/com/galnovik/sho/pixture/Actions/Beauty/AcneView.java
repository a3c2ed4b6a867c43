package com.galnovik.sho.pixture.Actions.Beauty;

import android.content.Context;
import android.util.AttributeSet;

/** Acne brush: as Firm, with a stronger blur that hides spots. */
public class AcneView extends FirmView {

    public AcneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float blurRadius() {
        return 12;
    }
}
