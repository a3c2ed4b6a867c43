/*
 * Holds the drawable and view-id tables that the glitch code reads by position: ten masks, five
 * colour textures, seven flares and ten button ids. GlitchFx picks masks, colour textures and
 * flares by fixed index, so reordering any entry changes which resource an effect uses.
 */
package com.galnovik.sho.pixture.Actions.Glitch;

import com.galnovik.sho.pixture.R;

public class Glitch_Buttons {

    //Glitch Masks
    public int Glitch_Masks[] = {
            R.drawable.glitch1,
            R.drawable.glitch2,
            R.drawable.glitch3,
            R.drawable.glitch4,
            R.drawable.glitch5,
            R.drawable.glitch6,
            R.drawable.glitch7,
            R.drawable.glitch8,
            R.drawable.glitch9,
            R.drawable.glitch10};
    //Colors Of Glitch

    public int Glitch_color [] = {R.drawable.glitch1_color,
            R.drawable.glitch2_color,
            R.drawable.glitch3_color,
            R.drawable.glitch4_color,
            R.drawable.glitch5_color};

    //Glitch Flares
    public int Glitch_Flares[]={R.drawable.glitch_flare_0,
            R.drawable.glitch_flare_1,
            R.drawable.glitch_flare_2,
            R.drawable.glitch_flare_3,
            R.drawable.glitch_flare_4,
            R.drawable.glitch_flare_5,
            R.drawable.glitch_flare_6
    };

    /**
     * Ten entries, the same number as the effect indices 0 to 9 that GlitchFx's two selectors
     * handle.
     */
    public int Buttons_Ids []= new int[]{
            R.id.Glitch_FX1,
            R.id.Glitch_FX2,
            R.id.Glitch_FX3,
            R.id.Glitch_FX4,
            R.id.Glitch_FX5,
            R.id.Glitch_FX6,
            R.id.Glitch_FX7,
            R.id.Glitch_FX8,
            R.id.Glitch_FX9,
            R.id.Glitch_FX10,
    };

}
