/*
 * An Android activity that lets the user paint a region over a photo, renders a layered fire
 * effect into that region on a background thread, and passes the result on to the Edit activity.
 * Glide loads three textures and the photo into fields. When the photo arrives, a pre-draw
 * listener sizes the drawing view to match the image view. The set button takes the painted mask
 * at photo resolution and starts FireTask, which builds FINAL_BITMAP. The accept button then hands
 * FINAL_BITMAP to SendTask, which writes it to a private file and starts Edit. Back navigation
 * goes through a warning panel unless a stored preference skips it.
 */
package com.galnovik.sho.pixture.Actions.Fire;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.AsyncTask;
import android.os.Build;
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
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileOutputStream;

public class Fire extends Activity {

    private ImageView imgv;
    private ImageButton true_btn, BGs_btn, back_btn, erase_btn, brush_btn, i_btn,
            BrushSize1, BrushSize2, BrushSize3, BrushSize4, BrushSize5,
            EraserSize1, EraserSize2, EraserSize3, EraserSize4, EraserSize5;
    private SelectionDrawingView canvasView;
    private FrameLayout.LayoutParams params;

    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    /**
     * Placeholder size, replaced by the image view's measured size inside the pre-draw listener
     * before it is used for the drawing view.
     */
    private int finalHeight = 100;
    private int finalWidth = 100;
    /**
     * Counts taps on the active tool; a tap that brings a count to 2 opens that tool's size panel.
     * The brush starts at 1 because it is preselected, so the first brush tap already opens its
     * panel; the eraser starts at 0 and needs two taps.
     */
    private int BrushnumberOfclicks = 1, ErasenumberOfclicks = 0;
    /**
     * Fire_bm, Dust_bm and flames_bm are textures from Glide, Original_Bitmap is the photo,
     * Mask_bm is the painted selection, flamesMask is an intermediate of FireTask, and
     * FINAL_BITMAP is the rendered result that gets sent.
     */
    private Bitmap Mask_bm = null, Fire_bm = null, Dust_bm = null,
            FINAL_BITMAP = null, flames_bm = null,
            flamesMask = null, Original_Bitmap = null;
    private Myfilters myfilters = new Myfilters(this);
    private SHO_Filters sho_filters = new SHO_Filters();
    private LinearLayout BrushSize_Panel, Tutorial_view, EraserSize_Panel;
    private int CurrentBrushSize = 30;
    private int CurrentEraserSize = 30;
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton[] EraserSizes = new ImageButton[5];
    private CommonStuff commonStuff = new CommonStuff();
    private Button  IgotIt;

    //Warning
    private LinearLayout Warning_Panel;
    private Button Warning_cancelbtn, Warning_setbtn;
    private CheckBox checkBox;
    /**
     * onBackPressed finishes the activity only when this is 1. It is set by the warning's set
     * button or by the stored "checkbox" preference, and it is never reset.
     */
    private int FinishActivityFlag = 0;

