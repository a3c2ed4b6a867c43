/*
 * Lets the user paint a mask over a photo and renders a dispersion effect from it: the masked part
 * of the photo is smeared in a chosen direction and then cut through a tiled texture. The photo
 * path comes in the "Native" intent extra and Glide loads it. Once the image view is measured, the
 * mask canvas and a DispersionView are sized to it, and both share finalWidth and finalHeight. The
 * set button copies the drawn mask into Mask_bm, and DispersionView.onDraw rebuilds
 * DispersionBitmap from Mask_bm, Texture_bm and the slider fields on every invalidate. The confirm
 * button scales that result to the photo's size, overlays it on the photo and hands a PNG file
 * name to the Edit screen, while back presses go through a warning panel unless a stored
 * preference skips it.
 */
package com.galnovik.sho.pixture.Actions.Dispersion;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Dispersion extends AppCompatActivity {

    /**
     * Smear step in pixels between successive copies in onDraw. The stretch slider sets it to its
     * value divided by 5 with integer division, so 50 gives 10, and values 1 to 4 give 0, which
     * stacks all copies in place.
     */
    int distance = 2 ;
    /**
     * Direction in degrees from the direction slider, 0 to 360. Xangle and Yangle hold its cosine
     * and sine so that onDraw need not recompute them.
     */
    int Angle = 0 ;
    /**
     * Unit direction vector for the smear. The defaults (1, 0) point right, matching Angle 0.
     * Android's y axis grows downward, so 90 degrees smears toward the bottom.
     */
    float Xangle = 1 ;
    float Yangle = 0 ;

    /**
     * Base size unit for brush icons and sizes; onCreate replaces it with the Brush_Size_ratio
     * integer resource before it redraws the icons.
     */
    private int Brus_Size = 100;
    /**
     * Texture scale from the scale slider, value / 100, so the slider range 1 to 200 maps to 0.01
     * to 2.0.
     */
    private float ratio = 1f;

    /**
     * Measured size of the photo view. Both default to 100 until the pre-draw callback fills them,
     * and every bitmap DispersionView composes has this size.
     */
    private int finalHeight = 100, finalWidth = 100;
    /**
     * Tap counters that turn a second consecutive tap on the brush or eraser button into opening
     * its size panel. Brush starts at 1 because it is the preselected tool, so the first brush tap
     * already opens the panel.
     */
    private int BrushnumberOfclicks = 1 ;
    private int ErasenumberOfclicks = 0 ;

    private SHO_Filters sho_filters = new SHO_Filters() ;
    private SelectionDrawingView canvasView ;
    private CommonStuff commonStuff = new CommonStuff() ;

    private LinearLayout Tutorial_view ;


    /**
     * Texture whose alpha decides where the smear remains; it is null until Glide delivers it, and
     * onDraw composes nothing while it is null.
     */
    private Bitmap Texture_bm=null;
    private Bitmap final_Bitmap ;
    private Bitmap Original_Bitmap;
    /**
     * Last composite built by onDraw at view size; the confirm button reads it, so it reflects
     * whatever was drawn most recently.
     */
    private Bitmap DispersionBitmap = null ;
    /**
     * Mask read from the drawing canvas by the set button, at view size. It is null until the
     * first set with a drawn mask, which the confirm button uses to detect that nothing was
     * applied.
     */
    private Bitmap Mask_bm ;

    private FrameLayout DispersionLayout ;
    private ImageView imgv ;

    private ImageButton back_btn,true_btn,erase_btn, i_btn ,brush_btn, stretch_btn,direction_btn, scale_btn , Texture_btn;
    private ImageButton Set_btn,down_btn ,Textures_Screen_downbtn, Dispersion_Setting_btn;
    private ImageButton BrushSize1,BrushSize2,BrushSize3,BrushSize4,BrushSize5 ;
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton EraserSize1,EraserSize2,EraserSize3,EraserSize4,EraserSize5 ;
    private ImageButton[] EraserSizes = new ImageButton[5];

    private Slider DirectionSlider, StretchSlider, ScaleSlider ;

    private GridView Textures_Grid;
    private LinearLayout BrushSize_Panel, EraserSize_Panel,Textures_Screen, Dispersion_setting_view;
    private int CurrentBrushSize = 30;
    private int CurrentEraserSize = 30;

    private Button IgotIt ;
    private LinearLayout Warning_Panel;
    private Button Warning_cancelbtn ,Warning_setbtn ;
    private FrameLayout.LayoutParams params ;

    CheckBox checkBox ;
    private FrameLayout progressBarLayout;
    /**
     * Set to 1 to let onBackPressed really leave; the stored "checkbox" preference or the warning
     * panel's confirm button sets it.
     */
    private int FinishActivityFlag = 0;
    private ProgressView progressBar;
    /**
     * Smear buffer that DispersionView rewrites on every draw.
     */
    private Bitmap mBitmap;


    /**
     * Full-size textures. Entries line up by index with Textures_Icons_R, and a grid tap indexes
     * both arrays with the same position, so the two must keep the same length and order.
     */
    private int[] Textures_R = {
            R.drawable.dispersion1,R.drawable.dispersion2,
            R.drawable.dispersion3,R.drawable.dispersion4,
            R.drawable.dispersion5,R.drawable.dispersion6,
            R.drawable.dispersion7,R.drawable.dispersion8,
            R.drawable.dispersion9,R.drawable.dispersion10,
            R.drawable.dispersion11,R.drawable.dispersion12,
    };

    private int[] Textures_Icons_R = {
            R.drawable.dispersion_icon1,R.drawable.dispersion_icon2,
            R.drawable.dispersion_icon3,R.drawable.dispersion_icon4,
            R.drawable.dispersion_icon5,R.drawable.dispersion_icon6,
            R.drawable.dispersion_icon7,R.drawable.dispersion_icon8,
            R.drawable.dispersion_icon9,R.drawable.dispersion_icon10,
            R.drawable.dispersion_icon11,R.drawable.dispersion_icon12,
    };

    /**
     * Binds views, sets the initial visibility and slider ranges, starts the asynchronous loads
     * and wires every listener. The effect only becomes active once Glide returns the photo and
     * the view has been measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion);

        IgotIt = (Button) findViewById(R.id.Dispersion_Tutorial_got_btn);
        Tutorial_view = (LinearLayout) findViewById(R.id.Dispersion_Tutorial_view);
        i_btn = (ImageButton) findViewById(R.id.Dispersion_i_btn) ;

        imgv = (ImageView) findViewById(R.id.Dispersion_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.Dispersion_draw_layout);
        DispersionLayout = (FrameLayout) findViewById(R.id.Dispersion_action_layout) ;
        Dispersion_setting_view = (LinearLayout) findViewById(R.id.Dispersion_setting_view) ;

        true_btn = (ImageButton) findViewById(R.id.Dispersion_True_Btn) ;

        back_btn = (ImageButton) findViewById(R.id.Dispersion_Back_Btn) ;

        BrushSize_Panel = (LinearLayout) findViewById(R.id.Dispersion_brush_size_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.Dispersion_eraser_size_panel);

        erase_btn = (ImageButton) findViewById(R.id.Dispersion_erase_btn);
        brush_btn = (ImageButton) findViewById(R.id.Dispersion_brush_btn);


        Set_btn = (ImageButton) findViewById(R.id.Dispersion_draw_setbtn) ;

        StretchSlider = (Slider) findViewById(R.id.Dispersion_Slider_stretch) ;
        DirectionSlider = (Slider) findViewById(R.id.Dispersion_Slider_direction) ;
        ScaleSlider = (Slider) findViewById(R.id.Dispersion_Slider_scale) ;
        down_btn = (ImageButton) findViewById(R.id.Dispersion_down_btn) ;
        BrushSize1 = (ImageButton) findViewById(R.id.Dispersion_BrushSize_1) ;
        BrushSize2 = (ImageButton) findViewById(R.id.Dispersion_BrushSize_2) ;
        BrushSize3 = (ImageButton) findViewById(R.id.Dispersion_BrushSize_3) ;
        BrushSize4 = (ImageButton) findViewById(R.id.Dispersion_BrushSize_4) ;
        BrushSize5 = (ImageButton) findViewById(R.id.Dispersion_BrushSize_5) ;

        EraserSize1 = (ImageButton) findViewById(R.id.Dispersion_EraserSize_1) ;
        EraserSize2 = (ImageButton) findViewById(R.id.Dispersion_EraserSize_2) ;
        EraserSize3 = (ImageButton) findViewById(R.id.Dispersion_EraserSize_3) ;
        EraserSize4 = (ImageButton) findViewById(R.id.Dispersion_EraserSize_4) ;
        EraserSize5 = (ImageButton) findViewById(R.id.Dispersion_EraserSize_5) ;

        progressBar =  (ProgressView) findViewById(R.id.progressBarDispersion) ;
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarDispersion_Layout) ;

        Warning_Panel = (LinearLayout) findViewById(R.id.Dispersion_warning_panel) ;
        Warning_cancelbtn = (Button) findViewById(R.id.Dispersion_warning_closebtn) ;
        Warning_setbtn = (Button) findViewById(R.id.Dispersion_warning_setbtn) ;

        Dispersion_Setting_btn = (ImageButton) findViewById(R.id.Dispersion_setting_btn);

        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Dispersion) ;

        stretch_btn = (ImageButton) findViewById(R.id.Dispersion_stretch_btn) ;
        direction_btn = (ImageButton) findViewById(R.id.Dispersion_direction_btn) ;
        scale_btn =  (ImageButton) findViewById(R.id.Dispersion_scale_btn) ;
        Texture_btn = (ImageButton) findViewById(R.id.Dispersion_pattern_btn);
        Textures_Screen_downbtn = (ImageButton) findViewById(R.id.Dispersion_Textures_screen_down_btn);
        Textures_Grid = (GridView) findViewById(R.id.Dispersion_Textures_Grid) ;
        Textures_Screen = (LinearLayout) findViewById(R.id.Dispersion_Textures_Screen);

        BrushSizes[0] = BrushSize1 ;
        BrushSizes[1] = BrushSize2 ;
        BrushSizes[2] = BrushSize3 ;
        BrushSizes[3] = BrushSize4 ;
        BrushSizes[4] = BrushSize5 ;
        EraserSizes[0] = EraserSize1 ;
        EraserSizes[1] = EraserSize2 ;
        EraserSizes[2] = EraserSize3 ;
        EraserSizes[3] = EraserSize4 ;
        EraserSizes[4] = EraserSize5 ;

        // These run before Brus_Size is read from resources. The icons are redrawn below once it
        // is known, with the third size shown as selected.
        BrushButtonsSelected(5);
        EraserButtonsSelected(5);
        brush_btn.setBackgroundResource(R.drawable.select);

        Warning_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);
        Dispersion_setting_view.setVisibility(View.INVISIBLE);
        progressBarLayout.setVisibility(View.INVISIBLE);
        Tutorial_view.setVisibility(View.INVISIBLE);


        StretchSlider.setVisibility(View.VISIBLE);
        DirectionSlider.setVisibility(View.INVISIBLE);
        ScaleSlider.setVisibility(View.INVISIBLE);
        Textures_Screen.setVisibility(View.INVISIBLE);

        // Every brush and eraser size derives from this value: size button n gives Brus_Size * n,
        // and its icon is drawn at half that.
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio) ;

        BrushSize1.setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size/2, Brus_Size));
        BrushSize2.setImageBitmap(commonStuff.BrushSizeIcon(2*Brus_Size/2, Brus_Size));
        BrushSize3.setImageBitmap(commonStuff.SelectedBrushSizeIcon(3*Brus_Size/2, Brus_Size));
        BrushSize4.setImageBitmap(commonStuff.BrushSizeIcon(4*Brus_Size/2, Brus_Size));
        BrushSize5.setImageBitmap(commonStuff.BrushSizeIcon(5*Brus_Size/2, Brus_Size));
        EraserSize1.setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size/2, Brus_Size));
        EraserSize2.setImageBitmap(commonStuff.BrushSizeIcon(2*Brus_Size/2, Brus_Size));
        EraserSize3.setImageBitmap(commonStuff.SelectedBrushSizeIcon(3*Brus_Size/2, Brus_Size));
        EraserSize4.setImageBitmap(commonStuff.BrushSizeIcon(4*Brus_Size/2, Brus_Size));
        EraserSize5.setImageBitmap(commonStuff.BrushSizeIcon(5*Brus_Size/2, Brus_Size));

        progressBar.start();


        stretch_btn.setBackgroundResource(R.drawable.select);
        // Tool button icon for the default texture, scaled to a square six size units wide.
        Glide .with(this).load(R.drawable.dispersion_icon1).asBitmap().into(new SimpleTarget<Bitmap>(Brus_Size*6, Brus_Size*6) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                Bitmap icon= Bitmap.createScaledBitmap(bitmap, Brus_Size*6, Brus_Size*6, true);
                Texture_btn.setImageBitmap(icon);
            }
        });
        // Default texture, matching the first grid entry; Glide bounds the delivered bitmap by
        // 1280 on each side.
        Glide.with(this).load(R.drawable.dispersion1).asBitmap().into(new SimpleTarget<Bitmap>(1280,1280) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                Texture_bm = bitmap ;
            }
        });

        // Without this extra no photo loads, so the view is never measured and no DispersionView
        // is created.
        if(getIntent().hasExtra("Native")){

            String Adress = getIntent().getStringExtra("Native");
            File path = new File(Adress);
            Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>(1280,1280) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    // Later steps use this scaled copy as the reference photo: the mask is read at
                    // its size, and the final overlay is built at its size.
                    Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                    imgv.setImageBitmap(Original_Bitmap);

                    // The view's size is known only after layout, so the sizing is deferred to the
                    // first pre-draw pass.
                    ViewTreeObserver vto = imgv.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener is removed first so that the sizing and DispersionView
                            // creation run once; returning true lets this frame draw.
                            imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = imgv.getMeasuredHeight();
                            finalWidth = imgv.getMeasuredWidth();
                            // The effect layer and the mask canvas get exactly the image view's
                            // measured size, so their pixels line up with each other and with the
                            // mask bitmap.
                            params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                            DispersionLayout.setLayoutParams(params);
                            // Created only here, after finalWidth and finalHeight are known,
                            // because its constructor and field initializers allocate bitmaps of
                            // that size from Original_Bitmap.
                            dispersionView = new DispersionView(Dispersion.this);
                            DispersionLayout.addView(dispersionView);
                            canvasView.setLayoutParams(params);
                            canvasView.setBrushColor(Color.parseColor("#f86233"));
                            // Matches the initial CurrentBrushSize of 30.
                            canvasView.setBrushSize(30);
                            canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                            return true;
                        }
                    });
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                    // TutorialCheck must run before TutorialMemory. In the reverse order the flag
                    // would already be stored, and the tutorial would never show.
                    TutorialCheck();
                    TutorialMemory();
                }
            });
        }



        Textures_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                progressBar.start();
                progressBarLayout.setVisibility(View.VISIBLE);
                // position indexes both texture arrays. The full texture comes from Glide, while
                // the icon is decoded synchronously inside this callback.
                Glide.with(Dispersion.this).load(Textures_R[position]).asBitmap().into(new SimpleTarget<Bitmap>(1280,1280) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        Texture_bm = bitmap ;
                        // Redrawing picks up the new texture at once.
                        dispersionView.invalidate();
                        Resources resources = getResources();
                        Bitmap resourceBitmap = BitmapFactory.decodeResource(resources, Textures_Icons_R[position]);
                        Bitmap icon= Bitmap.createScaledBitmap(resourceBitmap, Brus_Size*6, Brus_Size*6, true);
                        Texture_btn.setImageBitmap(icon);
                        commonStuff.HideBar(Textures_Screen);
                        // The loading indicator covers the grid while the texture loads and is
                        // cleared when it arrives.
                        progressBar.stop();
                        progressBarLayout.setVisibility(View.INVISIBLE);
                    }
                });

            }
        });

        // These ranges fix the inputs that the listeners convert: stretch 1 to 100, direction 0 to
        // 360 degrees, and scale 1 to 200 percent.
        StretchSlider.setValueRange(1,100,false);
        StretchSlider.setValue(50,false);
        DirectionSlider.setValueRange(0,360,false);
        ScaleSlider.setValueRange(1,200,false);
        ScaleSlider.setValue(100,false);




        StretchSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Example: 37 / 5 gives 7, so consecutive copies sit 7 pixels apart.
                distance = newValue / 5 ;
                dispersionView.invalidate();
            }
        });

        DirectionSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Example: 45 degrees gives Xangle and Yangle both near 0.707, a diagonal toward
                // the lower right.
                Angle = newValue ;
                // degrees to radians
                Xangle = (float) Math.cos(Angle * (Math.PI / 180)) ;
                Yangle = (float) Math.sin(Angle * (Math.PI / 180)) ;
                dispersionView.invalidate();
            }
        });


        ScaleSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Example: 150 gives 1.5, so a 1280 pixel texture tiles every 1920 pixels.
                ratio = newValue / 100.0f ;
                dispersionView.invalidate();
            }
        });

        // The three setting buttons are exclusive: each one shows its own slider, hides the other
        // two and highlights only itself.
        stretch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StretchSlider.setVisibility(View.VISIBLE);
                DirectionSlider.setVisibility(View.INVISIBLE);
                ScaleSlider.setVisibility(View.INVISIBLE);
                stretch_btn.setBackgroundResource(R.drawable.select);
                direction_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                scale_btn.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        direction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StretchSlider.setVisibility(View.INVISIBLE);
                DirectionSlider.setVisibility(View.VISIBLE);
                ScaleSlider.setVisibility(View.INVISIBLE);
                direction_btn.setBackgroundResource(R.drawable.select);
                stretch_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                scale_btn.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        scale_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StretchSlider.setVisibility(View.INVISIBLE);
                DirectionSlider.setVisibility(View.INVISIBLE);
                ScaleSlider.setVisibility(View.VISIBLE);
                scale_btn.setBackgroundResource(R.drawable.select);
                direction_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                stretch_btn.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });


        // The grid adapter is attached only after GridTask completes, on the UI thread.
        Texture_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowBar(Textures_Screen);
                new GridTask().execute();
            }
        });

        Textures_Screen_downbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(Textures_Screen);
            }
        });


        Dispersion_Setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowBar(Dispersion_setting_view);
            }
        });

        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(Dispersion_setting_view);
            }
        });

        // Each tool tap restores the plain photo in the image view and re-enables mask editing on
        // the canvas.
        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgv.setImageBitmap(Original_Bitmap);
                canvasView.setBrushSize(CurrentEraserSize);
                canvasView.setAvailability(true);
                ErasenumberOfclicks=ErasenumberOfclicks + 1 ;
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // On the second consecutive eraser tap, this opens the size panel and drops the
                // count to 1, so every further tap reopens it while the eraser stays selected.
                if (ErasenumberOfclicks==2) {
                    commonStuff.ShowBar(EraserSize_Panel);
                    ErasenumberOfclicks = 1 ;

                }
                // Resets the brush counter, so switching back to the brush needs two taps before
                // its panel opens.
                BrushnumberOfclicks= 0 ;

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
                BrushnumberOfclicks=BrushnumberOfclicks + 1 ;
                brush_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                if (BrushnumberOfclicks==2) {
                    commonStuff.ShowBar(BrushSize_Panel);
                    BrushnumberOfclicks = 1 ;
                }
                // Same reset for the eraser counter.
                ErasenumberOfclicks= 0 ;
            }
        });


        Set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to set until Glide has delivered the photo.
                if (Original_Bitmap == null) return;
                // Zeroed so that after a set the next brush or eraser tap only selects the tool;
                // neither button stays highlighted.
                ErasenumberOfclicks = 0 ;
                BrushnumberOfclicks = 0 ;
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // Availability is true only after brush or eraser was chosen since the last set.
                // Clearing it afterwards makes a repeated set keep the mask it has. The mask is
                // read at the original's size and rescaled to the view size that onDraw
                // composites at.
                if(canvasView.getAvailability()){
                    Mask_bm = Bitmap.createScaledBitmap(canvasView.getScaleBitmap(Original_Bitmap.getWidth(), Original_Bitmap.getHeight()), finalWidth, finalHeight, true) ;
                    imgv.setImageBitmap(Original_Bitmap);
                    dispersionView.invalidate();
                }
                canvasView.setAvailability(false);
            }
        });


        // Button b maps to size Brus_Size * (b + 1); with Brus_Size 10, the third button gives 30.
        // The final copy b gives each listener its own index.
        for (int x = 0 ; x< BrushSizes.length ; x++){
            final int b = x ;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size * (b+1) ;
                    BrushButtonsSelected(b+1);
                    canvasView.setBrushSize(CurrentBrushSize);
                    commonStuff.HideBar(BrushSize_Panel);
                }
            });
        }


        for (int x = 0 ; x< EraserSizes.length ; x++){
            final int b = x ;
            EraserSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentEraserSize = Brus_Size * (b+1) ;
                    EraserButtonsSelected(b+1);
                    canvasView.setBrushSize(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);
                }
            });
        }


        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DispersionBitmap is filled by onDraw, which composes the effect only once both
                // the mask and the texture exist.
                if(Mask_bm!=null){
                    // Scales the view-sized effect up to the photo's size so that it overlays
                    // pixel for pixel; for example, a 720 by 540 result becomes 1280 by 960 for a
                    // photo of that size.
                    Bitmap DDispBitmap = Bitmap.createScaledBitmap(DispersionBitmap, Original_Bitmap.getWidth(), Original_Bitmap.getHeight(), true);
                    final_Bitmap =   commonStuff.OverlayBitmap(Original_Bitmap, DDispBitmap);


                    // Writing the PNG and starting Edit happen in SendTask, so the progress bar
                    // can show meanwhile.
                    new SendTask().execute(final_Bitmap);

                }
                else{
                    Toast.makeText(Dispersion.this, "Oops...Make sure you draw and hit play !", Toast.LENGTH_SHORT).show();
                }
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
                // Once stored, the preference makes later back presses skip this panel.
                if(checkBox.isChecked()){
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox",true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before the call, so onBackPressed finishes even when the
                // preference was not stored.
                FinishActivityFlag = 1 ;
                onBackPressed();
            }
        });

        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Warning_Panel);
            }
        });

        i_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.ShowPop(Tutorial_view);
            }
        });


        IgotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HidePop(Tutorial_view) ;
            }
        });

    }

    /**
     * Redraws all five icons unselected at n * Brus_Size / 2, then gives button ID the selected
     * style drawn at CurrentBrushSize / 2, which is the same size for sizes set by the buttons. ID
     * runs from 1 to 5; any other value indexes outside the array.
     */
    public void BrushButtonsSelected(int ID){
        for (int x = 0 ; x< BrushSizes.length; x++){
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon((x+1)*Brus_Size/2, Brus_Size));
        }
        BrushSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize/2, Brus_Size));
    }

    /**
     * Same as BrushButtonsSelected, applied to the eraser buttons with CurrentEraserSize.
     */
    public void EraserButtonsSelected(int ID){
        for (int x = 0 ; x< EraserSizes.length; x++){
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon((x+1)*Brus_Size/2, Brus_Size));
        }
        EraserSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize/2, Brus_Size));
    }

    /**
     * Assigned only in the pre-draw callback after the photo loads; the slider, grid and set
     * listeners invalidate it and rely on that having happened.
     */
    private DispersionView dispersionView ;

    /**
     * Effect layer drawn over the photo. It composes the result from activity fields on every draw
     * and keeps its own buffers at view size.
     */
    private class DispersionView extends View {

        Matrix matrix = new Matrix();
        Matrix Texture_Matrix = new Matrix();
        Paint paint = new Paint();

        /**
         * Field initializers run at construction, so finalWidth and finalHeight must already hold
         * the measured size.
         */
        Bitmap dst = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Bitmap src ;
        Bitmap Orginal_scaled ;
        Bitmap Pattern_bm  ;
        private Canvas mCanvas, DispersionCanvas, PaternCanvas;


        /**
         * Needs Original_Bitmap loaded. The RGB_565 copies have no alpha channel, so the photo is
         * fully opaque before the mask cuts it.
         */
        public DispersionView(Context context) {
            super(context);


            mBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

            src = Bitmap.createScaledBitmap(Original_Bitmap.copy(Bitmap.Config.RGB_565, true), finalWidth, finalHeight, true) ;
            Orginal_scaled = Bitmap.createScaledBitmap(Original_Bitmap.copy(Bitmap.Config.RGB_565, true), finalWidth, finalHeight, true) ;
            Pattern_bm =  Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

        }

        /**
         * Installs a repeating texture shader on the shared paint, which onDraw's smear loop also
         * draws with, then requests a redraw.
         */
        public void setTexture(int patt){
            Bitmap pattern_bm = BitmapFactory.decodeResource(getResources(), patt);
            Shader shader = new BitmapShader(pattern_bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Fresh transparent buffers on each draw keep smears from earlier settings from
            // accumulating; they also replace the shared DispersionBitmap that the confirm button
            // reads.
            mBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            DispersionBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            Pattern_bm =  Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

            mCanvas = new Canvas(mBitmap);
            DispersionCanvas = new Canvas(DispersionBitmap);
            PaternCanvas = new Canvas(Pattern_bm);




            // Nothing is drawn until both a mask and a texture exist, which leaves the photo below
            // visible.
            if(Mask_bm!=null&&Texture_bm!=null){

                Bitmap result = Bitmap.createBitmap(finalWidth, finalHeight,Bitmap.Config.ARGB_8888);
                Canvas MaskCanvas = new Canvas(result);
                Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
                Paint p = new Paint();
                MaskCanvas.drawBitmap(Orginal_scaled, 0, 0, q);
                // DST_IN keeps the photo only where the mask has alpha, scaled by that alpha;
                // where the mask is transparent, the result is transparent.
                q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                MaskCanvas.drawBitmap(Mask_bm, 0, 0, q);

                src = result;
                // smear the masked area along the chosen direction
                paint.setAlpha(51) ;
                // Alpha 51 is 20 percent. Fifteen copies are each shifted i * distance along the
                // direction; with distance 10 and Angle 0, the last copy lands 140 pixels to the
                // right. A pixel under all fifteen opaque copies reaches 1 - 0.8^15, about 96.5
                // percent opacity, so the core is nearly opaque while areas covered by few copies
                // stay faint.
                for (int i = 0; i < 15; i++) {
                    matrix.setTranslate(distance * i * Xangle, distance * i * Yangle);
                    mCanvas.drawBitmap(src, matrix, paint);
                }
                // The texture is rescaled by ratio and tiled across the whole view; int truncation
                // turns 1280 * 0.01 into a 12 pixel tile.
                Texture_Matrix = new Matrix();
                Texture_Matrix.postScale(ratio,ratio);
                Paint Dpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                DispersionCanvas.drawBitmap(mBitmap, 0,0 , Dpaint);
                // With the smear already drawn, drawing the pattern with DST_IN keeps the smear
                // only where the texture has alpha, which breaks it into the texture's shape.
                Dpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Paint PatternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Shader shader = new BitmapShader(Bitmap.createScaledBitmap(Texture_bm, (int) (Texture_bm.getWidth() * ratio), (int) (Texture_bm.getHeight()*ratio), true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                PatternPaint.setShader(shader);
                PaternCanvas.drawRect(0, 0,finalWidth , finalHeight, PatternPaint);
                DispersionCanvas.drawBitmap(Pattern_bm,0,0,Dpaint);
                // Drawn unscaled at the origin; the layout holding this view is sized to the
                // buffer's dimensions.
                canvas.drawBitmap(DispersionBitmap, 0, 0,null);
            }
        }
    }





    /**
     * Reads the file name stored under nameOfKey in the launching intent and decodes that file
     * from app-private storage. Any exception is printed and null is returned, and null is also
     * the result when decoding fails.
     */
    public Bitmap retrieveBitmap(String nameOfKey) {
        Bitmap bm = null;
        String filename = getIntent().getStringExtra(nameOfKey);
        try {
            FileInputStream is = openFileInput(filename);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Keeps bm's pixels only where mask has alpha. The mask is drawn unscaled at the origin, so it
     * lines up only when it has bm's size. The result is ARGB_8888 at bm's size.
     */
    public Bitmap AlphaCut(Bitmap bm, Bitmap mask){

        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint p = new Paint();
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);

        return result ;
    }


    /**
     * Blurs cheaply by shrinking the bitmap by value and scaling it back with filtering; value 4
     * on 800 by 600 passes through 200 by 150. A value of 0 divides by zero, and a value larger
     * than either side gives a zero dimension, which createScaledBitmap rejects.
     */
    private Bitmap BlurBitmap(Bitmap bm, int value){
        Bitmap result = Bitmap.createScaledBitmap(bm, bm.getWidth() / value, bm.getHeight() / value, true);
        result = Bitmap.createScaledBitmap(result, bm.getWidth(), bm.getHeight(), true);
        return result ;
    }

    /**
     * Softens the mask edge with a radius 20 RenderScript blur, then cuts the full-size photo with
     * it. The mask must therefore have the photo's size for AlphaCut to align.
     */
    private Bitmap doSpeed(Bitmap mask){
        return AlphaCut(Original_Bitmap, blur(mask, 20));
    }


    /**
     * Allocates an ARGB_4444 bitmap of bm's size and draws the texture unscaled at its origin, so
     * a smaller texture leaves the rest transparent and a larger one is cropped.
     */
    private Bitmap Textures_Fit(Bitmap bm, Bitmap texturebm){
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(texturebm, 0,0,null);
        return result ;
    }




    /**
     * Gaussian blur through RenderScript's ScriptIntrinsicBlur, which accepts radii above 0 up to
     * 25. U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888 input. The result is
     * written into a bitmap of the input's size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Bitmap image, float BLUR_RADIUS) {
        float BITMAP_SCALE = 0.4f;
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // Each call creates a new RenderScript context.
        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without the stored preference, the warning panel is shown and the activity stays. With the
     * preference, or with the flag already set by the panel's confirm button, it leaves with a
     * slide animation.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences settings =  getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (settings.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1 ;
        } else {
            commonStuff.ShowPop(Warning_Panel);
        }

        if(FinishActivityFlag == 1){
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            finish();
        }
    }


    /**
     * Compresses bmp as PNG into the fixed private file bitmap.png, replacing any earlier file;
     * since PNG is lossless, the quality 100 has no effect. It then recycles bmp and starts act
     * with the file name under nameOfKey, so bmp is unusable after this call.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey){
        try{
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bmp.recycle();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        // Reached only when the file was written and the next screen started.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        finish();
    }

    /**
     * Full-size version of the smear drawn in onDraw. The local ratio is the height scale from
     * view to src, not the texture scale field of the same name: with src 1280 high and a 640 high
     * view, ratio 2 doubles each shift, so distance 10 at i 3 moves 60 pixels instead of 30. It
     * draws seventeen copies, and the returned value comes from sho_filters.overlay on fBitmap and
     * mask.
     */
    private Bitmap saveSpeed(Bitmap src, Bitmap mask){

        float h =src.getHeight() ;
        float ratio = h/finalHeight ;
        Bitmap mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap fBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        Canvas mCanvas = new Canvas(mBitmap);
        Canvas fCanvas = new Canvas(fBitmap);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();


        canvas.drawBitmap(src,matrix,paint);

        paint.setAlpha(51) ;
        for (int i = 0; i < 17; i++) {
            matrix.setTranslate(distance * i * Xangle * ratio, distance * i * Yangle * ratio);
            mCanvas.drawBitmap(src, matrix, paint);
        }

        return sho_filters.overlay(fBitmap, mask);
    }

    /**
     * Records that the tutorial has been seen; commit writes synchronously.
     */
    private void TutorialMemory(){
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean("dispersion_tut",true);
        sp_Edit.commit();
    }
    /**
     * Shows the tutorial popup only while dispersion_tut is unset.
     */
    private void TutorialCheck(){
        SharedPreferences settings =  getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (settings.getBoolean("dispersion_tut", false)) {
            Tutorial_view.setVisibility(View.INVISIBLE);
        } else {
            commonStuff.ShowPop(Tutorial_view);
        }
    }


    /**
     * Recomputes the direction vector from Angle off the UI thread, then invalidates the effect
     * view when done.
     */
    private class DistanceTask extends AsyncTask<Bitmap, Context, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {
            Xangle = (float) Math.cos(Angle * (Math.PI / 180)) ;
            Yangle = (float) Math.sin(Angle * (Math.PI / 180)) ;
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dispersionView.invalidate();

        }


    }


    /**
     * Shows the progress bar, writes and sends the bitmap on a worker thread, then hides the bar.
     * If sendBitmap fails, the activity stays open with the bar hidden.
     */
    private class SendTask extends AsyncTask<Bitmap, Context, String> {

        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);

        }
        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Does no background work. Its only effect is to attach a new texture adapter to the grid in
     * onPostExecute on the UI thread, each time the texture screen opens.
     */
    private class GridTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            Textures_Grid.setAdapter(new Dispersion_Textures_Adapter(Dispersion.this));
        }
    }





}
