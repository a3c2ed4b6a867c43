/*
 * Callback contract for handing a Bitmap to whatever implements SendImg.
 */
package com.galnovik.sho.pixture;

import android.graphics.Bitmap;

public interface Fragments_Communicator {

    public void SendImg(Bitmap bm);
}
