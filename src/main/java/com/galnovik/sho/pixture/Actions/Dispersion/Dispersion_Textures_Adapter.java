/*
 * Shows twelve bundled drawable thumbnails in an adapter-backed view, one per position, each
 * loaded by Glide into a recycled cell. getCount reports the length of the drawable array. getView
 * inflates a cell only when no recycled view is passed in, and keeps its ImageView in a ViewHolder
 * stored as the view's tag, so later binds skip findViewById.
 */
package com.galnovik.sho.pixture.Actions.Dispersion;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class Dispersion_Textures_Adapter extends BaseAdapter {
    CommonStuff commonStuff = new CommonStuff();
    private Context context;
    /**
     * The order here sets which thumbnail appears at each position, and the array length alone
     * sets getCount, so adding an entry needs no other change.
     */
    private int[] Textures_R = {R.drawable.dispersion_icon1, R.drawable.dispersion_icon2, R.drawable.dispersion_icon3, R.drawable.dispersion_icon4, R.drawable.dispersion_icon5,
            R.drawable.dispersion_icon6, R.drawable.dispersion_icon7, R.drawable.dispersion_icon8, R.drawable.dispersion_icon9, R.drawable.dispersion_icon10,
            R.drawable.dispersion_icon11, R.drawable.dispersion_icon12};

    public Dispersion_Textures_Adapter(Context c) {
        context = c;
    }


    @Override
    public int getCount() {
        return Textures_R.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give the same answer for every position, so callers must rely on
        // the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        ImageView imgv;
        Bitmap bm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        // A recycled view already carries the ViewHolder set when it was first inflated from
        // masks_imgv.
        if (convertView == null) {
            LayoutInflater LayInf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            view = LayInf.inflate(R.layout.masks_imgv, parent, false);
            holder = new ViewHolder();
            holder.imgv = (ImageView) view.findViewById(R.id.mask_img_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon is loaded on every bind, not only on inflation, so a reused cell gets the
        // drawable for its new position.
        Glide.with(context)
                .load(Textures_R[position])
                .into(holder.imgv);

        return view;
    }
}
