/*
 * Fills a grid with 65 character sticker images that Glide loads from Firebase Storage, showing a
 * placeholder while each one downloads. The grid asks getCount for its size and calls getView once
 * per cell. getView inflates a new cell and reads a per-position flag from the "pixture"
 * preferences to show or hide its dot. It then builds the storage path from the same zero-based
 * position, so the flag key and the file name stay paired by index.
 */
package com.galnovik.sho.pixture.Sticker.Sticker_Adapters;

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

public class Characters_Adapter extends BaseAdapter {
    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    private StorageReference storageRef;

    // Constructor
    public Characters_Adapter(Context c) {
        // The context is used for three things: inflating cells, opening preferences and binding
        // Glide loads.
        context = c;
    }

    public int getCount() {
        // The count is fixed, so valid positions run 0 to 64, which match files character.png up
        // to "character (65).png".
        return 65;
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
        // A new cell is inflated on every call. Passing parent with attachToRoot false gives the
        // cell its layout parameters without adding it to the grid.
        grid = inflater.inflate(R.layout.img_item, parent, false);

        // Get item layout elements
        ImageView iv = (ImageView) grid.findViewById(R.id.img_item);
        // Dot
        final ImageView dotImgV = (ImageView) grid.findViewById(R.id.dot_img_item);

        // Hide or show dot
        SharedPreferences sp = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // A key that was never written reads as false, so the dot shows by default. Position 3,
        // for example, reads Stickers_Characters_3.
        boolean dontShow = sp.getBoolean("Stickers_Characters_" + position, false);
        if (!dontShow) {
            dotImgV.setVisibility(View.VISIBLE);
        } else {
            dotImgV.setVisibility(View.INVISIBLE);
        }

        // Build the reference to the image in Firebase storage
        if (position == 0) {
            // Position 0 uses the name without a number; every other position adds one. Position 4
            // therefore loads "character (5).png", and no position maps to "character (1).png".
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Characters/" + "character" + ".png");
        } else {
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Characters/" + "character (" + (position + 1) + ").png");
        }

        // Glide shows the placeholder drawable in iv until the Firebase download finishes, then
        // replaces it with the image.
        Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.loading_placeholder).into(iv);

        return grid;
    }
}
