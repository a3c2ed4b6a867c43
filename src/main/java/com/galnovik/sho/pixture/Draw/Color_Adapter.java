/*
 * Feeds an adapter view one round color swatch per entry of the color strings held in CommonStuff.
 * Each cell inflates the pattern image layout and paints a new bitmap sized from a dimension
 * resource. Items are addressed by position alone.
 */
package com.galnovik.sho.pixture.Draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class Color_Adapter  extends BaseAdapter{

    private Context context;
    CommonStuff commonStuff=new CommonStuff();

    public Color_Adapter (Context c){
        context=c;
    }

    @Override
    public int getCount() {
        return commonStuff.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Resources r = this.context.getResources();
        // The dimension is already scaled to pixels and is truncated to an int; the bitmap is a
        // square of that side.
        int px = (int) r.getDimension(R.dimen.Pattern_imgv_size);

        View V;
        // convertView is not reused, so each call inflates and draws a new cell.
        V =((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pattern_imgv, parent,false);
        ImageView imgv = (ImageView)V.findViewById(R.id.pattern_imgv);

        // RGB_565 has no alpha, so the white fill below is what the corners outside the circle
        // show.
        Bitmap bm=Bitmap.createBitmap(px, px, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // parseColor throws IllegalArgumentException for a string it cannot read as a color.
        paint.setColor(Color.parseColor(commonStuff.colors[position]));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(Color.WHITE);
        // Filled color swatch circle on a white background
        canvas.drawCircle(px/2,px/2,px/2,paint);
        imgv.setImageBitmap(bm);

        return V;
    }
}