    /**
     * Base size unit, replaced in onCreate by a resource integer; size button n (1 to 5) sets n
     * times this value.
     */
    private int Brus_Size = 100;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fire);

        imgv = (ImageView) findViewById(R.id.Fire_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.Fire_draw_layout);
        true_btn = (ImageButton) findViewById(R.id.Fire_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.Fire_Back_Btn);
        BrushSize_Panel = (LinearLayout) findViewById(R.id.Fire_brush_size_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.Fire_eraser_size_panel);
        Tutorial_view = (LinearLayout) findViewById(R.id.Fire_Tutorial_view);
        erase_btn = (ImageButton) findViewById(R.id.Fire_erase_btn);
        brush_btn = (ImageButton) findViewById(R.id.Fire_brush_btn);
        i_btn = (ImageButton) findViewById(R.id.Fire_i_btn);
        BGs_btn = (ImageButton) findViewById(R.id.Fire_draw_setbtn);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarFire_Layout);
        BrushSize1 = (ImageButton) findViewById(R.id.Fire_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.Fire_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.Fire_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.Fire_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.Fire_BrushSize_5);
        EraserSize1 = (ImageButton) findViewById(R.id.Fire_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.Fire_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.Fire_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.Fire_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.Fire_EraserSize_5);
        progressBar = (ProgressView) findViewById(R.id.progressBarFire);
        Warning_Panel = (LinearLayout) findViewById(R.id.Fire_warning_panel);
        Warning_cancelbtn = (Button) findViewById(R.id.Fire_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.Fire_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Fire);
        IgotIt=(Button)findViewById(R.id.Fire_Tutorial_got_btn);

        BrushSizes[0] = BrushSize1;
        BrushSizes[1] = BrushSize2;
        BrushSizes[2] = BrushSize3;
        BrushSizes[3] = BrushSize4;
        BrushSizes[4] = BrushSize5;
        EraserSizes[0] = EraserSize1;
        EraserSizes[1] = EraserSize2;
        EraserSizes[2] = EraserSize3;
        EraserSizes[3] = EraserSize4;
        EraserSizes[4] = EraserSize5;
        // These selected icons do not last: the icon block further down in onCreate redraws every
        // size icon, so when onCreate ends the third button carries the selected style.
        BrushButtonsSelected(5);
        EraserButtonsSelected(5);
        brush_btn.setBackgroundResource(R.drawable.select);
        // With a resource value of 20, for example, the five size buttons give 20, 40, 60, 80 and
        // 100.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);

        Warning_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);
        Tutorial_view.setVisibility(View.INVISIBLE);
        // The spinner keeps running until the photo callback stops it, so without a "Native" extra
        // it never stops.
        progressBar.start();


        // Each Glide callback runs on the main thread and only assigns its field; nothing waits
        // for these loads. Only the fire texture goes through ScaleDownBitmap, while dust and
        // flames are kept as delivered.
        Glide.with(this).load(R.drawable.fire_texture).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                Fire_bm = commonStuff.ScaleDownBitmap(bitmap);
            }
        });

        Glide.with(this).load(R.drawable.dust).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                Dust_bm = bitmap;
            }
        });

        Glide.with(this).load(R.drawable.flames).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                flames_bm = bitmap;
            }
        });


        // The photo loads only when the intent carries a file path under "Native". Otherwise
        // Original_Bitmap stays null and the set button returns early.
        if (getIntent().hasExtra("Native")) {
            String path = getIntent().getStringExtra("Native");
            File file = new File(path);
            Glide.with(this).load(file).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                    // FINAL_BITMAP starts as the same object as the photo, not a copy, until
                    // FireTask replaces it.
                    FINAL_BITMAP = Original_Bitmap;
                    imgv.setImageBitmap(Original_Bitmap);


                    //This Code is for getting Dimensions of CanvasView
                    ViewTreeObserver vto = imgv.getViewTreeObserver();
                    // Measured sizes exist only after layout. The listener removes itself first so
                    // that it runs once, and returns true so that the pending draw goes ahead.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = imgv.getMeasuredHeight();
                            finalWidth = imgv.getMeasuredWidth();
                            // The drawing view is given exactly the image view's measured box,
                            // centred, so that strokes line up with the shown photo.
                            params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                            canvasView.setLayoutParams(params);
                            canvasView.setBrushColor(Color.parseColor("#f86233"));
                            canvasView.setBrushSize(30);
                            // The drawing view holds the photo scaled to view size. The set button
                            // later asks for the mask at the photo's own width and height.
                            canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                            return true;
                        }
                    });

                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                    // The first visit shows the tutorial; TutorialMemory then stores the flag, so
                    // later visits skip it.
                    TutorialCheck();
                    TutorialMemory();
                }
            });
        }
        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the unrendered photo again, so any fire preview disappears while the user
                // edits the mask.
                imgv.setImageBitmap(Original_Bitmap);
                ErasenumberOfclicks++;
                canvasView.setBrushSize(CurrentEraserSize);
                // Marks the selection as changed, so the next tap on the set button renders again.
                canvasView.setAvailability(true);
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                if (ErasenumberOfclicks == 2) {
                    commonStuff.ShowBar(EraserSize_Panel);
                    // Reset to 1 rather than 0, so that each further consecutive tap reopens the
                    // panel.
                    ErasenumberOfclicks = 1;
                }
                // Switching tools clears the other counter. After using the eraser, the first
                // brush tap only selects the brush and a second tap opens its panel.
                BrushnumberOfclicks = 0;
                canvasView.setEraser();
            }
        });


        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgv.setImageBitmap(Original_Bitmap);
                canvasView.setBrush();
                canvasView.setBrushSize(CurrentBrushSize);
                canvasView.setAvailability(true);
                BrushnumberOfclicks++;
                brush_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                if (BrushnumberOfclicks == 2) {
                    commonStuff.ShowBar(BrushSize_Panel);
                    BrushnumberOfclicks = 1;
                }
                ErasenumberOfclicks = 0;
            }
        });

        BGs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to set until Glide has delivered the photo.
                if (Original_Bitmap == null) return;
                ErasenumberOfclicks = 0;
                BrushnumberOfclicks = 0;
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                // Mask is taken at photo resolution because fire() fits every texture to
                // Original_Bitmap's size and cuts the textures with this mask.
                Mask_bm = canvasView.getScaleBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight());
                // Renders only when availability is true. Brush and eraser taps set it true and
                // the line after this block sets it false, so repeated set taps with no tool tap
                // in between do nothing.
                if (canvasView.getAvailability()) {
                    new FireTask().execute(Mask_bm);
                }
                canvasView.setAvailability(false);
            }
        });

        //Tutorial
        i_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Tutorial_view);
            }
        });
        IgotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Tutorial_view);
            }
        });


        /* Here the Action of Brush and Eraser Size Panel*/
        for (int x = 0; x < BrushSizes.length; x++) {
            // Copies the loop index into a final local so that each anonymous listener keeps its
            // own button index.
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // b is 0-based. The third button (b = 2) sets 3 × Brus_Size, for example 60
                    // when Brus_Size is 20.
                    CurrentBrushSize = Brus_Size * (b + 1);
                    BrushButtonsSelected(b + 1);
                    canvasView.setBrushSize(CurrentBrushSize);
                    commonStuff.HideBar(BrushSize_Panel);
                }
            });
        }
        for (int x = 0; x < EraserSizes.length; x++) {
            final int b = x;
            EraserSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentEraserSize = Brus_Size * (b + 1);
                    EraserButtonsSelected(b + 1);
                    canvasView.setBrushSize(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);
                }
            });
        }

        //This is Icon Scale code so do not mess with this
        BrushSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size / 2, Brus_Size));
        BrushSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        BrushSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        BrushSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        BrushSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));
        EraserSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size / 2, Brus_Size));
        EraserSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        EraserSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        EraserSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        EraserSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));

        /*****************************************End****************************************/
        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress overlay is up while the fire renders (or a send runs), and the
                // picture is not finished yet, so the tap does nothing.
                if (progressBarLayout.getVisibility() == View.VISIBLE) return;
                // Mask_bm is non-null only after the set button has run at least once. Before
                // that, the tap shows the tutorial instead of sending the untouched photo.
                if (Mask_bm != null)
                    new SendTask().execute(FINAL_BITMAP);
                else
                    commonStuff.ShowPop(Tutorial_view);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked checkbox stores "checkbox", so every later back press finishes at once
                // without the warning.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                FinishActivityFlag = 1;
                // Calls onBackPressed again now that the flag is 1, so this time the activity
                // really finishes.
                onBackPressed();
            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });


    }

    /*Brush Buttons functions Loading*/
    //The First argument indicates Which Button is selected!!
    public void BrushButtonsSelected(int ID) {
        for (int x = 0; x < BrushSizes.length; x++) {
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }
        BrushSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize / 2, Brus_Size));
    }
    public void EraserButtonsSelected(int ID) {
        for (int x = 0; x < EraserSizes.length; x++) {
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }
        EraserSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize / 2, Brus_Size));
    }

    /**
     * Draws bm, then draws mask with DST_IN, which keeps bm's pixels scaled by the mask's alpha.
     * Mask alpha 0 gives transparency and half alpha halves bm's opacity. The result is ARGB_8888
     * at bm's size.
     */
    public Bitmap AlphaCut(Bitmap bm, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextureMaskCanvas.drawBitmap(bm, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * A cheap blur: shrink by value, then enlarge back with filtering. For example, 1000×800 with
     * value 20 becomes 50×40 and then 1000×800 again. A width or height below value gives a zero
     * size, which createScaledBitmap rejects.
     */
    private Bitmap BlurBitmap(Bitmap bm, int value) {
        Bitmap result = Bitmap.createScaledBitmap(bm, bm.getWidth() / value, bm.getHeight() / value, true);
        result = Bitmap.createScaledBitmap(result, bm.getWidth(), bm.getHeight(), true);
        return result;
    }

    private Bitmap fire(Bitmap mask) {
        // The texture fields are replaced by photo-sized copies, so later renders and FireTask's
        // flames step use the fitted versions.
        Fire_bm = Textures_Fit(Original_Bitmap, Fire_bm);
        Dust_bm = Textures_Fit(Original_Bitmap, Dust_bm);
        flames_bm = Textures_Fit(Original_Bitmap, flames_bm);

        // result starts as a reference to the photo; each blend below assigns the value it
        // returns.
        Bitmap result = Original_Bitmap;

        // Each layer uses its own blur pair, so the layers spread by different amounts around the
        // painted area. The particle mask is shrunk 100 times and then 20 times, layer_3's only 10
        // and 20 times, giving softer and wider edges on the outer layers.
        Bitmap layer_particles = AlphaCut(Dust_bm, BlurBitmap(BlurBitmap(mask, 100), 20));
        Bitmap layer_1 = AlphaCut(Fire_bm, BlurBitmap(BlurBitmap(mask, 60), 60));
        Bitmap layer_2 = AlphaCut(Fire_bm, BlurBitmap(BlurBitmap(mask, 30), 40));
        Bitmap layer_3 = AlphaCut(Fire_bm, BlurBitmap(BlurBitmap(mask, 10), 20));


        //getting layer and Color Filter
        layer_particles = sho_filters.overlay(layer_particles, layer_particles);
        layer_particles = AlphaCut(myfilters.ColorFilter(layer_particles, "#fff1af", 7), layer_particles);
        layer_1 = AlphaCut(myfilters.ColorFilter(layer_1, "#fe4e1f", 6), layer_1);
        layer_2 = AlphaCut(myfilters.ColorFilter(layer_2, "#fe4e1f", 6), layer_2);
        layer_3 = AlphaCut(myfilters.ColorFilter(layer_3, "#ff9600", 6), layer_3);


        // Blend order: dust particles and the outer flame layer through overlay, then the two
        // inner layers through ProcessingBitmap with 7.
        result = sho_filters.overlay(result, layer_particles);
        result = sho_filters.overlay(result, layer_1);
        result = sho_filters.ProcessingBitmap(result, layer_2, 7);
        result = sho_filters.ProcessingBitmap(result, layer_3, 7);
        return result;
    }

    /**
     * Creates a transparent bitmap at bm's size and draws the texture unscaled at the top-left
     * corner. A smaller texture leaves a transparent margin on the right and bottom, and a larger
     * one is cropped.
     */
    private Bitmap Textures_Fit(Bitmap bm, Bitmap texturebm) {
        Bitmap temp_bm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas BgsCanvas = new Canvas(temp_bm);
        BgsCanvas.drawBitmap(texturebm, 0, 0, null);
        return temp_bm;
    }

    /**
     * Without the stored preference, the first press only shows the warning panel and returns. The
     * activity finishes only once FinishActivityFlag is 1.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (sp.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;
        } else
            commonStuff.ShowPop(Warning_Panel);
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    //This is for passing Bitmap to other activities
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(
                    filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();

            Intent in1 = new Intent(Fire.this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Stores "fire_tut" so that TutorialCheck hides the tutorial on later visits.
     */
    private void TutorialMemory() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean("fire_tut", true);
        sp_Edit.commit();
    }

    private void TutorialCheck() {
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (sp.getBoolean("fire_tut", false))
            Tutorial_view.setVisibility(View.INVISIBLE);
        else
            commonStuff.ShowPop(Tutorial_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recycles each held bitmap and clears its field, drops the helper objects, and then requests
     * a garbage collection.
     */
    private void ReleaseBitmapMemory() {
        if (FINAL_BITMAP != null) {
            FINAL_BITMAP.recycle();
            FINAL_BITMAP = null;
        }
        if (Original_Bitmap != null) {
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if (Mask_bm != null) {
            Mask_bm.recycle();
            Mask_bm = null;
        }
        if (flamesMask != null) {
            flamesMask.recycle();
            flamesMask = null;
        }
        if (flames_bm != null) {
            flames_bm.recycle();
            flames_bm = null;
        }
        if (Dust_bm != null) {
            Dust_bm.recycle();
            Dust_bm = null;
        }
        if (Fire_bm != null) {
            Fire_bm.recycle();
            Fire_bm = null;
        }
        if (myfilters != null)
            myfilters = null;

        if (sho_filters != null)
            sho_filters = null;


        if (commonStuff != null)
            commonStuff = null;

        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * While this runs, the progress overlay is visible, which makes the accept button ignore taps.
     * doInBackground reads and writes the same bitmap fields that the UI thread uses.
     */
    private class FireTask extends AsyncTask<Bitmap, Context, String> {
        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            // Shows the render. Until the next brush or eraser tap, the image view keeps this
            // result.
            imgv.setImageBitmap(FINAL_BITMAP);
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {
            // fire() must run first, because it fits flames_bm to the photo size before the flames
            // step below uses it.
            FINAL_BITMAP = myfilters.overlay(Original_Bitmap, fire(params[0]));
            // The flames mask gets the widest blur in this file (shrunk 150 times, then 20 times)
            // and is blended with itself twice before it cuts the flames texture.
            flamesMask = BlurBitmap(BlurBitmap(params[0], 150), 20);
            flamesMask = sho_filters.overlay(flamesMask, flamesMask);
            flamesMask = sho_filters.overlay(flamesMask, flamesMask);
            flamesMask = AlphaCut(flames_bm, flamesMask);
            FINAL_BITMAP = sho_filters.ProcessingBitmap(FINAL_BITMAP, flamesMask, 7);
            return null;
        }
    }

    /**
     * Shows the spinner while sendBitmap writes the PNG on the background thread and starts Edit.
     * onPostExecute then hides the spinner after finish() has already been called.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {
        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

}
