/*
 * Fills a grid with 167 miscellaneous sticker images that Glide loads from Firebase Storage. Each
 * getView call inflates a cell and uses a position-keyed flag in the "pixture" preferences to
 * choose whether the dot is shown. It then turns the same position into a storage file name and
 * starts an asynchronous load into the cell's image view.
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

public class Miscellaneous_Adapter extends BaseAdapter {
    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    private StorageReference storageRef;

    // Constructor
    public Miscellaneous_Adapter(Context c) {
        // The context is kept for inflation, preferences and Glide, which are all used on every
        // getView call.
        context = c;
    }

    public int getCount() {
        // The size is fixed at 167, covering positions 0 to 166, which map to misc.png through
        // "misc (167).png".
        return 167;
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
        // A new cell is inflated for each request, with parent used only for layout parameters.
        grid = inflater.inflate(R.layout.img_item, parent, false);

        // Get item layout elements
        ImageView iv = (ImageView) grid.findViewById(R.id.img_item);
        // Dot
        final ImageView dotImgV = (ImageView) grid.findViewById(R.id.dot_img_item);

        // Hide or show dot
        SharedPreferences sp = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // Keys follow the pattern Stickers_Miscellaneous_ plus the position, and a missing key
        // counts as false, so the dot appears.
        boolean dontShow = sp.getBoolean("Stickers_Miscellaneous_" + position, false);
        if (!dontShow) {
            dotImgV.setVisibility(View.VISIBLE);
        } else {
            dotImgV.setVisibility(View.INVISIBLE);
        }

        // Build the reference to the image in Firebase storage
        if (position == 0) {
            // Only position 0 uses the bare name. Every other position adds one to the index, so
            // position 1 loads "misc (2).png".
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Miscellaneous/" + "misc" + ".png");
        } else {
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Miscellaneous/" + "misc (" + (position + 1) + ").png");
        }

        // Glide fills iv once the download from Firebase finishes, and shows the loading
        // placeholder until then.
        Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.loading_placeholder).into(iv);
        return grid;
    }
}
