/*
 * Loads the photo named by the "Native" extra, shows it in imgv and sizes the drawing view to
 * imgv's measured size so that strokes lie over the photo. A grid tap fetches a background into
 * BG_bm, either from the gallery through onActivityResult or from storage. The set button needs
 * both bitmaps. It blends the whole photo with the background, cuts that blend down to the painted
 * mask and overlays the result on the photo into FINAL_BITMAP. The brush and eraser buttons bring
 * the plain photo and the strokes back. ✓ writes FINAL_BITMAP to a file for Edit, and back goes
 * through the warning panel unless the "checkbox" preference is set.
 */
package com.galnovik.sho.pixture.Actions.DoubleX;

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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Double exposure: the user paints an area over the photo and picks a background from the grid
 * (position 0 is an own image from the gallery, the others come from storage); set blends the
 * background into the painted area with SCREEN and ✓ sends the result to Edit.
 */
public class DoubleX_draw extends Activity {
    private ImageView imgv;
    private SelectionDrawingView canvasView;
    private ImageButton brush_btn, erase_btn;
    private GridView BGs_Grid;
    LinearLayout Warning_Panel;
    private FrameLayout progressBarLayout;
    CheckBox checkBox;

    /**
     * Ids of the five size buttons; index i gives a brush of ratio × (i + 1).
     */
    private int[] BrushSizes_Ids = {R.id.DoubleX_BrushSize_1, R.id.DoubleX_BrushSize_2, R.id.DoubleX_BrushSize_3,
            R.id.DoubleX_BrushSize_4, R.id.DoubleX_BrushSize_5};
    private ImageButton[] BrushSizes = new ImageButton[BrushSizes_Ids.length];
    CommonStuff commonStuff = new CommonStuff();
    SHO_Filters sho_filters = new SHO_Filters();
    /**
     * Original_Bitmap is the scaled-down photo, BG_bm is the last background that loaded, and
     * FINAL_BITMAP holds what ✓ sends.
     */
    Bitmap Original_Bitmap, BG_bm, FINAL_BITMAP;
    /**
     * Set to 1 by the warning panel's set button, which lets onBackPressed finish this screen.
     */
    int FinishActivityFlag = 0;
    /**
     * CurrentBrushSize is stored so the pre-draw listener applies a size that was chosen before
     * the photo finished loading.
     */
    private int Brus_Size, CurrentBrushSize;
    private final int GALLARY_REQ = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_x_draw);
        imgv = (ImageView) findViewById(R.id.DoubleX_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.DoubleX_draw_layout);
        brush_btn = (ImageButton) findViewById(R.id.DoubleX_brush_btn);
        erase_btn = (ImageButton) findViewById(R.id.DoubleX_erase_btn);
        BGs_Grid = (GridView) findViewById(R.id.DoubleX_BGs_Grid);
        Warning_Panel = (LinearLayout) findViewById(R.id.DoubleX_warning_panel);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_DoubleX);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarDoubleX_Layout);
        Warning_Panel.setVisibility(View.INVISIBLE);

        // One size set for brush and eraser: ratio, 2x ... 5x; the third starts chosen.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);
        // With a ratio of 10, the start size is 30, matching the third button that
        // BrushButtonsSelected(2) marks.
        CurrentBrushSize = Brus_Size * 3;
        for (int x = 0; x < BrushSizes.length; x++) {
            // A final copy of the loop index, which each listener keeps for its own button.
            final int b = x;
            BrushSizes[b] = (ImageButton) findViewById(BrushSizes_Ids[b]);
            BrushSizes[b].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // b is 0-based, so the fifth button (b = 4) gives 5 × ratio.
                    CurrentBrushSize = Brus_Size * (b + 1);
                    canvasView.setBrushSize(CurrentBrushSize);
                    BrushButtonsSelected(b);
                }
            });
        }
        BrushButtonsSelected(2);
        ToolSelected(brush_btn, erase_btn);

        // Without this extra nothing loads, so Original_Bitmap stays null and both set and ✓ do
        // nothing.
        if (getIntent().hasExtra("Native")) {
            Glide.with(this)
                    .load(new File(getIntent().getStringExtra("Native")))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280, 1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // From here on, the scaled-down copy is the one used for the mask
                            // size, the blend and the result.
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            // Starting FINAL_BITMAP as the photo lets ✓ send the unchanged photo
                            // before any set.
                            FINAL_BITMAP = Original_Bitmap;
                            imgv.setImageBitmap(Original_Bitmap);
                            // The drawing view takes the shown photo's size, so strokes lie over it.
                            imgv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener is removed first so it runs once; returning
                                    // true lets this frame draw.
                                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int finalHeight = imgv.getMeasuredHeight();
                                    int finalWidth = imgv.getMeasuredWidth();
                                    // Same size as imgv and centred like it, so stroke coordinates
                                    // match the shown photo.
                                    canvasView.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER));
                                    canvasView.setBrushColor(Color.parseColor("#f86233"));
                                    canvasView.setBrushSize(CurrentBrushSize);
                                    // The drawing view gets a copy scaled to its own size, so that
                                    // it shows the photo behind the strokes.
                                    canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                                    return true;
                                }
                            });
                            // The progress cover is hidden as soon as the bitmap arrives, before
                            // the pre-draw pass has run.
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        BGs_Grid.setAdapter(new DoubleX_DoubleX_BGs_Adapter(this));
        BGs_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, GALLARY_REQ);
                } else {
                    // Position 1 is "DX_thumbnail (0).jpg", as in the adapter.
                    StorageReference storageRef = FirebaseStorage.getInstance().getReference()
                            .child("DoubleX/thumbnails/DX_thumbnail (" + (position - 1) + ").jpg");
                    // For example, position 5 fetches "DX_thumbnail (4).jpg".
                    progressBarLayout.setVisibility(View.VISIBLE);
                    // BGTarget receives the position so it can mark that thumbnail as fetched.
                    Glide.with(DoubleX_draw.this).using(new FirebaseImageLoader()).load(storageRef).asBitmap().into(BGTarget(position));
                }
            }
        });

        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a set has already run, the plain photo and the strokes come back before the
                // tool changes, so editing is done on top of the photo and not on the result.
                ShowStrokes();
                canvasView.setBrush();
                ToolSelected(brush_btn, erase_btn);
            }
        });

        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowStrokes();
                canvasView.setEraser();
                ToolSelected(erase_btn, brush_btn);
            }
        });

        findViewById(R.id.DoubleX_draw_setbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the photo and a background; the strokes stay, so a later set redoes it.
                if (Original_Bitmap != null && BG_bm != null) {
                    // The strokes are rendered at the photo's full size, so the mask, drawn at 0,0
                    // in AlphaCut, lines up with the photo's pixels rather than the view's.
                    Bitmap Mask_bm = canvasView.getScaleBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight());
                    // The whole photo is blended with the background in mode 7; the painted area
                    // only limits it in the next step.
                    Bitmap blend = sho_filters.ProcessingBitmap(Original_Bitmap, BG_bm, 7);
                    // The order matters: blend, then cut to the mask, then overlay on the photo,
                    // so that outside the strokes the original photo stays.
                    FINAL_BITMAP = commonStuff.OverlayBitmap(Original_Bitmap, AlphaCut(blend, Mask_bm));
                    imgv.setImageBitmap(FINAL_BITMAP);
                    // The drawing view steps aside, so the result below shows.
                    canvasView.setAvailability(false);
                }
            }
        });

        findViewById(R.id.DoubleX_Back_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through the same warning check as the system back key.
                onBackPressed();
            }
        });

        findViewById(R.id.DoubleX_True_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FINAL_BITMAP is null until the photo loads.
                if (FINAL_BITMAP != null) {
                    sendBitmap(FINAL_BITMAP, Edit.class, "IMG");
                }
            }
        });

        ((Button) findViewById(R.id.DoubleX_warning_setbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked box is stored, so later back presses on this and the other screens
                // using "checkbox" skip the panel.
                if (checkBox.isChecked()) {
                    getSharedPreferences("pixture", MODE_PRIVATE).edit().putBoolean("checkbox", true).commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before onBackPressed so that this call finishes the screen even
                // when the box was left unticked.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        ((Button) findViewById(R.id.DoubleX_warning_closebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a different result code and is ignored.
        if (resultCode == RESULT_OK && requestCode == GALLARY_REQ) {
            progressBarLayout.setVisibility(View.VISIBLE);
            // Position 0 makes BGTarget skip the "doubleX_" flag, since a gallery image has no
            // grid thumbnail to mark.
            Glide.with(this).load(data.getData()).asBitmap().into(BGTarget(0));
        }
    }

    /**
     * Takes a loaded background; a storage one (position 1..60) sets "doubleX_<position>", so the
     * grid drops its dot.
     */
    private SimpleTarget<Bitmap> BGTarget(final int position) {
        return new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                // Each load that succeeds replaces BG_bm, so when several requests are pending,
                // the one that finishes last is the background set uses.
                BG_bm = bitmap;
                if (position > 0) {
                    // For example, position 7 writes "doubleX_7" = true; the adapter is then told
                    // to redraw.
                    getSharedPreferences("pixture", MODE_PRIVATE).edit().putBoolean("doubleX_" + position, true).commit();
                    ((BaseAdapter) BGs_Grid.getAdapter()).notifyDataSetChanged();
                }
                progressBarLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // BG_bm keeps whatever background it held before.
                progressBarLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(DoubleX_draw.this, "Background not loaded", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /** Back to painting: the photo shows again under the kept strokes. */
    private void ShowStrokes() {
        // FINAL_BITMAP keeps the last result, so ✓ still sends it until the next set replaces it.
        imgv.setImageBitmap(Original_Bitmap);
        canvasView.setAvailability(true);
    }

    /** Marks the chosen tool's button and clears the other's mark. */
    private void ToolSelected(ImageButton chosen, ImageButton other) {
        // The chosen button gets the select drawable and the other goes transparent, so one tool
        // is marked at a time.
        chosen.setBackgroundResource(R.drawable.select);
        other.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Draws the five size icons, the chosen one (ID, 0-based) marked. */
    private void BrushButtonsSelected(int ID) {
        for (int x = 0; x < BrushSizes.length; x++) {
            // The icon radius is half the brush size in integer math: with a ratio of 10, the
            // radii run 5, 10, 15, 20, 25.
            int radius = Brus_Size * (x + 1) / 2;
            BrushSizes[x].setImageBitmap(x == ID ? commonStuff.SelectedBrushSizeIcon(radius, Brus_Size)
                    : commonStuff.BrushSizeIcon(radius, Brus_Size));
        }
    }

    /** bm kept only as far as the mask (bm's size) is opaque: DST_IN. */
    private Bitmap AlphaCut(Bitmap bm, Bitmap mask) {
        // The result takes bm's size; any part of the mask beyond it is dropped.
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bm, 0, 0, paint);
        // DST_IN keeps the drawn blend scaled by the mask's alpha: opaque strokes keep it,
        // unpainted pixels clear it, and soft stroke edges leave it partly transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    @Override
    public void onBackPressed() {
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        // With the preference set, the screen finishes at once without the panel.
        if (sp.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;
        } else {
            // Otherwise the panel shows, and the screen closes only if its set button already
            // raised the flag.
            commonStuff.ShowPop(Warning_Panel);
        }
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            // Slide animation for the return to the previous screen.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Writes bmp to the private file "bitmap.png" and opens act with its name under nameOfKey.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            // The same name is used on every call, so each send overwrites the previous file;
            // Fantasy and Fog write this name too.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            // If writing or starting Edit fails, the screen stays open with its result intact.
            e.printStackTrace();
            return;
        }
        // The screen finishes only after Edit has started, with no transition animation.
        overridePendingTransition(0, 0);
        finish();
    }
}
