/*
 * Turns a bitmap into a neon-glow variant chosen by an integer index. ChooseNEON maps indices 0 to
 * 5 to an edge colour, runs DoNEON with it and then passes the result through Myfilters.Filter_23.
 * Any other index returns the input bitmap unchanged. DoNEON draws coloured edges with the
 * imagefilter library, blurs that layer and combines the blurred and sharp copies.
 */
package com.galnovik.sho.pixture.Actions.NEON;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.SHO_Filters;

import net.alhazmy13.imagefilter.ImageFilter;

public class NEON_Fx {
    private Context context;
    Myfilters myfilters;
    SHO_Filters sho_filters= new SHO_Filters();

    public NEON_Fx(Context current)
    { this.context = current;
        myfilters = new Myfilters(context);
   }


    public Bitmap ChooseNEON(Bitmap bm,int filter){
        // Defaults to the input, so an index with no case returns bm itself, the same object and
        // not a copy.
        Bitmap result = bm;
        switch (filter) {
            case 0:
                // The three hex ints are the R, G and B arguments of DoNEON, each in the range
                // 0x00 to 0xFF.
                result = DoNEON(bm, 0xFF, 0x63,0x7C);
                result = myfilters.Filter_23(result);
                break;
            case 1:
                result = DoNEON(bm, 0xFF, 0xFF,0x00);
                result = myfilters.Filter_23(result);
                break;
            case 2:
                result = DoNEON(bm, 0xFF, 0x00,0xFF);
                result = myfilters.Filter_23(result);
                break;
            case 3:
                result = DoNEON(bm, 0x33, 0x66,0xFF);
                result = myfilters.Filter_23(result);
                break;
            case 4:
                result = DoNEON(bm, 0x33, 0x66,0xFF);
                result = myfilters.Filter_23(result);
                break;
            case 5:
                result = DoNEON(bm, 0xFF, 0x99,0x00);
                result = myfilters.Filter_23(result);
                break;

        }
        return result;
    }


    // Neon edges in the given colour, blended with a blurred copy for the glow
    public Bitmap DoNEON(Bitmap bm,int R,int G,int B){
        Bitmap result = ImageFilter.applyFilter(bm, ImageFilter.Filter.NEON,R,G,B);
        // The blur radius of 40 is applied to the neon layer, not to the source photo.
        Bitmap blured = sho_filters.Shoblur(result,40.0F,context);
        return sho_filters.ProcessingBitmap(blured,result,7);

    }
}
