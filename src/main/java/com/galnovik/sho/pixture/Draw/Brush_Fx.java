/*
 * Builds paint effects for brush strokes from a stored Context: a dashed path with rounded corners
 * sized by the stroke width, and a repeating bitmap shader decoded from a drawable resource id.
 */
package com.galnovik.sho.pixture.Draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.galnovik.sho.pixture.R;

public class Brush_Fx {

    private Context context;
    int Empety_BG=R.drawable.empty_bg;

    public Brush_Fx (Context c){context=c;}

    public PathEffect PathFx1 (int strokeWidth){

        // Dash is three stroke widths long with a one-width gap, so width 10 gives 30 drawn, 10
        // skipped, starting at phase 0.
        PathEffect fx1 =new DashPathEffect(new float[]{strokeWidth*3, strokeWidth}, 0);

        PathEffect fx2 = new CornerPathEffect(strokeWidth);

        return new ComposePathEffect(fx1,fx2);

    }

    public Shader setBrush_patt(int patt){

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),patt);
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
    }
}
