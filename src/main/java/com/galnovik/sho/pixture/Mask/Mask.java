/*
 * Lets the user paint a selection over the photo, then cuts the photo down to that selection with
 * everything outside it transparent and passes it to Edit. The photo comes from the "Native" file
 * path via Glide; on the next pre-draw the SelectionDrawingView is sized to the image view and
 * given a scaled copy of the photo, the brush colour and the current size. The brush and eraser
 * buttons switch the drawing view's mode, and the five size buttons set one size shared by both. ✓
 * asks the drawing view for its strokes at the photo's full size and applies them with AlphaCut.
 * sendBitmap writes the private "bitmap.png" and finishes, and Back shows the warning panel unless
 * the stored "checkbox" preference is set.
 */
package com.galnovik.sho.pixture.Mask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.rey.material.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Mask screen: the user paints an area over the photo with a brush (an eraser takes it back) and
 * ✓ sends only that area of the photo to Edit, the rest transparent.
 */
public class Mask extends Activity {
    private ImageView imgv;
    private SelectionDrawingView canvasView;
    private ImageButton brush_btn, erase_btn;
    LinearLayout Warning_Panel;
    private FrameLayout progressBarLayout;
    CheckBox checkBox;

    /**
     * Size buttons in ascending order: the button at index b selects size Brus_Size * (b + 1).
     */
    private int[] BrushSizes_Ids = {R.id.Mask_BrushSize_1, R.id.Mask_BrushSize_2, R.id.Mask_BrushSize_3,
            R.id.Mask_BrushSize_4, R.id.Mask_BrushSize_5};
    private ImageButton[] BrushSizes = new ImageButton[BrushSizes_Ids.length];
    CommonStuff commonStuff = new CommonStuff();
    Bitmap Original_Bitmap;
    int FinishActivityFlag = 0;
    /**
     * Brus_Size is the step between sizes; CurrentBrushSize is the size in use, kept so it can be
     * applied when the drawing view is set up after the photo loads.
     */
    private int Brus_Size, CurrentBrushSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask);
        imgv = (ImageView) findViewById(R.id.Mask_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.Mask_draw_layout);
        brush_btn = (ImageButton) findViewById(R.id.Mask_brush_btn);
        erase_btn = (ImageButton) findViewById(R.id.Mask_erase_btn);
        Warning_Panel = (LinearLayout) findViewById(R.id.Mask_warning_panel);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Mask);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarMask_Layout);
        Warning_Panel.setVisibility(View.INVISIBLE);

        // One size set for brush and eraser: ratio, 2x ... 5x; the third starts chosen.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);
        // With a ratio of 10, the five buttons give 10, 20, 30, 40 and 50, and 30 is in use at
        // start.
        CurrentBrushSize = Brus_Size * 3;
        for (int x = 0; x < BrushSizes.length; x++) {
            final int b = x;
            BrushSizes[b] = (ImageButton) findViewById(BrushSizes_Ids[b]);
            BrushSizes[b].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size * (b + 1);
                    canvasView.setBrushSize(CurrentBrushSize);
                    BrushButtonsSelected(b);
                }
            });
        }
        // Index 2 marks the third button, matching the starting size of three times the ratio; the
        // brush button is marked as the active tool at start.
        BrushButtonsSelected(2);
        ToolSelected(brush_btn, erase_btn);

        if (getIntent().hasExtra("Native")) {
            Glide.with(this)
                    .load(new File(getIntent().getStringExtra("Native")))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            imgv.setImageBitmap(Original_Bitmap);
                            // The drawing view takes the shown photo's size, so strokes lie over it.
                            imgv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                                    // Measured size is only known after layout, which is why this
                                    // runs in a one-shot pre-draw listener that removes itself
                                    // first.
                                    int finalHeight = imgv.getMeasuredHeight();
                                    int finalWidth = imgv.getMeasuredWidth();
                                    canvasView.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER));
                                    // Fixed brush colour given as a hex string; Color.parseColor
                                    // throws on a malformed one.
                                    canvasView.setBrushColor(Color.parseColor("#f86233"));
                                    // Reapplies the last chosen size, which may have been picked
                                    // before the photo finished loading.
                                    canvasView.setBrushSize(CurrentBrushSize);
                                    // The drawing view works on a copy of the photo stretched to
                                    // its own size, so its strokes lie in view coordinates, not
                                    // photo coordinates.
                                    canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    return true;
                                }
                            });
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.setBrush();
                ToolSelected(brush_btn, erase_btn);
            }
        });

        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasView.setEraser();
                ToolSelected(erase_btn, brush_btn);
            }
        });

        findViewById(R.id.Mask_Back_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.Mask_True_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Original_Bitmap != null) {
                    // getScaleBitmap is asked for the photo's full width and height because
                    // AlphaCut draws the mask at 0,0 unscaled; a mask of another size would cover
                    // only part of the photo or reach past its edges.
                    sendBitmap(AlphaCut(Original_Bitmap, canvasView.getScaleBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight())), Edit.class, "IMG");
                }
            }
        });

        ((Button) findViewById(R.id.Mask_warning_setbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is stored only when the box is ticked; the flag is set either
                // way, so the onBackPressed call below finishes the screen this time.
                if (checkBox.isChecked()) {
                    getSharedPreferences("pixture", Context.MODE_PRIVATE).edit().putBoolean("checkbox", true).commit();
                }
                commonStuff.HidePop(Warning_Panel);
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        ((Button) findViewById(R.id.Mask_warning_closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });
    }

    /** Marks the chosen tool's button and clears the other's mark. */
    private void ToolSelected(ImageButton chosen, ImageButton other) {
        chosen.setBackgroundResource(R.drawable.select);
        other.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Draws the five size icons, the chosen one (ID, 0-based) marked. */
    private void BrushButtonsSelected(int ID) {
        for (int x = 0; x < BrushSizes.length; x++) {
            // The icon radius is half the size, rounded down by integer division: with a ratio of
            // 7 the radii are 3, 7, 10, 14 and 17.
            int radius = Brus_Size * (x + 1) / 2;
            BrushSizes[x].setImageBitmap(x == ID ? commonStuff.SelectedBrushSizeIcon(radius, Brus_Size)
                    : commonStuff.BrushSizeIcon(radius, Brus_Size));
        }
    }

    /** bm kept only as far as the mask (bm's size) is opaque: DST_IN. */
    private Bitmap AlphaCut(Bitmap bm, Bitmap mask) {
        // ARGB_8888 so the result can hold the transparency the mask produces; the PNG written by
        // sendBitmap keeps it.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bm, 0, 0, q);
        // DST_IN keeps the photo already drawn and multiplies its alpha by the mask's alpha: where
        // the mask is fully transparent the result is cleared, where it is opaque the photo stays,
        // and half alpha leaves the photo half transparent. The mask's colours play no part.
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, q);
        return result;
    }

    @Override
    public void onBackPressed() {
        // Same rule as Glitch: the screen finishes only once FinishActivityFlag is 1, set from the
        // stored preference or by the warning's confirm button; otherwise the warning panel is
        // shown.
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (sp.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;
        } else {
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
            // Overwrites the same private "bitmap.png" that Edit opens from its "IMG" extra.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nothing opens and the screen stays, because the return skips finish().
            return;
        }
        // Reached only after startActivity succeeds: no transition animation, and Mask is finished
        // so Edit takes its place.
        overridePendingTransition(0, 0);
        finish();
    }
}
