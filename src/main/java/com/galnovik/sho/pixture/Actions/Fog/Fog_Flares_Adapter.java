/*
 * Fills a grid with the fog samples in commonStuff.Fog_samples, one per position, each loaded by
 * Glide with a placeholder and a center crop. Each call inflates a fresh bgs_imgv cell rather than
 * reusing convertView. The dot overlay on each cell is driven by the boolean "bokeh_<position>" in
 * the private "pixture" SharedPreferences, and the cell count follows the sample array.
 */
package com.galnovik.sho.pixture.Actions.Fog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class Fog_Flares_Adapter extends BaseAdapter {
    CommonStuff commonStuff = new CommonStuff();
    private Context context;

    private ImageView download_imgv;

    public Fog_Flares_Adapter(Context c) {
        context = c;
    }


    @Override
    public int getCount() {
        // The count tracks the array length, so getView's index into Fog_samples stays in range.
        return commonStuff.Fog_samples.length;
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

        // No view recycling: every call inflates a new cell and looks up both image views again.
        LayoutInflater LayInf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View V = LayInf.inflate(R.layout.bgs_imgv, parent, false);
        ImageView imgv = (ImageView) V.findViewById(R.id.bokeh_img_item);
        ImageView dot_imgv = (ImageView) V.findViewById(R.id.dot_bokeh_img_item);


        SharedPreferences prefs = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // A missing key reads as false, which leaves the dot visible; for example, position 2
        // checks "bokeh_2".
        boolean dot_state = prefs.getBoolean("bokeh_"+position, false);
        if (dot_state) {
            dot_imgv.setVisibility(View.INVISIBLE);
        } else {
            dot_imgv.setVisibility(View.VISIBLE);
        }


        // The listener's Integer model type matches the int entries of Fog_samples, which are
        // boxed when passed to load.
        Glide.with(context)
                .load(commonStuff.Fog_samples[position])
                .placeholder(R.drawable.placeholder)
                .listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling
                        // instead of treating the error as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into imgv itself.
                        return false;
                    }
                })
                .centerCrop()
                .into(imgv);

        return V;
    }

}
