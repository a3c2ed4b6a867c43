/*
 * Shows the current photo and hands it to one of the editing tool screens, or saves a copy to
 * shared storage. The photo comes either from a file path in "Native", loaded with Glide, or from
 * a private file named in "IMG", which is how the action screens pass their results in. onCreate
 * also publishes this instance and its intent in the static Edit_Activity and Edit_Intent fields.
 * Each tool button writes the photo to the private "bitmap.png" and starts the matching tool with
 * that name; Save writes a JPEG copy and has the media scanner index it.
 */
package com.galnovik.sho.pixture.Edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnovik.sho.pixture.Crop.Crop;
import com.galnovik.sho.pixture.Draw.Draw;
import com.galnovik.sho.pixture.Filters.Filters_Act;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SquarFit.SquarFit;
import com.galnovik.sho.pixture.Sticker.AddSticker;
import com.galnovik.sho.pixture.Text.AddText;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The editor: shows the photo and opens the Edit tools on it. The tools return through
 * Edit_Activity and Edit_Intent: they finish this instance and start a new one with "IMG".
 */
public class Edit extends Activity {
    /**
     * Static references to the most recently created Edit and its intent; each onCreate overwrites
     * both.
     */
    public static Activity Edit_Activity;
    public static Intent Edit_Intent;

    private ImageView imgV;
    /**
     * Stays null when neither extra is present or decoding fails; sendBitmap and Save both return
     * early in that case.
     */
    private Bitmap Original_Bitmap;
    CommonStuff commonStuff = new CommonStuff();

    /**
     * Tool screens in the order of Tools_Ids.
     */
    private final Class[] Tools = {Crop.class, Draw.class, AddText.class, AddSticker.class,
            SquarFit.class, Adjustment.class, Filters_Act.class};
    /**
     * Parallel to Tools: the button at index i of Tools_Ids starts Tools[i], so both arrays must
     * keep the same length and order.
     */
    private final int[] Tools_Ids = {R.id.Edit_Crop_Btn, R.id.Edit_Draw_Btn, R.id.Edit_Text_Btn,
            R.id.Edit_Sticker_Btn, R.id.Edit_SquarFit_Btn, R.id.Edit_Adjustment_Btn, R.id.Edit_Filters_Btn};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Edit_Activity = this;
        Edit_Intent = getIntent();
        imgV = (ImageView) findViewById(R.id.Edit_imgV);

        // "Native" is checked first, so when both extras are present the file path is used and
        // "IMG" is ignored.
        if (Edit_Intent.hasExtra("Native")) {
            // A file path, loaded as the action screens load it.
            Glide.with(this)
                    .load(new File(Edit_Intent.getStringExtra("Native")))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            imgV.setImageBitmap(Original_Bitmap);
                        }
                    });
        } else if (Edit_Intent.hasExtra("IMG")) {
            // A file name in the app's private storage.
            try {
                FileInputStream is = openFileInput(Edit_Intent.getStringExtra("IMG"));
                // decodeStream returns null for data it cannot decode rather than throwing,
                // leaving the photo empty; a missing file throws from openFileInput and is only
                // logged.
                Original_Bitmap = BitmapFactory.decodeStream(is);
                is.close();
                imgV.setImageBitmap(Original_Bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < Tools_Ids.length; i++) {
            // tool is a final copy so each listener keeps its own class.
            final Class tool = Tools[i];
            findViewById(Tools_Ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendBitmap(tool);
                }
            });
        }

        ((ImageButton) findViewById(R.id.Edit_Save_Btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save(Original_Bitmap);
            }
        });

        ((ImageButton) findViewById(R.id.Edit_Back_Btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Writes the photo to the private file "bitmap.png" and opens the tool with its name as "IMG".
     * Nothing happens before the photo has loaded.
     */
    private void sendBitmap(Class tool) {
        if (Original_Bitmap == null) {
            return;
        }
        try {
            String filename = "bitmap.png";
            // Overwrites the same private "bitmap.png" the action screens write; PNG ignores the
            // quality value and is lossless.
            FileOutputStream stream = openFileOutput(filename, Context.MODE_PRIVATE);
            Original_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            Intent intent = new Intent(this, tool);
            intent.putExtra("IMG", filename);
            startActivity(intent);
            // Unlike the action screens' sendBitmap, this one does not finish Edit, so Edit
            // remains below the started tool.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } catch (Exception e) {
            // A failed write is only logged, and no tool opens.
            e.printStackTrace();
        }
    }

    /**
     * Saves the photo as a JPEG in the PixBrush folder and asks the media scanner to add it, as
     * first_camera does.
     */
    private void Save(Bitmap bm) {
        if (bm == null) {
            return;
        }
        // Quoted parts are literal text; S is the millisecond field, printed without padding, so 7
        // ms ends the name in ".7.jpg" and 250 ms in ".250.jpg".
        String picName = new SimpleDateFormat("'PixBrush_'yyyy-MM-dd_HH-mm-ss.S'.jpg'").format(new Date());
        // A fixed folder at the root of external storage, created on first save; if it cannot be
        // created, the stream below throws and the exception is only logged.
        File dire = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PixBrush");
        if (!dire.exists()) {
            dire.mkdirs();
        }
        File file = new File(dire, picName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG has no alpha channel, so transparent areas, such as those Mask produces, are
            // not kept as transparency.
            boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The scan request and the toast happen only when compress reports success; otherwise
            // the file remains with no message shown.
            if (saved) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Points the media scanner at the new file so gallery apps can list it.
                mediaScanIntent.setData(Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
                Toast.makeText(this, "Saved to PixBrush", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
