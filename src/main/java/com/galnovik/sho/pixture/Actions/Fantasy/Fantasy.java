/*
 * Builds a glow version of the loaded photo once, when Glide delivers it: a radius-25 blur of the
 * scaled-down photo is blended with the photo itself in mode 7 and kept in FINAL_BITMAP. A
 * pre-draw pass sizes imgV to the measured BG_imgV and hands it view-size copies of the photo and
 * the glow, so the preview sits exactly over the background image. The slider changes only imgV's
 * opacity. ✓ reapplies that opacity to the full-size glow, overlays it on Original_Bitmap and
 * writes the result for Edit. Back shows the warning panel unless the "checkbox" preference is
 * set.
 */
package com.galnovik.sho.pixture.Actions.Fantasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.rey.material.widget.Button;
import com.rey.material.widget.Slider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fantasy light screen: a blurred copy of the photo laid over it with SCREEN gives a soft glow,
 * the slider sets its opacity and ✓ sends the blend to Edit.
 */
public class Fantasy extends Activity {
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
     * These stay at 100 until the pre-draw pass measures BG_imgV.
     */
    private int finalWidth = 100, finalHeight = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy);
        BG_imgV = (ImageView) findViewById(R.id.Fantasy_BGImgv);
        imgV = (ImgView) findViewById(R.id.Fantasy_imageV);
        Warning_Panel = (LinearLayout) findViewById(R.id.Fantasy_warning_panel);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Fantasy);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarFantasy_Layout);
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
                            // The glow is computed once per photo here; moving the slider does not
                            // redo the blur.
                            FINAL_BITMAP = sho_filters.ProcessingBitmap(Original_Bitmap,
                                    sho_filters.Shoblur(Original_Bitmap, 25, Fantasy.this), 7);
                            BG_imgV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener is removed first so the sizing runs once.
                                    BG_imgV.getViewTreeObserver().removeOnPreDrawListener(this);
                                    finalHeight = BG_imgV.getMeasuredHeight();
                                    finalWidth = BG_imgV.getMeasuredWidth();
                                    // Same size and centring as BG_imgV, so the overlay covers the
                                    // photo exactly.
                                    imgV.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER));
                                    imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    imgV.setEffectedImage(Bitmap.createScaledBitmap(FINAL_BITMAP, finalWidth, finalHeight, true));
                                    // imgV is handed both images before it is enabled.
                                    imgV.setAvailability(true);
                                    return true;
                                }
                            });
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        ((Slider) findViewById(R.id.Fantasy_Opacity_Seek)).setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // The slider value is scaled by 2.5 and truncated: 40 gives 100 and 41 gives 102.
                imgV.setOpacity((int) (2.5 * newValue));
            }
        });

        findViewById(R.id.Fantasy_Back_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.Fantasy_True_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FINAL_BITMAP != null) {
                    // The preview works on view-size copies, but the export applies imgV's current
                    // opacity to the full-size glow and lays it over the full-size photo.
                    sendBitmap(commonStuff.OverlayBitmap(Original_Bitmap, sho_filters.adjustOpacity(FINAL_BITMAP, imgV.getOpacity())), Edit.class, "IMG");
                }
            }
        });

        ((Button) findViewById(R.id.Fantasy_warning_setbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // The stored preference makes later back presses skip the panel.
                    getSharedPreferences("pixture", MODE_PRIVATE).edit().putBoolean("checkbox", true).commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before onBackPressed so this call finishes the screen.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        ((Button) findViewById(R.id.Fantasy_warning_closebtn)).setOnClickListener(new View.OnClickListener() {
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
            // A fixed name, so each send overwrites the last file written under it.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the screen stays open and Edit does not start.
            return;
        }
        // The screen finishes only after Edit has started.
        overridePendingTransition(0, 0);
        finish();
    }
}
