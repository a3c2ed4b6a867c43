/*
 * Fills a grid with Bokeh flare images that Glide loads from Firebase Storage, sized by an int
 * array passed to the constructor. The array is copied into a static field. The count any instance
 * reports therefore follows the most recently constructed adapter. getView picks the file from the
 * position alone and never reads the array's values. There is no preference lookup or dot here.
 */
package com.galnovik.sho.pixture.Sticker.Sticker_Adapters;

import android.content.Context;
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

public class Sticker_Adapter extends BaseAdapter {
    /**
     * Static: a new adapter replaces the array seen by every instance.
     */
    private static int[] stickers;
    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    private StorageReference storageRef;

    // Constructor
    public Sticker_Adapter(Context c, int[] Stickers) {
        // The context is used for inflating cells and binding Glide loads.
        context = c;
        // The array is copied element by element into a new one. A null argument throws
        // NullPointerException here, and an empty array gives a count of zero.
        stickers = new int[Stickers.length];
        for (int x = 0; x < Stickers.length; x++) {
            stickers[x] = Stickers[x];
        }
    }

    public int getCount() {
        // The count is the length of the last array copied, even if this instance was built with a
        // different one.
        return stickers.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate grid items layout
        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh cell is inflated per call without being attached to parent.
        grid = inflater.inflate(R.layout.img_item, parent, false);

        // Get item layout elements
        ImageView iv = (ImageView) grid.findViewById(R.id.img_item);

        // Build the reference to the image in Firebase storage
        storageRef = FirebaseStorage.getInstance().getReference().child("Bokeh/" + "flares_" + position + ".jpg");

        // The reference built above uses the position with no offset, so position 3 loads
        // Bokeh/flares_3.jpg and the files start at flares_0.jpg.
        Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.loading_placeholder).into(iv);
        return grid;
    }
}
