/*
 * Turns a photo into a flat, few-colour poster. Six ARGB_4444 copies are each shifted to a
 * different brightness and block-filtered. In each copy black is made transparent and white is
 * repainted in one of six colours. The copies are merged in turn from layer6 down to layer1, then
 * laid against a solid fill of the last colour. colors must hold at least six strings that
 * Color.parseColor accepts, or it throws IllegalArgumentException.
 */
package com.galnovik.sho.pixture.Actions.PosterArt;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import net.alhazmy13.imagefilter.ImageFilter;

public class PosterArtFX {
    SHO_Filters sho_filters =new SHO_Filters();
    CommonStuff commonStuff = new CommonStuff();
    public Bitmap PosterArtFx (Bitmap bm,String[]colors){
        Bitmap layer1 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);
        Bitmap layer2 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);
        Bitmap layer3 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);
        Bitmap layer4 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);
        Bitmap layer5 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);
        Bitmap layer6 = commonStuff.convertConfig( bm,Bitmap.Config.ARGB_4444);


        // Brightness runs from -80 to 100, so each layer keeps a different band of the photo's
        // tones before recolouring.
        layer1 =  Layer_Adjust(layer1,-80,colors[0]);
        layer2 =  Layer_Adjust(layer2,-50,colors[1]);
        layer3 =  Layer_Adjust(layer3,-20,colors[2]);
        layer4 =  Layer_Adjust(layer4,30,colors[3]);
        layer5 =  Layer_Adjust(layer5,60,colors[4]);
        layer6 =  Layer_Adjust(layer6,100,colors[5]);

        Bitmap result = sho_filters.overlay(layer6,layer5);
        result = sho_filters.overlay(result,layer4);
        result = sho_filters.overlay(result,layer3);
        result = sho_filters.overlay(result,layer2);
        result = sho_filters.overlay(result,layer1);

        return BG(result,colors[5]);
    }
    /**
     * A contrast of 1 leaves contrast unchanged, so only brightness shifts. The block filter then
     * flattens the tones. After that, black pixels become transparent and white ones take this
     * layer's colour.
     */
    private Bitmap Layer_Adjust(Bitmap bm,float brightness,String color){
        Bitmap result = sho_filters.changeBitmapContrastBrightness(bm, 1,brightness);
        result = ImageFilter.applyFilter(result, ImageFilter.Filter.BLOCK);
        //Transparent to some colors
        result = sho_filters.replaceColor(result, 0, 0, 0, 0, 0, 0, Color.TRANSPARENT);
        //Mono to some colors
        //hides white pattern
        return sho_filters.replaceColor(result, 255, 255, 255, 255, 255, 255, Color.parseColor(color));
    }
    private Bitmap BG(Bitmap src,String color){

        // The fill is the same size as src and opaque in the given colour, so areas left
        // transparent by every layer show that colour.
        Bitmap Colorbm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Colorbm.eraseColor(Color.parseColor(color));

        return sho_filters.overlay(Colorbm,src);
    }


}
