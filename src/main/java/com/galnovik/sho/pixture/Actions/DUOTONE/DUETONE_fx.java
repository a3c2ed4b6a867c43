/*
 * Turns a photo into a duotone from a pair of colour strings by chaining filters from Myfilters
 * and SHO_Filters over the input and two solid colour layers.
 */
package com.galnovik.sho.pixture.Actions.DUOTONE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.SHO_Filters;

public class DUETONE_fx {
    SHO_Filters sho_filters = new SHO_Filters();
    Myfilters myfilters; // filters
    private Context context;

    public DUETONE_fx(Context current) {
        myfilters = new Myfilters(current);
        context = current;
    }

    //Actions Effects Bitmaps
    public Bitmap DUETONE(Bitmap bm, String[] colors) {
        // Two solid layers the size of bm, each filled with one colour of the pair.
        Bitmap FirstColor = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_4444);
        Bitmap SecondColor = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_4444);
        // colors needs at least two entries; an unparseable string makes parseColor throw
        // IllegalArgumentException.
        FirstColor.eraseColor(Color.parseColor(colors[0]));
        SecondColor.eraseColor(Color.parseColor(colors[1]));

        // The input is adjusted with fixed parameters and passed through White_BG. It is then
        // combined with the first colour layer using 7 as the third argument, and then with the
        // second using 2, in that order.
        Bitmap result = myfilters.setAdj_fx(bm,-5.0f, 1.0f, 0, 1.1f, 1.06f, 1.13f, 0.83f);
        result = myfilters.White_BG(result);
        result = sho_filters.ProcessingBitmap(result, FirstColor, 7);
        result = sho_filters.ProcessingBitmap(result, SecondColor, 2);

        return result;
    }
}
