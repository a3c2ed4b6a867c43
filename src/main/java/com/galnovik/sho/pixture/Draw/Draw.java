/*
 * Lets the user paint strokes over an image passed in through a private file, using a colour or
 * pattern brush or an eraser, then merges the strokes into the image and hands the result back to
 * Edit. onCreate loads the image, waits for the first layout pass to size the view, then builds
 * the working bitmaps and adds a DrawingV on top of the ImageView. DrawingV turns touch paths into
 * pixels on canvasBitmap, which the tool, colour, pattern and size listeners configure through its
 * shared Paint. The confirm button scales the strokes to the image size, overlays them, and
 * SendTask writes the result and starts Edit. Leaving by back goes through a warning panel unless
 * the user earlier chose not to be asked again.
 */
package com.galnovik.sho.pixture.Draw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Pattern_Adapter;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Draw extends Activity {
    private ImageView imgv;
    private FrameLayout imgv_layout;
    private GridView Color_Grid;
    private GridView Pattern_Grid;
    private LinearLayout Color_panel;
    private LinearLayout BrushSize_Panel;
    private LinearLayout EraserSize_Panel;
    private LinearLayout Warning_Panel;
    private LinearLayout Clear_Panel;
    private LinearLayout ToolBar;
    /**
     * Colour the brush returns to when the brush button is tapped; only a pick in the colour grid
     * changes it.
     */
    private String Current_Color = "#ffffff";
    /**
     * 1 while the last pick was a pattern, so tapping the brush button puts Current_Shader back
     * after ColorChange has cleared the shader; 0 after a colour pick.
     */
    private int PatternMemory_Flage = 0;
    private ImageButton erase_btn;
    private ImageButton colors_btn;
    private ImageButton clear_btn;
    private ImageButton brush_btn;
    private ImageButton true_btn;
    private ImageButton back_btn;
    /**
     * Set to 1 once leaving is allowed, either by the stored preference or by the warning panel's
     * confirm button; onBackPressed finishes only when it is 1.
     */
    private int FinishActivityFlag = 0;
    private Button Warning_cancelbtn;
    private Button Warning_setbtn;
    private Button Clear_cancelbtn;
    private Button Clear_setbtn;
    private ImageButton Topbar_Colors_btn;
    private ImageButton Topbar_Patterns_btn;
    private ImageButton Color_panel_down_btn;
    private CommonStuff commonStuff;
    private CheckBox checkBox;
    private Shader Current_Shader;
    private int CurrentBrushSize = 50;
    private int CurrentEraserSize = 30;
    /**
     * Brush starts at 1 because the brush is the selected tool at start. A value of 1 means that
     * tool is active, and a second tap on the same tool opens its size panel. Tapping the other
     * tool sets this one back to 0.
     */
    private int BrushnumberOfclicks = 1;
    private int ErasenumberOfclicks = 0;
    private ImageButton EraserSize1;
    private ImageButton EraserSize2;
    private ImageButton EraserSize3;
    private ImageButton EraserSize4;
    private ImageButton EraserSize5;
    private ImageButton[] EraserSizes = new ImageButton[5];

    private ImageButton BrushSize1;
    private ImageButton BrushSize2;
    private ImageButton BrushSize3;
    private ImageButton BrushSize4;
    private ImageButton BrushSize5;
    private ImageButton[] BrushSizes = new ImageButton[5];

    private ProgressView progressBar;
    private FrameLayout progressBarLayout;

    /**
     * Stroke layer the size of the view, transparent wherever nothing is painted, so the image in
     * imgv shows through beneath DrawingV.
     */
    private Bitmap canvasBitmap;
    private Bitmap PaintingBitmap;
    private Bitmap Original_Bitmap;
    /**
     * The original image scaled to the view size; used only as the backdrop of the cut-out window.
     */
    private Bitmap OBitmap;
    /**
     * Larger than the view by CutScreenSize in each direction, with the image placed at
     * CutScreenSize / 2. This lets a CutScreenSize square centred on any touch point be cropped
     * without leaving the bitmap.
     */
    private Bitmap bufferbm;

    private int CutScreenSize;

    private int finalHeight = 300, finalWidth = 300;
    private FrameLayout.LayoutParams params;
    private DrawingV drawingV;
    private Brush_Fx brush_fx;

    /**
     * Base unit read from resources. Brush and eraser widths are multiples of it, and the tool
     * icons are sized from it.
     */
    private int Brus_Size = 100;
    Float scale = 1f;
    ScaleGestureDetector scaleGestureDetector;
    private Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);

        commonStuff = new CommonStuff();
        brush_fx = new Brush_Fx(getBaseContext());
        imgv = (ImageView) findViewById(R.id.Draw_imgv);
        imgv_layout = (FrameLayout) findViewById(R.id.Draw_layout);
        Color_Grid = (GridView) findViewById(R.id.draw_Color_Grid);
        Pattern_Grid = (GridView) findViewById(R.id.draw_pattern_Grid);
        Color_panel = (LinearLayout) findViewById(R.id.draw_fx_panel);
        BrushSize_Panel = (LinearLayout) findViewById(R.id.Draw_brush_size_panel);
        Warning_Panel = (LinearLayout) findViewById(R.id.draw_warning_panel);
        Clear_Panel = (LinearLayout) findViewById(R.id.draw_clear_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.Draw_eraser_size_panel);
        ToolBar = (LinearLayout) findViewById(R.id.Draw_Tool_bar);
        erase_btn = (ImageButton) findViewById(R.id.draw_erase_btn);
        colors_btn = (ImageButton) findViewById(R.id.draw_color_btn);
        clear_btn = (ImageButton) findViewById(R.id.draw_clear_btn);
        brush_btn = (ImageButton) findViewById(R.id.draw_brush_btn);
        true_btn = (ImageButton) findViewById(R.id.Draw_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.Draw_Back_Btn);
        Warning_cancelbtn = (Button) findViewById(R.id.draw_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.draw_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Draw);
        Clear_cancelbtn = (Button) findViewById(R.id.draw_clear_closebtn);
        Clear_setbtn = (Button) findViewById(R.id.draw_clear_setbtn);
        Topbar_Colors_btn = (ImageButton) findViewById(R.id.draw_fx_top_bar_colors_btn);
        Topbar_Patterns_btn = (ImageButton) findViewById(R.id.draw_fx_top_bar_pattern_btn);
        Color_panel_down_btn = (ImageButton) findViewById(R.id.Draw_fx_panel_down_btn);
        progressBar = (ProgressView) findViewById(R.id.progressBarDraw);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarDraw_Layout);
        EraserSize1 = (ImageButton) findViewById(R.id.Draw_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.Draw_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.Draw_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.Draw_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.Draw_EraserSize_5);
        BrushSize1 = (ImageButton) findViewById(R.id.Draw_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.Draw_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.Draw_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.Draw_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.Draw_BrushSize_5);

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

        // Replaces the default of 100 before any size or icon is derived from Brus_Size.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);

        Color_panel.setVisibility(View.INVISIBLE);
        Warning_Panel.setVisibility(View.INVISIBLE);
        Clear_Panel.setVisibility(View.INVISIBLE);

        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        colors_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[0])));
        Topbar_Colors_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
        brush_btn.setBackgroundResource(R.drawable.select);

        // The drawing surface and its bitmaps are built only when the IMG extra is present.
        if (getIntent().hasExtra("IMG")) {
            Original_Bitmap = retrieveBitmap("IMG");

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Images narrower than the screen are scaled up with their aspect kept. For example,
            // 540x720 on a 1080-pixel-wide screen gives a ratio of 2.0 and becomes 1080x1440.
            // Wider images are left as they are.
            if (Original_Bitmap.getWidth() < screenWidth) {
                float ratio = (float) screenWidth / Original_Bitmap.getWidth();
                Original_Bitmap = Bitmap.createScaledBitmap(Original_Bitmap,
                        (int) (Original_Bitmap.getWidth() * ratio), (int) (Original_Bitmap.getHeight() * ratio), false);
            }

            imgv.setImageBitmap(Original_Bitmap);

            Pattern_Grid.setAdapter(new Pattern_Adapter(this));
            ViewTreeObserver vto = imgv.getViewTreeObserver();
            // The measured size of imgv is known only after layout, so the bitmaps and DrawingV
            // are built in the first pre-draw callback.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this setup run once; otherwise each frame
                    // would reallocate every bitmap and add another DrawingV.
                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalHeight = imgv.getMeasuredHeight();
                    finalWidth = imgv.getMeasuredWidth();
                    params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                    imgv_layout.setLayoutParams(params);
                    // Every working bitmap shares the measured view size, so touch coordinates map
                    // one to one onto canvasBitmap and OBitmap.
                    OBitmap = Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, false);
                    PaintingBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                    canvasBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
                    // The cut-out is a quarter of the view width. For an 800-pixel-wide view,
                    // CutScreenSize is 200 and bufferbm is 1000 wide.
                    CutScreenSize = finalWidth / 4;
                    bufferbm = Bitmap.createBitmap(finalWidth + CutScreenSize, finalHeight + CutScreenSize, Bitmap.Config.ARGB_8888);
                    drawingV = new DrawingV(Draw.this);
                    imgv_layout.addView(drawingV);
                    drawingV.ColorChange(Color.parseColor(commonStuff.colors[0]));

                    return true;
                }
            });
        }

        // The eraser shares the brush's Paint. Tapping it sets the eraser width and then switches
        // the transfer mode to CLEAR.
        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErasenumberOfclicks++;
                drawingV.brushWidth(CurrentEraserSize);
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                // A second tap in a row opens the size panel. The counter then drops back to 1, so
                // each further tap opens the panel again.
                if (ErasenumberOfclicks == 2) {
                    commonStuff.ShowBar(EraserSize_Panel);
                    ErasenumberOfclicks = 1;
                }
                BrushnumberOfclicks = 0;
                drawingV.erase();
            }
        });
        // Restores width, colour and, if a pattern was chosen last, its shader. This is needed
        // because erase() left the paint in CLEAR mode, which only ColorChange removes.
        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingV.brushWidth(CurrentBrushSize);
                BrushnumberOfclicks++;
                brush_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                if (BrushnumberOfclicks == 2) {
                    commonStuff.ShowBar(BrushSize_Panel);
                    BrushnumberOfclicks = 1;
                }
                ErasenumberOfclicks = 0;
                drawingV.ColorChange(Color.parseColor(Current_Color));
                // ColorChange has just cleared the shader, so the stored pattern shader must be
                // set again after it.
                if (PatternMemory_Flage == 1) {
                    drawingV.paint.setShader(Current_Shader);
                }
            }
        });
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Clear_Panel);
            }
        });
        colors_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Color_panel);
            }
        });
        Pattern_Grid.setVisibility(View.INVISIBLE);
        Color_Grid.setAdapter(new Color_Adapter(this));

        Color_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PatternMemory_Flage = 0;
                // While the eraser is active, the colour is only remembered in Current_Color and
                // is applied on the next brush tap.
                if (BrushnumberOfclicks == 1) {
                    drawingV.ColorChange(Color.parseColor(commonStuff.colors[position]));
                }
                commonStuff.HidePop(Color_panel);
                Current_Color = commonStuff.colors[position];
                colors_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[position])));

            }
        });
        Pattern_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pattern goes straight onto the paint and is also kept in Current_Shader, so
                // the brush button can restore it later.
                PatternMemory_Flage = 1;
                commonStuff.HidePop(Color_panel);
                drawingV.SetPattern(commonStuff.patterns[position]);
                Current_Shader = brush_fx.setBrush_patt(commonStuff.patterns[position]);
                colors_btn.setImageBitmap(Patt_Icon(position));

            }
        });


        Topbar_Colors_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Color_Grid.setVisibility(View.VISIBLE);
                Pattern_Grid.setVisibility(View.INVISIBLE);
                Topbar_Colors_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
                Topbar_Patterns_btn.setBackgroundResource(0);
            }


        });
        Topbar_Patterns_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Color_Grid.setVisibility(View.INVISIBLE);
                Pattern_Grid.setVisibility(View.VISIBLE);
                Topbar_Patterns_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
                Topbar_Colors_btn.setBackgroundResource(0);
            }
        });

        Color_panel_down_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonStuff.HideBar(Color_panel);

            }
        });

        // Each button captures its own index b. For example, with a Brus_Size of 10, the third
        // button (b = 2) gives a width of 30 pixels.
        for (int x = 0; x < BrushSizes.length; x++) {
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size * (b + 1);
                    BrushButtonsSelected(b + 1);
                    drawingV.brushWidth(CurrentBrushSize);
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
                    drawingV.brushWidth(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);

                }
            });

        }
        // Starting icons: the third size is shown as selected, and each icon's first argument is
        // half of Brus_Size times its position.
        BrushSizes[0].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size / 2), Brus_Size));
        BrushSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        BrushSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        BrushSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        BrushSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));
        EraserSizes[0].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size / 2), Brus_Size));
        EraserSizes[1].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 2) / 2, Brus_Size));
        EraserSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon((Brus_Size * 3) / 2, Brus_Size));
        EraserSizes[3].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 4) / 2, Brus_Size));
        EraserSizes[4].setImageBitmap(commonStuff.BrushSizeIcon((Brus_Size * 5) / 2, Brus_Size));

        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stroke layer is stretched back to the image's own size so it lines up with
                // Original_Bitmap before the overlay. The field now holds the stretched copy.
                canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), false);
                new SendTask().execute(commonStuff.OverlayBitmap(Original_Bitmap, canvasBitmap));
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
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture",
                            MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();

                }
                commonStuff.HidePop(Warning_Panel);
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });
        Clear_cancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Clear_Panel);
            }
        });
        Clear_setbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawingV.clear();
                commonStuff.HidePop(Clear_Panel);
            }
        });
    }

    /**
     * Reads the file name stored under the given intent key and decodes that file from app-private
     * storage. Returns null if the file cannot be opened or decoded, since any exception is
     * caught.
     */
    public Bitmap retrieveBitmap(String nameOfKey) {
        Bitmap bm = null;
        String filename = getIntent().getStringExtra(nameOfKey);
        try {
            FileInputStream is = this.openFileInput(filename);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void onBackPressed() {
        SharedPreferences pref = getSharedPreferences("pixture",
                MODE_PRIVATE);
        Boolean cb = pref.getBoolean("checkbox", false);
        if (cb) {
            FinishActivityFlag = 1;
        } else {
            commonStuff.ShowPop(Warning_Panel);
        }
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            this.finish();
        }

    }

    /**
     * Writes the bitmap as a lossless PNG to the fixed private file "bitmap.png", overwriting any
     * earlier one. It then starts act with that file name under nameOfKey, the scheme
     * retrieveBitmap reads. On any exception it returns before the transition and before finishing
     * either activity.
     */
    public void sendBitmap(Bitmap b, Class act, String nameOfKey) {
        try {
            final String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // The bitmap is recycled right after compressing, so the caller must not use it
            // afterwards.
            b.recycle();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            this.startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Both the Edit instance that opened this screen and this activity are finished, leaving
        // the newly started Edit in front.
        Edit.Edit_Activity.finish();
        this.finish();

    }

    /**
     * Shows the progress overlay, sends the merged bitmap from the background thread, then hides
     * the overlay. The String result is always null.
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

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            // Removes the "Native" extra from Edit's intent before sending.
            if (Edit.Edit_Intent.hasExtra("Native")) {
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

    /**
     * Draws a filled circle in the given colour with a 2-pixel gray ring on a square Brus_Size * 5
     * wide. For example, with a Brus_Size of 10, the icon is 50x50 with centre 25, fill radius 23
     * and ring radius 22.
     */
    private Bitmap Color_Icon(int color) {

        Bitmap bm = Bitmap.createBitmap(Brus_Size * 5, Brus_Size * 5, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); //Set style.
        paint.setColor(color); //Set color.
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, ((Brus_Size * 5) / 2) - 2, paint);
        paint.setStyle(Paint.Style.STROKE); //Set style.
        paint.setColor(Color.GRAY); //Set color.
        paint.setStrokeWidth(2f);
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, ((Brus_Size * 5) / 2) - 3, paint);
        return bm;
    }

    /**
     * Fills a circle on a canvas twice the icon size, then scales it down by half. The pattern
     * tile therefore appears at half its size in the final Brus_Size * 5 icon.
     */
    private Bitmap Patt_Icon(int id) {
        Bitmap bm = Bitmap.createBitmap(Brus_Size * 5 * 2, Brus_Size * 5 * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(brush_fx.setBrush_patt(commonStuff.patterns[id]));
        paint.setStyle(Paint.Style.FILL); //Set style.
        canvas.drawCircle(Brus_Size * 5, Brus_Size * 5, Brus_Size * 5, paint);
        return Bitmap.createScaledBitmap(bm, Brus_Size * 5, Brus_Size * 5, false);
    }

    /**
     * 60x60 icon with a white disc of radius w + 1 under a gray ring of radius w. For example, w =
     * 10 gives radius 11 and 10. The two selected variants below differ only in the fill colour.
     */
    private Bitmap BrushSizeIcon(int w) {
        Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); //Set style.
        paint.setColor(Color.WHITE); //Set color.
        canvas.drawCircle(30, 30, w + 1, paint);
        paint.setStyle(Paint.Style.STROKE); //Set style.
        paint.setColor(Color.GRAY); //Set color.
        paint.setStrokeWidth(2f);
        canvas.drawCircle(30, 30, w, paint);
        return bm;
    }

    private Bitmap SelectedBrushSizeIcon(int w) {
        Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); //Set style.
        paint.setColor(Color.parseColor("#4dd4f9")); //Set color.
        canvas.drawCircle(30, 30, w + 1, paint);
        paint.setStyle(Paint.Style.STROKE); //Set style.
        paint.setColor(Color.GRAY); //Set color.
        paint.setStrokeWidth(2f);
        canvas.drawCircle(30, 30, w, paint);
        return bm;
    }

    private Bitmap SelectedEraserSizeIcon(int w) {
        Bitmap bm = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL); //Set style.
        paint.setColor(Color.parseColor("#f86233")); //Set color.
        canvas.drawCircle(30, 30, w + 1, paint);
        paint.setStyle(Paint.Style.STROKE); //Set style.
        paint.setColor(Color.GRAY); //Set color.
        paint.setStrokeWidth(2f);
        canvas.drawCircle(30, 30, w, paint);
        return bm;
    }

    /**
     * Resets all five buttons to unselected icons with first arguments 5, 10, 15, 20 and 25, then
     * redraws button ID (1-based) as selected at half the current brush width.
     */
    public void BrushButtonsSelected(int ID) {
        for (int x = 0; x < BrushSizes.length; x++) {
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * 10) / 2, Brus_Size));
        }
        BrushSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize / 2, Brus_Size));
    }

    public void EraserButtonsSelected(int ID) {
        for (int x = 0; x < EraserSizes.length; x++) {
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * 10) / 2, Brus_Size));
        }
        EraserSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize / 2, Brus_Size));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recycles each bitmap that is still set and clears its field, so a second call does nothing,
     * then asks the runtime to collect garbage.
     */
    private void ReleaseBitmapMemory() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (PaintingBitmap != null) {
            PaintingBitmap.recycle();
            PaintingBitmap = null;
        }
        if (bufferbm != null) {
            bufferbm.recycle();
            bufferbm = null;
        }
        if (Original_Bitmap != null) {
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if (OBitmap != null) {
            OBitmap.recycle();
            OBitmap = null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Touch surface over the image. Strokes are drawn into canvasBitmap through drawCanvas, and
     * the view shows canvasBitmap plus, while a finger is down, a cut-out of the area around the
     * touch point.
     */
    public class DrawingV extends View {

        private Paint paint = new Paint();
        private Path path = new Path();
        private Canvas drawCanvas;
        private Paint circlePaint = new Paint();
        float pointX;
        float pointY;
        int X = 50;
        int Y = 50;
        int MotionFlag = 0;

        public DrawingV(Context context) {
            super(context);

            paint.setAntiAlias(true);
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(40f);
            // A corner path effect with radius 50 rounds the sharp joints between the line
            // segments that touch moves produce.
            paint.setPathEffect(new CornerPathEffect(50f));

            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeJoin(Paint.Join.ROUND);
            // circlePaint fills the background of the cut-out buffer.
            circlePaint.setShader(brush_fx.setBrush_patt(brush_fx.Empety_BG));

        }

        public void brushWidth(int width) {
            paint.setStrokeWidth(width);
        }

        public void clear() {

            path.reset();
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
        }

        /**
         * Sets only the shader. The colour's alpha and the transfer mode are kept, so a pattern
         * chosen in eraser mode still erases.
         */
        public void SetPattern(int patt) {
            Brush_Fx brush_fx = new Brush_Fx(getBaseContext());
            paint.setShader(brush_fx.setBrush_patt(patt));

        }

        /**
         * CLEAR wipes the pixels the stroke covers in canvasBitmap, revealing the image
         * underneath. The paint alpha is forced to fully opaque.
         */
        public void erase() {
            paint.setAlpha(255);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        /**
         * Removes any pattern and the eraser mode. The setColor call also sets alpha from the
         * colour, so the alpha of 0 does not last.
         */
        public void ColorChange(int color) {
            paint.setShader(null);
            paint.setXfermode(null);
            paint.setAlpha(0);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // drawCanvas is only assigned here, so touch handling relies on the view having been
            // drawn at least once.
            Canvas PaitingCanvas = new Canvas(PaintingBitmap);
            drawCanvas = new Canvas(canvasBitmap);

            PaitingCanvas.drawBitmap(canvasBitmap, 0, 0, null);
            // Only the stroke layer is drawn here; the image is visible because imgv lies beneath
            // this view.
            canvas.drawBitmap(canvasBitmap, 0, 0, null);

            // While touching, show a zoomed cut-out of the area around the touch point in a top corner.
            if (MotionFlag == 1 && Y > 1 && Y < finalHeight - 1 && X > 1 && X < finalWidth - 1) {
                // The buffer is rebuilt each frame: pattern background, image and strokes, all
                // offset by CutScreenSize / 2.
                Canvas cutCan = new Canvas(bufferbm);
                cutCan.drawRect(0, 0, finalWidth + CutScreenSize, finalHeight + CutScreenSize, circlePaint);
                cutCan.drawBitmap(OBitmap, CutScreenSize / 2, CutScreenSize / 2, null);
                cutCan.drawBitmap(canvasBitmap, CutScreenSize / 2, CutScreenSize / 2, null);
                cutCan.drawCircle(CutScreenSize / 2, CutScreenSize / 2, 10, circlePaint);

                // Because of that offset, the crop at (X, Y) spans image points X - C/2 to X +
                // C/2, with C being CutScreenSize. For example, with C = 200 and X = 400, it
                // covers image x 300 to 500, centred on the touch. The bounds check above keeps X
                // + C within the buffer width.
                Bitmap bm = Bitmap.createBitmap(bufferbm, X, Y, CutScreenSize, CutScreenSize);
                // A touch in the top-right area moves the window to the top-left corner; any other
                // touch puts it top-right. For example, with C = 200, a touch at (600, 100) gives
                // 600 > 250 and 100 < 250, so the window goes left.
                if (X > CutScreenSize+50&&Y<CutScreenSize+50) {

                    canvas.drawBitmap(bm, 0, 0, null);
                } else {
                    canvas.drawBitmap(bm, finalWidth - CutScreenSize, 0, null);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Any touch on the canvas hides the colour and size panels.
            commonStuff.HidePop(Color_panel);
            commonStuff.HideBar(EraserSize_Panel);
            commonStuff.HideBar(BrushSize_Panel);
            pointX = event.getX();
            // The Y offset makes strokes land 20 pixels above the finger.
            pointY = event.getY() - 20;
            X = (int) pointX;
            Y = (int) pointY;
            switch (event.getAction()) {

                // Returning true on down is what makes the view receive the following move and up
                // events. There is no invalidate here, so the cut-out first appears on the first
                // move.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(pointX, pointY);
                    MotionFlag = 1;
                    return true;
                // The finished path is drawn once more and then reset, so the next stroke does not
                // redraw this one.
                case MotionEvent.ACTION_UP:
                    MotionFlag = 0;
                    drawCanvas.drawPath(path, paint);
                    path.reset();
                    break;
                // The whole path is redrawn onto canvasBitmap on every move, not just the new
                // segment.
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(pointX, pointY);
                    drawCanvas.drawPath(path, paint);
                    break;
                // Other actions, such as cancel, leave the path as it is and request no redraw.
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
    /**
     * Draws a white disc centred in a panel-sized square with diameter CurrentSize. For example, a
     * CurrentSize of 50 gives radius 25.
     */
    public class EraserSizeView extends View {
        Paint paint = new Paint();
        int CurrentSize = 50;
        int BrushPanelSize = getResources().getDimensionPixelSize(R.dimen.Draw_Brush_Panel_Size);

        public EraserSizeView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
        }

        public void SetBrushSize(int BrushSize) {
            CurrentSize = BrushSize;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawCircle(BrushPanelSize / 2, BrushPanelSize / 2, CurrentSize / 2, paint);
        }
    }

    public class BrushSizeView extends View {
        Paint paint = new Paint();
        int CurrentSize = 50;
        int BrushPanelSize = getResources().getDimensionPixelSize(R.dimen.Draw_Brush_Panel_Size);

        public BrushSizeView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            // The shader is read once at construction, so a pattern chosen later does not change
            // this view.
            paint.setShader(Current_Shader);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
        }

        public void SetBrushSize(int BrushSize) {
            CurrentSize = BrushSize;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawCircle(BrushPanelSize / 2, BrushPanelSize / 2, CurrentSize / 2, paint);
        }
    }

}
