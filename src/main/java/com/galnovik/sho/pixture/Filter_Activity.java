package com.galnovik.sho.pixture;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts Filter_IMG_Fragment (the photo, from the "Filter_img_URI" extra) and Filter_fx_Fragment
 * (the effect buttons and the opacity bar), and hands each effect choice to the photo fragment.
 */
public class Filter_Activity extends Activity implements Filter_Communicator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
    }

    @Override
    public void bar_id(int Type_id) {
    }

    @Override
    public void bar_value(String func_id) {
    }

    @Override
    public void respond(int[] i_Datta) {
        ((Filter_IMG_Fragment) getFragmentManager().findFragmentById(R.id.Filter_IMG)).setFX(i_Datta);
    }
}
