/*
 * Holds the ten mirror button view ids, Mirror_FX1 to Mirror_FX10, as one array in that order.
 */
package com.galnovik.sho.pixture.Actions.Mirror;

import com.galnovik.sho.pixture.R;

public class mirror_buttons {

    // Here is the buttons Ids
    public int[] Buttons_Ids = new int[] {
            R.id.Mirror_FX1,R.id.Mirror_FX2,R.id.Mirror_FX3,R.id.Mirror_FX4,R.id.Mirror_FX5,
            R.id.Mirror_FX6,R.id.Mirror_FX7,R.id.Mirror_FX8,R.id.Mirror_FX9,R.id.Mirror_FX10};
}
