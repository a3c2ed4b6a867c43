/*
 * Lets the user paint a region over a photo and previews a motion smear of the picture whose
 * length and direction follow two sliders. The photo path comes in the "Native" extra and is
 * loaded with Glide. Once the image view is measured, a drawing overlay for the mask and a live
 * preview view are sized to it. The apply button turns the painted mask into a feathered alpha cut
 * of the photo. The confirm button smears the full-size photo, merges it with that cut, writes the
 * result to a private file and opens Edit. The preview and the full-size smear share the distance
 * and direction fields, so both follow the same slider state.
 */
package com.galnovik.sho.pixture.Actions.Speed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.SelectionDrawingView;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Speed extends Activity {

    private ImageView imgv;
    private SelectionDrawingView canvasView;
    private FrameLayout speedLayout;
    private FrameLayout.LayoutParams params;
    private LinearLayout BrushSize_Panel,EraserSize_Panel;
    private ImageButton erase_btn,brush_btn,BGs_btn,true_btn,back_btn,down_btn;
    private ImageButton BrushSize1,BrushSize2,BrushSize3,BrushSize4,BrushSize5;
    private ImageButton EraserSize1,EraserSize2,EraserSize3,EraserSize4,EraserSize5;
    private Button Warning_setbtn ,Warning_cancelbtn,IgotIt;
    private ImageButton i_btn;
    private LinearLayout Tutorial_view;
    /**
     * Measured size of the image view, left at 100 until the pre-draw callback runs. The preview
     * bitmaps are allocated at this size, and saveSpeed divides by the height to convert view
     * pixels to bitmap pixels.
     */
    private int finalHeight = 100, finalWidth= 100;
    /**
     * A second consecutive click on the active tool opens its size panel. The brush starts at 1
     * because the brush is selected at startup, so the first brush click reaches 2 and opens the
     * panel. The eraser needs two clicks.
     */
    private int BrushnumberOfclicks = 1,ErasenumberOfclicks = 0;
    private Slider  Xslider ,AngleSlider;
    /**
     * Mask_bm stays null until the apply button is pressed, and the confirm button uses that to
     * decide between saving and showing the tutorial.
     */
    private Bitmap Original_Bitmap,Mask_bm,final_Bitmap,mBitmap;
    private LinearLayout Warning_Panel;
    private SHO_Filters sho_filters = new SHO_Filters();
    /**
     * Both start at 30 and later become Brus_Size times the 1-based index of the chosen size
     * button.
     */
    private int CurrentBrushSize=30,CurrentEraserSize=30;
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton[] EraserSizes = new ImageButton[5];
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    private CommonStuff commonStuff = new CommonStuff();
    CheckBox checkBox;
    private LinearLayout speed_setting_view;
    private ImageButton Speed_Setting_btn;
    /**
     * When this is 1, onBackPressed really leaves; otherwise it shows the warning panel and stays.
     */
    private int FinishActivityFlag = 0;
    private speedView speedview;
    /**
     * Shift in view pixels between successive smear copies, taken from the distance slider by
     * integer division by 5.
     */
    int distance = 2;
    /**
     * Angle is in degrees, 0 to 180. Xangle and Yangle hold its cosine and sine, and the start
     * values 1 and 0 match angle 0, a horizontal smear.
     */
    int Angle = 0;
    float Xangle = 1;
    float Yangle = 0;
    /**
     * Overwritten in onCreate by the Brush_Size_ratio integer resource; each size button step is a
     * multiple of it.
     */
    private int Brus_Size  = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);

        IgotIt = (Button) findViewById(R.id.Speed_Tutorial_got_btn);
        Tutorial_view = (LinearLayout) findViewById(R.id.Speed_Tutorial_view);

        i_btn = (ImageButton) findViewById(R.id.Speed_i_btn);

        imgv = (ImageView) findViewById(R.id.Speed_draw_imgv);
        canvasView = (SelectionDrawingView) findViewById(R.id.Speed_draw_layout);
        speedLayout = (FrameLayout) findViewById(R.id.Speed_action_layout);
        speed_setting_view = (LinearLayout) findViewById(R.id.Speed_setting_view);

        true_btn = (ImageButton) findViewById(R.id.Speed_True_Btn);
        back_btn = (ImageButton) findViewById(R.id.Speed_Back_Btn);
        BrushSize_Panel = (LinearLayout) findViewById(R.id.Speed_brush_size_panel);
        EraserSize_Panel = (LinearLayout) findViewById(R.id.Speed_eraser_size_panel);
        erase_btn = (ImageButton) findViewById(R.id.Speed_erase_btn);
        brush_btn = (ImageButton) findViewById(R.id.Speed_brush_btn);
        BGs_btn = (ImageButton) findViewById(R.id.Speed_draw_setbtn);

        Xslider = (Slider) findViewById(R.id.Speed_Slider_Distance);
        AngleSlider = (Slider) findViewById(R.id.Speed_Slider_Angle);

        down_btn = (ImageButton) findViewById(R.id.Speed_down_btn);
        BrushSize1 = (ImageButton) findViewById(R.id.Speed_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.Speed_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.Speed_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.Speed_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.Speed_BrushSize_5);
        EraserSize1 = (ImageButton) findViewById(R.id.Speed_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.Speed_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.Speed_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.Speed_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.Speed_EraserSize_5);

        progressBar = (ProgressView) findViewById(R.id.progressBarSpeed);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarSpeed_Layout);
        Warning_Panel  = (LinearLayout) findViewById(R.id.Speed_warning_panel);
        Warning_cancelbtn = (Button) findViewById(R.id.Speed_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.Speed_warning_setbtn);
        Speed_Setting_btn = (ImageButton) findViewById(R.id.Speed_setting_btn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Speed);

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

        // Brus_Size still holds its default of 100 here because the resource is read below. The
        // icons set further down replace what these two calls draw.
        BrushButtonsSelected(5);
        EraserButtonsSelected(5);
        brush_btn.setBackgroundResource(R.drawable.select);

        Warning_Panel.setVisibility(View.INVISIBLE);
        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);
        speed_setting_view.setVisibility(View.INVISIBLE);
        progressBarLayout.setVisibility(View.INVISIBLE);
        Tutorial_view.setVisibility(View.INVISIBLE);

        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);

        // The spinner is stopped by the Glide callback once the photo has arrived.
        progressBar.start();

        // Without this extra nothing is loaded, so Original_Bitmap stays null and no preview is
        // ever built.
        if(getIntent().hasExtra("Native")){
            String FileLocation = getIntent().getStringExtra("Native");

            File file = new File(FileLocation);

            // Glide is asked for the decoded photo at a 1280 by 1280 target size. The callback
            // then scales it down further through commonStuff before showing it.
            Glide.with(this).load(file).asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                    imgv.setImageBitmap(Original_Bitmap);

                    ViewTreeObserver vto = imgv.getViewTreeObserver();
                    // The view's measured size is only known after layout, so the overlays are
                    // created here. The listener removes itself first so it runs only once and
                    // adds only one preview view.
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = imgv.getMeasuredHeight();
                            finalWidth = imgv.getMeasuredWidth();

                            // The same centred params are given to the preview layout and the
                            // drawing view, so both cover exactly the area of the image view.
                            params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                            speedLayout.setLayoutParams(params);


                            // speedView allocates its bitmaps from finalWidth and finalHeight
                            // during construction, so it must be created after they have been
                            // measured.
                            speedview = new speedView(Speed.this);
                            speedLayout.addView(speedview);

                            canvasView.setLayoutParams(params);
                            canvasView.setBrushColor(Color.parseColor("#f86233"));
                            canvasView.setBrushSize(30);
                            // The drawing view gets the photo at view size, so strokes are stored
                            // in view coordinates. getScaleBitmap later brings the mask up to the
                            // photo's size.
                            canvasView.setImage(Bitmap.createScaledBitmap(Original_Bitmap,finalWidth,finalHeight,true));

                            return true;
                        }
                    });
                    // This runs as soon as the listener is registered, before the preview exists.
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);

                    // The check shows the tutorial on first use, and the flag is stored right
                    // away, so it pops up by itself only once.
                    TutorialCheck();
                    TutorialMemory();
                }
            });
        }

        // Values 1 to 30 map through newValue/5 to a step of 0 to 6 pixels. For example, 15 gives
        // 3, so the 16 shifted copies reach 48 pixels each way. Values below 5 give 0 and no
        // visible smear.
        Xslider.setValueRange(1,30,false);
        Xslider.setValue(15,false);

        // The angle is turned into a direction vector by DistanceTask, which also redraws the
        // preview when it finishes.
        AngleSlider.setValueRange(0,180,false);

        Xslider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                distance = newValue/5;
                // Before layout there is no preview to redraw.
                if (speedview != null) speedview.invalidate();
            }
        });

        AngleSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Angle = newValue;
                new DistanceTask().execute();
            }
        });

        Speed_Setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings panel and the tool bar swap places. The down button reverses the
                // swap.
                commonStuff.ShowBar(speed_setting_view);
                commonStuff.HideBarVisible(findViewById(R.id.Speed_Tool_bar));
            }
        });

        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonStuff.HideBar(speed_setting_view);
                commonStuff.ShowBar(findViewById(R.id.Speed_Tool_bar));
            }
        });

        erase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the unprocessed photo again, so the user edits the mask over the original
                // and not over the last applied result.
                imgv.setImageBitmap(Original_Bitmap);
                canvasView.setBrushSize(CurrentEraserSize);
                canvasView.setAvailability(true);
                ErasenumberOfclicks++;
                erase_btn.setBackgroundResource(R.drawable.select);
                brush_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                // After the panel opens, the counter drops back to 1, so each further click on the
                // active eraser reopens it. Choosing the brush resets this counter to 0.
                if(ErasenumberOfclicks == 2){
                    commonStuff.ShowBar(EraserSize_Panel);
                    ErasenumberOfclicks=1;
                }
                BrushnumberOfclicks = 0;
                canvasView.setEraser();
            }
        });

        brush_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the eraser handler, this drops any applied result and restores the plain
                // photo.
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
                ErasenumberOfclicks =0;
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

                // The mask is scaled from view size to the photo's size, because AlphaCut draws it
                // unscaled at the origin and it must line up pixel for pixel.
                Mask_bm = canvasView.getScaleBitmap(Original_Bitmap.getWidth(),Original_Bitmap.getHeight());

                // Availability is set by choosing a tool and cleared after each apply. Mask_bm is
                // refreshed on every press, but the cut is only recomputed when a tool was chosen
                // since the last apply.
                if (canvasView.getAvailability()) {

                    final_Bitmap = doSpeed(Mask_bm);

                    imgv.setImageBitmap(final_Bitmap);

                }
                canvasView.setAvailability(false);


            }
        });

        // Button b stands for a stroke of Brus_Size*(b+1). For example, with a ratio of 10 the
        // third button gives 30. The final copy of the index is needed for the listener to capture
        // it.
        for(int x = 0;x<BrushSizes.length;x++){
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentBrushSize = Brus_Size*(b+1);
                    BrushButtonsSelected( b + 1 );
                    canvasView.setBrushSize(CurrentBrushSize);
                    commonStuff.HideBar(BrushSize_Panel);
                }
            });
        }

        for(int x = 0;x<EraserSizes.length;x++){
            final int b = x;
            EraserSizes[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrentEraserSize = Brus_Size*(b+1);
                    EraserButtonsSelected(b + 1);
                    canvasView.setBrushSize(CurrentEraserSize);
                    commonStuff.HideBar(EraserSize_Panel);
                }
            });
        }

        // Each icon is passed half of its button's stroke size, and the third one is drawn as
        // selected.
        BrushSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size/2,Brus_Size));
        BrushSizes[1].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*2/2,Brus_Size));
        BrushSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon(Brus_Size*3/2,Brus_Size));
        BrushSizes[3].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*4/2,Brus_Size));
        BrushSizes[4].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*5/2,Brus_Size));

        EraserSizes[0].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size/2,Brus_Size));
        EraserSizes[1].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*2/2,Brus_Size));
        EraserSizes[2].setImageBitmap(commonStuff.SelectedBrushSizeIcon(Brus_Size*3/2,Brus_Size));
        EraserSizes[3].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*4/2,Brus_Size));
        EraserSizes[4].setImageBitmap(commonStuff.BrushSizeIcon(Brus_Size*5/2,Brus_Size));


        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mask_bm is null only when apply was never pressed, and then the tutorial is
                // shown instead. Otherwise the full-size smear, combined with the masked cut from
                // apply, is laid over the original photo before it is sent.
                if(Mask_bm != null) {
                    final_Bitmap = commonStuff.OverlayBitmap(Original_Bitmap,saveSpeed(Original_Bitmap,final_Bitmap));
                    // SendTask shows the spinner while the bitmap is written and Edit is opened.
                    new SendTask().execute(final_Bitmap);
                }else{
                    commonStuff.ShowPop(Tutorial_view);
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
                // A stored true value makes every later back press leave at once without the
                // warning.
                if(checkBox.isChecked()){
                    SharedPreferences sp = getSharedPreferences("pixture",MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox",true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before calling onBackPressed so that the call leaves instead of
                // showing the warning again.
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
    }

    /**
     * ID is 1-based. Every icon is redrawn as unselected, then the icon at ID is redrawn as
     * selected using the current brush size, so values outside 1 to 5 index outside the array.
     */
    public void BrushButtonsSelected( int ID){
        for(int x = 0;x<BrushSizes.length;x++){
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon((x+1)*Brus_Size/2,Brus_Size));
        }
        BrushSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize/2,Brus_Size));
    }

    public void EraserButtonsSelected( int ID){
        for(int x = 0;x<EraserSizes.length;x++){
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon((x+1)*Brus_Size/2,Brus_Size));
        }
        EraserSizes[ID-1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize/2,Brus_Size));
    }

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

    public Bitmap AlphaCut( Bitmap bm, Bitmap mask) {

        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas TextureMaskCanvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint paint2 = new Paint();

        TextureMaskCanvas.drawBitmap(bm, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        TextureMaskCanvas.drawBitmap(mask , 0, 0, paint);

        return result;
    }

    private Bitmap BlurBitmap(Bitmap bm,int value){
        Bitmap result = bm;
        result = Bitmap.createScaledBitmap(result,bm.getWidth()/value,bm.getHeight()/value,true);
        result = Bitmap.createScaledBitmap(result,bm.getWidth(),bm.getHeight(),true);
        return result;
    }

    /**
     * Feathers the painted mask with a radius 20 blur before the cut, so the edge of the kept
     * region fades softly instead of ending at the stroke outline.
     */
    private Bitmap doSpeed(Bitmap mask){
        return AlphaCut(Original_Bitmap,blur(mask,20));
    }

    private Bitmap Textures_Fit(Bitmap bm,Bitmap texturebm){

        Bitmap result = Bitmap.createBitmap(bm.getWidth(),bm.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas texturecanvas = new Canvas(result);

        texturecanvas.drawBitmap(texturebm,0,0,null);

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Bitmap image, float BLUR_RADIUS) {
        float BITMAP_SCALE = 0.4f;

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), false);

        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(this);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // Destroying the context frees its script and allocations, so nothing is held between
        // calls.
        rs.destroy();

        return outputBitmap;
    }

    @Override
    public void onBackPressed() {

        SharedPreferences sp = getSharedPreferences("pixture",MODE_PRIVATE);
        boolean checkbox_bool = sp.getBoolean("checkbox",false);
        if(checkbox_bool){
            FinishActivityFlag = 1;
        }else {
            commonStuff.ShowPop(Warning_Panel);
        }
        if(FinishActivityFlag ==1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * The bitmap is written to a private app file and only the filename travels in the Intent. bmp
     * is recycled once written, so the caller must not use it afterwards. When writing fails the
     * activity stays open.
     */
    public void sendBitmap(Bitmap bmp,Class act,String nameOfKey){
        try {
            // The fixed name means each send overwrites the previous file. Only this name goes to
            // Edit under nameOfKey.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 has no effect, and the transparent
            // areas of the result are kept.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bmp.recycle();

            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);

            startActivity(in1);

        } catch (Exception e) {

            e.printStackTrace();
            return;

        }
        // Reached only when the write and startActivity did not throw.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    private Bitmap saveSpeed(Bitmap src, Bitmap mask){
        // The ratio converts the preview's view-pixel shift to photo pixels. For example, a 1280
        // high photo shown 640 high gives ratio 2, so a distance of 3 becomes 6 photo pixels per
        // copy. The height ratio is also applied to the horizontal shift.
        float h = src.getHeight();
        float ratio = h/finalHeight;

        Bitmap mBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap fBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas();
        Canvas mCanvas = new Canvas(mBitmap);
        Canvas fCanvas = new Canvas(fBitmap);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        canvas.drawBitmap(src, matrix, paint);

        // 51 of 255 is about 20 percent opacity. In both passes each of the 17 copies adds a faint
        // layer, and copy 0 is unshifted.
        paint.setAlpha(51);

        // smear forward along the angle, then back, scaled from view size to bitmap size
        for (int i = 0; i < 17; i++) {
            matrix.setTranslate(distance * i * Xangle*ratio, distance * i * Yangle*ratio);
            mCanvas.drawBitmap(src, matrix, paint);
        }

        // The second pass shifts the accumulated forward smear back the other way into fBitmap, so
        // the streak runs in both directions.
        for (int i = 0; i < 17; i++) {
            matrix.setTranslate(-distance * i * Xangle*ratio, -distance * i * Yangle*ratio);
            fCanvas.drawBitmap(mBitmap, matrix, paint);
        }

        // The smeared layer and the given mask bitmap are handed to sho_filters.overlay, whose
        // result becomes the smear part of the saved image.
        return sho_filters.overlay(fBitmap,mask);
    }

    private void TutorialMemory(){
        // Stores under the same "pixture" file and "speed_tut" key that TutorialCheck reads.
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        SharedPreferences.Editor sp_Edit = sp.edit();
        sp_Edit.putBoolean("speed_tut", true);
        sp_Edit.commit();
    }

    private void TutorialCheck(){
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        boolean tutorialSeen = sp.getBoolean("speed_tut", false);
        // Only on first use does the tutorial pop up by itself. Later it is only shown through the
        // info button or when confirming before applying.
        if(tutorialSeen){
            Tutorial_view.setVisibility(View.INVISIBLE);
        }else{
            commonStuff.ShowPop(Tutorial_view);
        }
    }

    /**
     * Wraps sendBitmap with the spinner. onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread.
     */
    private class SendTask extends  AsyncTask<Bitmap,Context,String>{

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
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void ReleaseBitmapMemory(){

        if(final_Bitmap != null) {
            final_Bitmap.recycle();
            final_Bitmap = null;
        }
        if(Original_Bitmap != null){
            Original_Bitmap.recycle();
            Original_Bitmap = null;
        }
        if(Mask_bm != null){
            Mask_bm.recycle();
            Mask_bm = null;
        }
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
        if(sho_filters != null){
            sho_filters = null;
        }
        if(commonStuff != null){
            commonStuff = null;
        }
        if(speedview != null) {
            speedview.destroy();
            speedview = null;
        }
        if(canvasView != null) {
            canvasView = null;
        }

        Runtime.getRuntime().gc();
        System.gc();
    }

    private class speedView extends View {

        Matrix matrix = new Matrix();
        Paint paint = new Paint();

        /**
         * This initializer runs during construction, so finalWidth and finalHeight must already
         * hold the measured size.
         */
        Bitmap dst = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Bitmap src;
        private Canvas mCanvas,fCanvas;

        public speedView(Context context) {
            super(context);

            mBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

            // An RGB_565 copy has no alpha and uses half the memory of ARGB_8888. It is scaled to
            // the view size, so every frame draws it unscaled at the origin.
            src = Bitmap.createScaledBitmap(Original_Bitmap.copy(Bitmap.Config.RGB_565, true),finalWidth,finalHeight,true);
        }

        public void destroy(){
            dst.recycle();
            src.recycle();

            dst = null;
            src = null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // New canvases wrap the same two bitmaps each frame. Only the bitmaps carry data
            // between frames.
            mCanvas = new Canvas(mBitmap);
            fCanvas = new Canvas(dst);
            // Each frame starts from clear layers and the plain photo, so no trails pile up.
            mBitmap.eraseColor(Color.TRANSPARENT);
            dst.eraseColor(Color.TRANSPARENT);
            // The plain photo is drawn first and the smeared layer on top of it.
            canvas.drawBitmap(src, 0, 0, null);

            paint.setAlpha(51);

            for(int i = 0; i< 17; i++) {
                matrix.setTranslate(distance*i*Xangle, distance*i*Yangle);
                mCanvas.drawBitmap(src, matrix, paint);
            }

            for(int i=0;i<17;i++){
                matrix.setTranslate(-distance*i*Xangle, -distance*i*Yangle);
                fCanvas.drawBitmap(mBitmap, matrix, paint);
            }

            canvas.drawBitmap(dst, 0, 0, null);
        }
    }

    /**
     * Turns the angle slider's degrees into the unit direction used for the smear shifts. For
     * example, 90 gives about (0, 1), a vertical streak, and 180 gives (-1, about 0), the same
     * horizontal axis as 0. Because both passes shift both ways, 0 and 180 look alike.
     */
    private class DistanceTask extends AsyncTask<Bitmap,Context,String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // onPostExecute runs on the UI thread, so the preview is redrawn only after both
            // components have been updated. Before the photo is laid out there is no preview yet.
            if (speedview != null) speedview.invalidate();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            // degrees to radians
            Xangle = (float) Math.cos( Angle * (Math.PI / 180) );
            Yangle = (float) Math.sin( Angle * (Math.PI / 180) );
            return null;
        }
    }


}
