/*
 * Feeds a 61-cell grid in which cell 0 shows a bundled "add" drawable and cells 1 to 60 show
 * thumbnails fetched from Firebase Storage through Glide. Each call inflates a fresh cell and
 * ignores convertView. It reads a per-position boolean "doubleX_<position>" from the private
 * "pixture" SharedPreferences, and that flag decides whether the cell's dot overlay is shown. The
 * shared storageRef field is overwritten on each call.
 */
package com.galnovik.sho.pixture.Actions.DoubleX;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class DoubleX_DoubleX_BGs_Adapter extends BaseAdapter {
    CommonStuff commonStuff = new CommonStuff();
    private Context context;

    private StorageReference storageRef;

    public DoubleX_DoubleX_BGs_Adapter(Context c) {
        context = c;
    }


    @Override
    public int getCount() {
        // The count is fixed: the "add" cell plus remote thumbnails 0 to 59, which positions 1 to
        // 60 map to.
        return 61;
    }

    @Override
    public Object getItem(int position) {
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

        LayoutInflater LayInf = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View V = LayInf.inflate(R.layout.img_item, parent, false);
        ImageView imgv = (ImageView) V.findViewById(R.id.img_item);
        ImageView dot_imgv = (ImageView) V.findViewById(R.id.dot_img_item);

        SharedPreferences prefs = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // A missing key reads as false, so the dot stays visible until true is stored for that
        // position; for example, position 5 reads "doubleX_5".
        boolean dot_state = prefs.getBoolean("doubleX_"+position, false);

        if (dot_state) {
            dot_imgv.setVisibility(View.INVISIBLE);
        } else {
            dot_imgv.setVisibility(View.VISIBLE);
        }

        // Position 0 is the "add" item; remote thumbnails start at index 0 for position 1
        storageRef = FirebaseStorage.getInstance().getReference().child("DoubleX/thumbnails/DX_thumbnail (" + (position-1) + ").jpg");
        // Position 0 hides the dot whatever its flag says, overriding the visibility set above.
        // The reference built for it names index -1, but only the other branch loads that
        // reference.
        if (position == 0) {
            dot_imgv.setVisibility(View.INVISIBLE);
            Glide.with(context)
                    .load(R.drawable.add)
                    .into(imgv);
        } else {
            // For example, position 3 loads "DoubleX/thumbnails/DX_thumbnail (2).jpg" through
            // FirebaseImageLoader, with the placeholder showing until the download completes.
            Glide.with(context)
                    .using(new FirebaseImageLoader())
                    .load(storageRef)
                    .placeholder(R.drawable.loading_placeholder)
                    .centerCrop()
                    .into(imgv);
        }

        return V;
    }


}
