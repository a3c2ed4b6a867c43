/*
 * Supplies a grid of 122 women's accessory images, each cell inflated from img_item and filled by
 * Glide from a Firebase Storage path built from the cell's position. A dot overlay is shown or
 * hidden from a boolean in the "pixture" shared preferences. The position alone picks both the
 * preference key and the storage path.
 */
package com.galnovik.sho.pixture.Actions.Beauty.Accessories;

import android.content.Context;
import android.content.SharedPreferences;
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

public class WomenAccessories extends BaseAdapter {


    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    /**
     * Reassigned on every getView call, so it only holds the path of the last bound cell.
     */
    private StorageReference storageRef;

    public WomenAccessories(Context c) {
        context = c;
    }

    @Override
    public int getCount() {
        return 122;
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
    public View getView(int position, View girdComponent, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        girdComponent = layoutInflater.inflate(R.layout.img_item, viewGroup, false);
        ImageView imgView = (ImageView) girdComponent.findViewById(R.id.img_item);
        ImageView dotImgV = (ImageView) girdComponent.findViewById(R.id.dot_img_item);
        SharedPreferences saveData = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // A missing key reads as false, so the dot stays visible until a key such as Woman7 is
        // stored as true.
        if (saveData.getBoolean("Woman" + position, false)) {
            dotImgV.setVisibility(View.INVISIBLE);
        } else {
            dotImgV.setVisibility(View.VISIBLE);
        }
        // The first image has no numeric suffix in storage
        if (position == 0) {
            storageRef = FirebaseStorage.getInstance().getReference().child("Beauty/Woman/woman.png");
        } else {
            // The suffix is position plus one: position 1 loads woman (2).png and position 121
            // loads woman (122).png, so no woman (1).png is requested.
            storageRef = FirebaseStorage.getInstance().getReference().child("Beauty/Woman/woman (" + (position + 1) + ").png");
        }
        // FirebaseImageLoader lets Glide load the StorageReference directly; the placeholder shows
        // until the download ends.
        Glide.with(context).using(new FirebaseImageLoader())
                .load(storageRef)
                .placeholder(R.drawable.loading_placeholder)
                .into(imgView);

        return girdComponent;
    }

}
