/*
 * List adapter that shows each entry of CommonStuff.patterns as a circular, center-cropped
 * thumbnail loaded by Glide. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. It then starts an asynchronous load whose target wraps the bitmap in a circular
 * RoundedBitmapDrawable.
 */
package com.galnovik.sho.pixture;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class Pattern_Adapter extends BaseAdapter{

    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    public Pattern_Adapter(Context c){
        context = c;
    }
    @Override
    public int getCount() {
        // The item count follows the patterns array length, so positions map one-to-one to its
        // indices.
        return commonStuff.patterns.length;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data object or stable id; callers must work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflate and tag only when no recycled view is given; reused views already hold their
        // ViewHolder.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(
                    R.layout.pattern_imgv, parent,
                    false);
            holder = new ViewHolder();
            holder.imgv = (ImageView) convertView
                    .findViewById(R.id.pattern_imgv);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Final copy so the anonymous target can reach the holder.
        final ViewHolder ho = holder;

        Glide.with(this.context).load(commonStuff.patterns[position]).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(holder.imgv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overrides the default setResource so the bitmap is shown as a circle
                        // instead of a square.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ho.imgv.setImageDrawable(circularBitmapDrawable);
                    }
                });



        return convertView;
    }

    static class ViewHolder {

        ImageView imgv;
        Bitmap bm;
    }
}
