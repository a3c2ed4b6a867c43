/*
 * Fills a grid with 51 word sticker images that Glide downloads from Firebase Storage, using a
 * placeholder until each one arrives. The grid calls getCount for its size and getView for each
 * visible cell. getView inflates a new cell and reads the Stickers_Words_ flag for the position
 * from the "pixture" preferences to show or hide the dot. It then derives the storage file name
 * from the same position.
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

public class Words_Adapter extends BaseAdapter {
    private Context context;
    CommonStuff commonStuff = new CommonStuff();
    private StorageReference storageRef;

    // Constructor
    public Words_Adapter(Context c) {
        // The context is stored for inflation, preference access and Glide.
        context = c;
    }

    public int getCount() {
        // The size is fixed, so positions 0 to 50 map to word.png through "word (51).png".
        return 51;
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
        // A new cell is built on every call; passing parent with attachToRoot false applies the
        // grid's layout parameters.
        grid = inflater.inflate(R.layout.img_item, parent, false);

        // Get item layout elements
        ImageView iv = (ImageView) grid.findViewById(R.id.img_item);
        // Dot
        final ImageView dotImgV = (ImageView) grid.findViewById(R.id.dot_img_item);

        // Hide or show dot
        SharedPreferences sp = context.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // An unset key reads as false, which leaves the dot visible. Only a stored true, for
        // example under Stickers_Words_7, hides it.
        boolean dontShow = sp.getBoolean("Stickers_Words_" + position, false);
        if (!dontShow) {
            dotImgV.setVisibility(View.VISIBLE);
        } else {
            dotImgV.setVisibility(View.INVISIBLE);
        }

        // Build the reference to the image in Firebase storage
        if (position == 0) {
            // Position 0 has no number in its name, and every later position adds one, so position
            // 2 loads "word (3).png".
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Words/" + "word" + ".png");
        } else {
            storageRef = FirebaseStorage.getInstance().getReference().child("Stickers/Words/" + "word (" + (position + 1) + ").png");
        }
        // The placeholder shows in iv until the Firebase Storage download completes.
        Glide.with(context).using(new FirebaseImageLoader()).load(storageRef).placeholder(R.drawable.loading_placeholder).into(iv);
        return grid;
    }
}
