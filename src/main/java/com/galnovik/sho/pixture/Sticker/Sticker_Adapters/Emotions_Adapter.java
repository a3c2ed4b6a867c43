/*
 * Fills a grid with 85 emotion sticker images that Glide loads from Firebase Storage. For each
 * cell, getView inflates a new item layout and checks a preference flag keyed by the position to
 * set the dot's visibility. It then builds the image path from that same position. Both the flag
 * key and the file name come from one zero-based index, so the stored files have to follow the
 * numbering scheme below.
 */
package com.galnovik.sho.pixture.Sticker.Sticker_Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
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

public class Emotions_Adapter extends BaseAdapter {
    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    /**
     * getView overwrites this on every call, so it only holds the reference built for the last
     * cell requested.
     */
    private StorageReference storageRef;

    // Constructor
    public Emotions_Adapter(Context c) {
        // The context is used for inflation, for opening the shared preferences and for each Glide
        // request.
        context = c;
    }

    public int getCount() {
        // With a fixed size of 85, positions run from 0 to 84; the last one resolves to "emotion
        // (85).png".
        return 85;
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
        // Inflating against parent without attaching gives each cell the grid's layout parameters;
        // a fresh view is built each time.
        grid = inflater.inflate(R.layout.img_item, parent, false);

        // Get item layout elements
        ImageView iv = (ImageView) grid.findViewById(R.id.img_item);
        // Dot
        final ImageView dotImgV = (ImageView) grid.findViewById(R.id.dot_img_item);

        // 70dp in pixels (result unused)
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0F, context.getResources().getDisplayMetrics());

        // Hide or show dot
        SharedPreferences sp = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // The default is false, so the dot is VISIBLE unless the key for this position, such as
        // Stickers_Emotions_10, was saved as true.
        boolean dontShow = sp.getBoolean("Stickers_Emotions_" + position, false);
        if (!dontShow) {
            dotImgV.setVisibility(View.VISIBLE);
        } else {
            dotImgV.setVisibility(View.INVISIBLE);
        }

        // Build the reference to the image in Firebase storage
        if (position == 0) {
            // Position 0 maps to the plain name and later positions add one, so position 9 loads
            // "emotion (10).png". The name "emotion (1).png" is never requested.
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Emotions/" + "emotion" + ".png");
        } else {
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Emotions/" + "emotion (" + (position + 1) + ").png");
        }

        // The placeholder stays in iv until the storage download completes.
        Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.loading_placeholder).into(iv);

        return grid;
    }

}
