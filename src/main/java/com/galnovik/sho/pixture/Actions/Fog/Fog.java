/*
 * Loads the photo named by the "Native" extra, shows it in BG_imgV and sizes imgV over it in a
 * pre-draw pass. A grid tap, allowed only once the photo is there, downloads that position's flare
 * from storage. It blends the flare with the full-size photo in mode 7, stores the blend in
 * FINAL_BITMAP and passes a view-size copy to imgV as the effect. Each new flare is blended from
 * Original_Bitmap again, so flares replace one another instead of piling up. The slider sets
 * imgV's opacity, ✓ applies it to FINAL_BITMAP over the photo and writes the result for Edit, and
 * back goes through the warning panel unless the "checkbox" preference is set.
 */
package com.galnovik.sho.pixture.Actions.Fog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.google.firebase.storage.FirebaseStorage;
import com.rey.material.widget.Button;
import com.rey.material.widget.Slider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bokeh screen: a tap on a grid sample downloads its flare "Bokeh/flares_<position>.jpg", lays it
 * over the photo with SCREEN, the slider sets its opacity and ✓ sends the blend to Edit.
 */
public class Fog extends Activity {
    ImageView BG_imgV;
    private ImgView imgV;
    LinearLayout Warning_Panel;
    private FrameLayout progressBarLayout;
    CheckBox checkBox;

    CommonStuff commonStuff = new CommonStuff();
    SHO_Filters sho_filters = new SHO_Filters();
    Bitmap Original_Bitmap, FINAL_BITMAP;
    int FinishActivityFlag = 0;
    /**
     * These stay at 100 until the pre-draw pass measures BG_imgV, so a flare that arrives before
     * then is scaled to 100 × 100.
     */
    private int finalWidth = 100, finalHeight = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fog);
        BG_imgV = (ImageView) findViewById(R.id.Fog_BGImgv);
        imgV = (ImgView) findViewById(R.id.Fog_imageV);
        Warning_Panel = (LinearLayout) findViewById(R.id.Fog_warning_panel);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Fog);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarFog_Layout);
        Warning_Panel.setVisibility(View.INVISIBLE);

        if (getIntent().hasExtra("Native")) {
            Glide.with(this)
                    .load(new File(getIntent().getStringExtra("Native")))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            BG_imgV.setImageBitmap(Original_Bitmap);
                            // FINAL_BITMAP starts as the photo, so ✓ before any flare overlays the
                            // photo on itself.
                            FINAL_BITMAP = Original_Bitmap;
                            BG_imgV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener is removed first so the sizing runs once.
                                    BG_imgV.getViewTreeObserver().removeOnPreDrawListener(this);
                                    finalHeight = BG_imgV.getMeasuredHeight();
                                    finalWidth = BG_imgV.getMeasuredWidth();
                                    // Same size and centring as BG_imgV, so the effect lines up
                                    // with the photo.
                                    imgV.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER));
                                    imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    // imgV is enabled with only the photo; the effect image
                                    // arrives with the first flare.
                                    imgV.setAvailability(true);
                                    return true;
                                }
                            });
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        GridView flaresGrid = (GridView) findViewById(R.id.Fog_Flares_Grid);
        // The grid position doubles as the flare number in the storage path below.
        flaresGrid.setAdapter(new Fog_Flares_Adapter(this));
        flaresGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Nothing to light before the photo has loaded.
                if (Original_Bitmap == null) {
                    return;
                }
                progressBarLayout.setVisibility(View.VISIBLE);
                // For example, position 3 loads "Bokeh/flares_3.jpg" through the storage loader,
                // bounded to 1280 × 1280.
                Glide.with(Fog.this)
                        .using(new FirebaseImageLoader())
                        .load(FirebaseStorage.getInstance().getReference().child("Bokeh/flares_" + position + ".jpg"))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(1280, 1280) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // The photo stays as it was.
                                progressBarLayout.setVisibility(View.INVISIBLE);
                                // FINAL_BITMAP and the preview keep the previous flare, or the
                                // plain photo if none has loaded yet.
                                Toast.makeText(Fog.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResourceReady(Bitmap flare, GlideAnimation anim) {
                                // The flag hides the sample's "not downloaded" dot.
                                getSharedPreferences("pixture", MODE_PRIVATE).edit().putBoolean("bokeh_" + position, true).commit();
                                // The blend is built from the full-size photo, so the export keeps
                                // the photo's resolution.
                                FINAL_BITMAP = sho_filters.ProcessingBitmap(Original_Bitmap, flare, 7);
                                // The preview gets a copy at the measured view size.
                                imgV.setEffectedImage(Bitmap.createScaledBitmap(FINAL_BITMAP, finalWidth, finalHeight, true));
                                progressBarLayout.setVisibility(View.INVISIBLE);
                            }
                        });
            }
        });

        ((Slider) findViewById(R.id.Fog_Opacity_Seek)).setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Same scale as the glow screen: value 40 gives opacity 100, and the fraction is
                // dropped.
                imgV.setOpacity((int) (2.5 * newValue));
            }
        });

        findViewById(R.id.Fog_Back_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.Fog_True_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FINAL_BITMAP != null) {
                    // imgV's current opacity is applied to the full-size blend, and the result is
                    // laid over the photo for export.
                    sendBitmap(commonStuff.OverlayBitmap(Original_Bitmap, sho_filters.adjustOpacity(FINAL_BITMAP, imgV.getOpacity())), Edit.class, "IMG");
                }
            }
        });

        ((Button) findViewById(R.id.Fog_warning_setbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // The stored preference lets later back presses skip the panel.
                    getSharedPreferences("pixture", MODE_PRIVATE).edit().putBoolean("checkbox", true).commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before onBackPressed so this call finishes the screen.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        ((Button) findViewById(R.id.Fog_warning_closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });
    }

    @Override
    public void onBackPressed() {
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        // With the preference set, the screen finishes without the panel.
        if (sp.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;
        } else {
            // Otherwise the panel shows, and the screen stays open unless the flag was already 1.
            commonStuff.ShowPop(Warning_Panel);
        }
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Writes bmp to the private file "bitmap.png" and opens act with its name under nameOfKey.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            // A fixed name, so each send overwrites the previous file.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless; the quality value of 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the screen stays open with its current flare.
            return;
        }
        // The screen finishes only after Edit has started.
        overridePendingTransition(0, 0);
        finish();
    }
}
