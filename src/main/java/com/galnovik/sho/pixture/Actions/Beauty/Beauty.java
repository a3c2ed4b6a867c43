/*
 * A photo retouching screen that loads the image named by the "Native" extra, lets the user apply
 * one beauty tool at a time and passes the result on to the Edit screen. FXID holds the active
 * tool, and 0 means the tool menu is showing. Slider tools (retouch, smooth, brighten, skin) are
 * previewed by FXTask in imgV. Brush tools draw in their own overlay views, and accessories are
 * stickers added to stickerView. The confirm button captures the tool's output and FXSaveTask
 * overlays it onto FINAL_BITMAP, while back discards it. Each tool button returns early until the
 * Glide callback has set FINAL_BITMAP.
 */
package com.galnovik.sho.pixture.Actions.Beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Actions.Beauty.Accessories.ManAccessories;
import com.galnovik.sho.pixture.Actions.Beauty.Accessories.WomenAccessories;
import com.galnovik.sho.pixture.Draw.Color_Adapter;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Every overlay view is sized to BG_imgV's measured size (finalWidth by finalHeight), so previews
 * line up over the background. Committed results are kept at FINAL_BITMAP's own resolution.
 */
public class Beauty extends AppCompatActivity {

    /**
     * Shared helper used for panel show and hide calls, bitmap scaling and overlaying, icon
     * drawing, the colour list and the connectivity check.
     */
    CommonStuff commonStuff = new CommonStuff();
    ImageView BG_imgV;
    /**
     * When this is 1, onBackPressed really closes the screen. It is set either by the stored
     * "checkbox" preference or by confirming the warning panel, and nothing resets it to 0.
     */
    int FinishActivityFlag = 0;

    LinearLayout Warning_Panel;
    com.rey.material.widget.Button Warning_setbtn, Warning_cancelbtn;
    CheckBox checkBox;

    private ImageButton back_btn, true_btn;

    private NativeExpressAdView adView1;


    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    private FrameLayout.LayoutParams params;

    private Button Acesseories_Woman_btn;
    private Button Acesseories_Man_btn;
    private ImageButton Acesseories_up_btn, Acesseories_down_btn, accessories_btn;
    private GridView WomanSticker_Grid, Color_Grid;
    private StorageReference storageRef;
    private LinearLayout StickerScreen;
    private Sticker sticker;
    private StickerView stickerView;

    private LinearLayout BrushSize_Panel, ColorChange_Panel, EraserSize_Panel, Color_panel, SkinColor_Panel;

    private ImageButton colors_btn, paint_btn, erase_btn, Reset_btn, color_down_btn;

    private LinearLayout AdContainer;
    private ImgView imgV;

    private HairColorView hairColorView;
    private LipsColorView lipsColorView;
    private FirmView firmView;
    private AcneView acneView;
    private TeethView teethView;

    LinearLayout Filters_view;
    private LinearLayout Tools_Screen;

    private ImageButton firm_btn, acne_btn, skin_btn, retouch_btn, smooth_btn, brighten_btn,
            hair_btn, lips_btn, teeth_btn;

    /**
     * Square thumbnail of the loaded photo at Filters_View_Icon_Size pixels, built in the Glide
     * callback.
     */
    Bitmap Icon_Bitmap;

    /**
     * The photo after ScaleDownBitmap. FINAL_BITMAP and Filtered_Bitmap start out pointing at this
     * same object.
     */
    Bitmap Original_Bitmap;

    private Slider Skin_Slider, Opacity_Slider;

    /**
     * The committed image. Each FXSaveTask replaces it with a new overlay result, and SaveTask
     * exports it. It is null until the image load finishes.
     */
    Bitmap FINAL_BITMAP;
    /**
     * TempBitmap carries a brush or sticker tool's output from true_btn to FXSaveTask, already
     * scaled to FINAL_BITMAP's width and height.
     */
    private Bitmap IconSelected_Bitmap, Filtered_Bitmap, TempBitmap;
    int Filters_View_Icon_Size;
    int Filters_View_Icon_Round_Size;
    int Filters_View_Icon_Stroke_Size;

    SHO_Filters sho_filters;

    /**
     * Effect strength used both for the imgV preview and when committing slider tools. It starts
     * at 255, so an untouched slider commits at that value. Both sliders write it, and it keeps
     * its last value across tools.
     */
    private int Opacity = 255;
    /**
     * Placeholders of 100 until BG_imgV's pre-draw listener stores its measured size. Every
     * preview bitmap is scaled to these values.
     */
    private int finalHeight = 100, finalWidth = 100, FXID = 0;

    private TextView txtV;

    /**
     * Values FXID can take. Handlers switch on these, and FXID 0 means no tool is open.
     */
    private final int RETOUCH = 1, SMOOTH = 2, SKIN = 3, ACNE = 4, FIRM = 5, BRIGHTEN = 6, HAIR = 7, LIPS = 8, TEETH = 9, ACCESSORIES = 10;

    /**
     * Tap counters for paint and erase. The second consecutive tap on the same button opens its
     * size panel. Paint starts at 1 because paint is preselected, so its first tap already opens
     * the panel.
     */
    private int BrushnumberOfclicks = 1, ErasenumberOfclicks = 0;

    /**
     * Brus_Size is read from resources in onCreate. Size buttons set CurrentBrushSize or
     * CurrentEraserSize to Brus_Size times the button's 1-based position. Color_Position indexes
     * commonStuff.colors.
     */
    private int Brus_Size, CurrentBrushSize = 30, CurrentEraserSize = 30, Color_Position = 0;

    private ImageButton BrushSize1, BrushSize2, BrushSize3, BrushSize4, BrushSize5;

    private ImageButton EraserSize1, EraserSize2, EraserSize3, EraserSize4, EraserSize5;

    /**
     * The five size buttons are held in arrays so their listeners and icons can be set in loops.
     * Index x stands for size step x + 1.
     */
    private ImageButton[] BrushSizes = new ImageButton[5];
    private ImageButton[] EraserSizes = new ImageButton[5];

    private ImageButton Skin1, Skin2, Skin3, Skin4, Skin5;

    /**
     * Index into SkinColors, used both for the skin preview and for the skin commit in FXSaveTask.
     */
    private int SkinID = 0;

    private ImageButton[] Skins = new ImageButton[5];

    /**
     * Hex colours parsed with Color.parseColor. They fill the five skin icons and are passed to
     * SkinTone.
     */
    private String[] SkinColors =
            {"#8d5524", "#c68642", "#e0ac69", "#f1c27d", "#ffdbac"};

    /**
     * Either "Woman" or "Man". It picks the storage folder for accessory images and prefixes their
     * cache keys in preferences.
     */
    private String GridName = "Woman";

    /**
     * Preference key that isPurchased checks in the ad listener.
     */
    private String RemoveAds_ID = "com.galnovik.sho.adremove";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below assumes this layout supplies each of the views looked up by id.
        setContentView(R.layout.activity_beauty);


        AdContainer = (LinearLayout) findViewById(R.id.BEAUTY_Ad_Container);

        BG_imgV = (ImageView) findViewById(R.id.BEAUTY_BGImgv);

        imgV = (ImgView) findViewById(R.id.BEAUTY_imageV);
        firmView = (FirmView) findViewById(R.id.BEAUTY_FirmV);
        acneView = (AcneView) findViewById(R.id.BEAUTY_AcneV);
        hairColorView = (HairColorView) findViewById(R.id.BEAUTY_HairV);
        lipsColorView = (LipsColorView) findViewById(R.id.BEAUTY_LipsV);
        teethView = (TeethView) findViewById(R.id.BEAUTY_TeethV);
        Filters_view = (LinearLayout) findViewById(R.id.BEAUTY_Toolbar);


        Warning_Panel = (LinearLayout) findViewById(R.id.BEAUTY_warning_panel);
        progressBar = (ProgressView) findViewById(R.id.progressBarBEAUTY);

        Warning_cancelbtn = (com.rey.material.widget.Button) findViewById(R.id.BEAUTY_warning_closebtn);
        Warning_setbtn = (com.rey.material.widget.Button) findViewById(R.id.BEAUTY_warning_setbtn);

        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_BEAUTY);

        back_btn = (ImageButton) findViewById(R.id.BEAUTY_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.BEAUTY_True_Btn);

        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarBEAUTY_Layout);


        BrushSize_Panel = (LinearLayout) findViewById(R.id.BEAUTY_brush_size_panel);

        SkinColor_Panel = (LinearLayout) findViewById(R.id.BEAUTY_Skin_Colors_panel);


        Color_panel = (LinearLayout) findViewById(R.id.BEAUTY_Color_panel);
        colors_btn = (ImageButton) findViewById(R.id.BEAUTY_Color);
        paint_btn = (ImageButton) findViewById(R.id.BEAUTY_Paint);
        erase_btn = (ImageButton) findViewById(R.id.BEAUTY_Erase);
        color_down_btn = (ImageButton) findViewById(R.id.BEAUTY_down_colors_btn);
        Reset_btn = (ImageButton) findViewById(R.id.Beauty_Reset_btn);
        Color_Grid = (GridView) findViewById(R.id.BEAUTY_Color_Grid);
        ColorChange_Panel = (LinearLayout) findViewById(R.id.BEAUTY_ColorChange);

        EraserSize_Panel = (LinearLayout) findViewById(R.id.BEAUTY_eraser_size_panel);

        WomanSticker_Grid = (GridView) findViewById(R.id.BEAUTY_Accessories_Grid);
        StickerScreen = (LinearLayout) findViewById(R.id.BEAUTY_Accessories_Screen);
        stickerView = (StickerView) findViewById(R.id.BEAUTY_StickerV);

        Acesseories_down_btn = (ImageButton) findViewById(R.id.BEAUTY_Accessories_screen_down_btn);
        Acesseories_up_btn = (ImageButton) findViewById(R.id.BEAUTY_Accessories_screen_up_btn);

        Acesseories_Woman_btn = (Button) findViewById(R.id.BEAUTY_Accessories_screen_Woman_btn);
        Acesseories_Man_btn = (Button) findViewById(R.id.BEAUTY_Accessories_screen_Man_btn);


        // Only the tool menu starts visible. Every tool panel, overlay view and the reset button
        // stay hidden until a tool button shows them.
        Acesseories_up_btn.setVisibility(View.GONE);
        stickerView.setVisibility(View.INVISIBLE);

        StickerScreen.setVisibility(View.INVISIBLE);
        Color_panel.setVisibility(View.INVISIBLE);
        ColorChange_Panel.setVisibility(View.INVISIBLE);


        SkinColor_Panel.setVisibility(View.GONE);

        Reset_btn.setVisibility(View.INVISIBLE);


        BrushSize1 = (ImageButton) findViewById(R.id.BEAUTY_BrushSize_1);
        BrushSize2 = (ImageButton) findViewById(R.id.BEAUTY_BrushSize_2);
        BrushSize3 = (ImageButton) findViewById(R.id.BEAUTY_BrushSize_3);
        BrushSize4 = (ImageButton) findViewById(R.id.BEAUTY_BrushSize_4);
        BrushSize5 = (ImageButton) findViewById(R.id.BEAUTY_BrushSize_5);

        BrushSizes[0] = BrushSize1;
        BrushSizes[1] = BrushSize2;
        BrushSizes[2] = BrushSize3;
        BrushSizes[3] = BrushSize4;
        BrushSizes[4] = BrushSize5;


        EraserSize1 = (ImageButton) findViewById(R.id.BEAUTY_EraserSize_1);
        EraserSize2 = (ImageButton) findViewById(R.id.BEAUTY_EraserSize_2);
        EraserSize3 = (ImageButton) findViewById(R.id.BEAUTY_EraserSize_3);
        EraserSize4 = (ImageButton) findViewById(R.id.BEAUTY_EraserSize_4);
        EraserSize5 = (ImageButton) findViewById(R.id.BEAUTY_EraserSize_5);

        EraserSizes[0] = EraserSize1;
        EraserSizes[1] = EraserSize2;
        EraserSizes[2] = EraserSize3;
        EraserSizes[3] = EraserSize4;
        EraserSizes[4] = EraserSize5;


        Skin1 = (ImageButton) findViewById(R.id.BEAUTY_Skin_1);
        Skin2 = (ImageButton) findViewById(R.id.BEAUTY_Skin_2);
        Skin3 = (ImageButton) findViewById(R.id.BEAUTY_Skin_3);
        Skin4 = (ImageButton) findViewById(R.id.BEAUTY_Skin_4);
        Skin5 = (ImageButton) findViewById(R.id.BEAUTY_Skin_5);

        Skins[0] = Skin1;
        Skins[1] = Skin2;
        Skins[2] = Skin3;
        Skins[3] = Skin4;
        Skins[4] = Skin5;


        Opacity_Slider = (Slider) findViewById(R.id.BEAUTY_Opacity_Seek);
        Skin_Slider = (Slider) findViewById(R.id.BEAUTY_Skin_Seek);


        Warning_Panel.setVisibility(View.INVISIBLE);

        Opacity_Slider.setVisibility(View.INVISIBLE);
        Skin_Slider.setVisibility(View.INVISIBLE);

        hairColorView.setVisibility(View.INVISIBLE);
        lipsColorView.setVisibility(View.INVISIBLE);
        firmView.setVisibility(View.INVISIBLE);
        acneView.setVisibility(View.INVISIBLE);
        teethView.setVisibility(View.INVISIBLE);
        imgV.setVisibility(View.INVISIBLE);

        BrushSize_Panel.setVisibility(View.INVISIBLE);
        EraserSize_Panel.setVisibility(View.INVISIBLE);


        // Integers giving the thumbnail size, corner radius and stroke width that Icon_Shape uses.
        Filters_View_Icon_Size = getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size = getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size = getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);

        // The spinner runs until the Glide callback below stops it. Without the "Native" extra,
        // nothing stops it in onCreate.
        progressBar.start();

        firm_btn = (ImageButton) findViewById(R.id.BEAUTY_Firm);
        acne_btn = (ImageButton) findViewById(R.id.BEAUTY_Acne);
        skin_btn = (ImageButton) findViewById(R.id.BEAUTY_Skin);
        retouch_btn = (ImageButton) findViewById(R.id.BEAUTY_Retouch);
        smooth_btn = (ImageButton) findViewById(R.id.BEAUTY_Smooth);
        brighten_btn = (ImageButton) findViewById(R.id.BEAUTY_Brighten);
        hair_btn = (ImageButton) findViewById(R.id.BEAUTY_Hair);
        lips_btn = (ImageButton) findViewById(R.id.BEAUTY_Lips);
        teeth_btn = (ImageButton) findViewById(R.id.BEAUTY_Teeth);
        accessories_btn = (ImageButton) findViewById(R.id.BEAUTY_Accessories);

        txtV = (TextView) findViewById(R.id.BEAUTY_txtV);

        Tools_Screen = (LinearLayout) findViewById(R.id.BEAUTY_TOOLS);

        // sho_filters must exist before Icon_Shape is called further down in onCreate.
        sho_filters = new SHO_Filters();

        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);

        // Icon radius is Brus_Size times the step, divided by 2. For Brus_Size 10 that gives radii
        // 5, 10, 15, 20 and 25, with the third icon drawn in the selected style.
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


        // Initialises the mobile ads SDK with the app id from resources, before the first ad
        // request.
        MobileAds.initialize(getApplicationContext(),
                getResources().getString(R.string.Admob_App_ID));


        adView1 = (NativeExpressAdView) findViewById(R.id.BEAUTY_Ad);

        AdRequest adRequest_1 = new AdRequest.Builder()
                .build();
        adView1.loadAd(adRequest_1);


        // A failed load hides the ad container. A successful load shows it, unless the purchase
        // preference is true, in which case the ad view is removed and the container hidden.
        adView1.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                AdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                if (isPurchased(RemoveAds_ID))
                {
                    AdContainer.removeView(adView1);
                    AdContainer.setVisibility(View.GONE);
                }

                else
                {
                    AdContainer.setVisibility(View.VISIBLE);
                }
            }
        });


        // All five skin icons use radius (Brus_Size * 5) / 2, which is half the icon's width, so
        // each swatch fills its bitmap. None starts out selected.
        for (int x = 0; x < 5; x++)
        {
            Skins[x].setImageBitmap(SkinIcon((Brus_Size * 5) / 2, Brus_Size, SkinColors[x]));
        }


        // The image file path comes in the "Native" extra. Without it no image loads and
        // FINAL_BITMAP stays null.
        if (getIntent().hasExtra("Native"))
        {

            // Marks paint as the active mode, matching BrushnumberOfclicks starting at 1.
            paint_btn.setBackgroundResource(R.drawable.select);

            String filename = getIntent().getStringExtra("Native");

            File f = new File(filename);


            // Glide decodes the file to a bitmap for a 1280 by 1280 target, and onResourceReady
            // runs on the main thread.
            Glide.with(this).load(f)
                    .asBitmap().into(new SimpleTarget<Bitmap>(1280, 1280)
            {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                {
                    Original_Bitmap = commonStuff.ScaleDownBitmap(resource);
                    BG_imgV.setImageBitmap(Original_Bitmap);
                    FINAL_BITMAP = Original_Bitmap;
                    Filtered_Bitmap = Original_Bitmap;

                    // The thumbnail is cropped square first, then scaled without filtering to the
                    // icon size.
                    Icon_Bitmap = commonStuff.ScaleSquare(Original_Bitmap);

                    Icon_Bitmap = Bitmap.createScaledBitmap(Icon_Bitmap, Filters_View_Icon_Size, Filters_View_Icon_Size, false);

                    // BG_imgV has no measured size until layout runs, so the overlay views are
                    // sized in a one-shot pre-draw listener. The listener is removed first so it
                    // runs only once. Returning true lets this frame draw.
                    ViewTreeObserver vto = BG_imgV.getViewTreeObserver();
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            BG_imgV.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = BG_imgV.getMeasuredHeight();
                            finalWidth = BG_imgV.getMeasuredWidth();


                            // One centred LayoutParams of BG_imgV's measured size is shared by
                            // every overlay view, so their pixels line up with each other.
                            params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                            imgV.setLayoutParams(params);

                            // imgV receives a scaled copy at view size, so its preview never
                            // touches Original_Bitmap itself.
                            imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                            imgV.setAvailability(true);

                            firmView.setLayoutParams(params);
                            acneView.setLayoutParams(params);

                            hairColorView.setLayoutParams(params);
                            // The hair, lips and teeth views each get their own mutable ARGB_8888
                            // copy of the Glide resource, scaled to view size, with colour
                            // #f86233, brush size 30 and paint mode.
                            hairColorView.setImage(Bitmap.createScaledBitmap(resource.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
                            hairColorView.setBrushColor(Color.parseColor("#f86233"));
                            hairColorView.setBrushSize(30);
                            hairColorView.setBrush();

                            lipsColorView.setLayoutParams(params);
                            lipsColorView.setImage(Bitmap.createScaledBitmap(resource.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
                            lipsColorView.setBrushColor(Color.parseColor("#f86233"));
                            lipsColorView.setBrushSize(30);
                            lipsColorView.setBrush();

                            teethView.setLayoutParams(params);
                            teethView.setImage(Bitmap.createScaledBitmap(resource.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
                            teethView.setBrushColor(Color.parseColor("#f86233"));
                            teethView.setBrushSize(30);
                            teethView.setBrush();

                            stickerView.setLayoutParams(params);

                            return true;
                        }
                    });

                    // The spinner stops as soon as the bitmap arrives, before the pre-draw
                    // listener has sized the views.
                    progressBar.stop();
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            });
        }


        // Switches the accessory grid to the woman set. The highlight is swapped, and GridName
        // changes the storage path and cache keys used by later item clicks.
        Acesseories_Woman_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                WomanSticker_Grid.setAdapter(new WomenAccessories(Beauty.this));

                Acesseories_Man_btn.setBackgroundResource(0);
                Acesseories_Woman_btn.setBackgroundResource(R.drawable.sticker_selected_btn);

                GridName = "Woman";

                WomanSticker_Grid.setAdapter(new WomenAccessories(Beauty.this));

            }
        });

        // Switches to the man set. The adapter that stays in place is ManAccessories, the last one
        // set.
        Acesseories_Man_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WomanSticker_Grid.setAdapter(new WomenAccessories(Beauty.this));

                Acesseories_Woman_btn.setBackgroundResource(0);
                Acesseories_Man_btn.setBackgroundResource(R.drawable.sticker_selected_btn);
                GridName = "Man";

                WomanSticker_Grid.setAdapter(new ManAccessories(Beauty.this));

            }
        });

        // Starts the grid on the woman set to match GridName's initial value.
        WomanSticker_Grid.setAdapter(new WomenAccessories(this));

        // Loads the accessory at this grid position as a sticker, from Firebase Storage when
        // online or from the preference cache when offline.
        WomanSticker_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
            {


                progressBar.start();
                progressBarLayout.setVisibility(View.VISIBLE);


                // Position 0 maps to "Beauty/Woman/woman.png", and any other position p maps to a
                // name with p + 1 in brackets. For example, position 2 gives "Beauty/Woman/woman
                // (3).png".
                if (position == 0)
                {
                    storageRef = FirebaseStorage.getInstance().getReference().child("Beauty/"+GridName+"/"+GridName.toLowerCase()+".png");
                }

                else
                {
                    storageRef = FirebaseStorage.getInstance().getReference().child("Beauty/"+GridName+"/"+GridName.toLowerCase()+" ("+(position+1)+").png");
                }



                // When connected, the image is always downloaded, even if a cached copy exists.
                if (commonStuff.hasConnectivity(Beauty.this))
                {

                    // Glide fetches the storage reference through FirebaseImageLoader and decodes
                    // it for a 500 by 500 target.
                    Glide.with(Beauty.this).using(new FirebaseImageLoader()).load(storageRef)
                            .asBitmap().into(new SimpleTarget<Bitmap>(500, 500)
                    {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable)
                        {
                            // On failure the spinner is cleared and the exception message is shown
                            // as a toast.
                            super.onLoadFailed(e, errorDrawable);
                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(Beauty.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        @Override public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation)
                        {


                            // Each loaded image becomes a new sticker, and earlier stickers stay
                            // on stickerView.
                            sticker = new DrawableSticker(new BitmapDrawable(Beauty.this.getResources(), resource));
                            stickerView.addSticker(sticker);



                            commonStuff.HideBar(StickerScreen);
                            commonStuff.ShowBar(Acesseories_up_btn);

                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);

                            // Caches the download as a flag plus a Base64 JPEG at quality 90. For
                            // example, position 3 in the woman grid is stored under "Woman3" and
                            // "Womansource3".
                            SharedPreferences sp1 = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                            SharedPreferences.Editor Ed1 = sp1.edit();
                            Ed1.putBoolean(GridName+position, true);
                            Ed1.putString(GridName+"source"+position, CommonStuff.encodeToBase64(resource, Bitmap.CompressFormat.JPEG, 90));
                            // commit writes to disk synchronously, so the cache is stored before
                            // the handler returns.
                            Ed1.commit();


                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });

                }

                else
                {
                    // Offline path: the sticker is rebuilt from the cached Base64 string if that
                    // grid position was stored before. Otherwise a connection toast is shown.
                    SharedPreferences sp1 = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    boolean cached = sp1.getBoolean(GridName+position, false);

                    if (cached)
                    {
                        commonStuff.HidePop(progressBarLayout);
                        progressBar.stop();
                        sticker = new DrawableSticker(new BitmapDrawable(Beauty.this.getResources(), commonStuff.decodeBase64(sp1.getString(GridName+"source"+position, null))));
                        stickerView.addSticker(sticker);
                        commonStuff.HidePop(StickerScreen);
                        commonStuff.ShowBar(Acesseories_up_btn);
                    }

                    else
                    {
                        Toast.makeText(Beauty.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        progressBarLayout.setVisibility(View.INVISIBLE);
                        progressBar.stop();
                    }
                }

            }
        });

        // Picking a colour stores its index, redraws the colour button icon and recolours the hair
        // or lips view only while that tool is active.
        Color_Grid.setAdapter(new Color_Adapter(this));

        Color_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                commonStuff.HidePop(Color_panel);

                Color_Position = position;

                colors_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[Color_Position])));

                if (FXID == HAIR)
                {
                    hairColorView.setColor(commonStuff.colors[Color_Position]);
                }

                if (FXID == LIPS)
                {
                    lipsColorView.setColor(commonStuff.colors[Color_Position]);
                }

            }
        });

        // Brush size buttons: button index b gives a size of Brus_Size * (b + 1). For example,
        // Brus_Size 10 and the third button give 30. Only the acne, firm, hair, lips and teeth
        // tools take the size.
        for (int x = 0; x < BrushSizes.length; x++)
        {
            final int b = x;
            BrushSizes[x].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CurrentBrushSize = Brus_Size * (b + 1);

                    // BrushButtonsSelected expects a 1-based id, hence b + 1.
                    BrushButtonsSelected(b + 1);


                    switch (FXID)
                    {
                        case ACNE:
                            acneView.setBrushSize(CurrentBrushSize);
                            break;
                        case FIRM:
                            firmView.setBrushSize(CurrentBrushSize);
                            break;
                        // For hair and lips, picking a size closes the size panel and brings back
                        // the colour panel.
                        case HAIR:
                            hairColorView.setBrushSize(CurrentBrushSize);
                            commonStuff.HideBar(BrushSize_Panel);
                            commonStuff.ShowBar(ColorChange_Panel);
                            break;

                        case LIPS:
                            lipsColorView.setBrushSize(CurrentBrushSize);
                            commonStuff.HideBar(BrushSize_Panel);
                            commonStuff.ShowBar(ColorChange_Panel);
                            break;

                        case TEETH:
                            teethView.setBrushSize(CurrentBrushSize);
                            break;

                    }



                }
            });
        }

        // Eraser sizes follow the same formula but apply only to hair and lips, through the same
        // setBrushSize call that the brush uses.
        for (int x = 0; x < EraserSizes.length; x++)
        {
            final int b = x;
            EraserSizes[x].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CurrentEraserSize = Brus_Size * (b + 1);

                    EraserButtonsSelected(b + 1);

                    switch (FXID)
                    {
                        case HAIR:
                            hairColorView.setBrushSize(CurrentEraserSize);
                            commonStuff.HideBar(EraserSize_Panel);
                            commonStuff.ShowBar(ColorChange_Panel);
                            break;

                        case LIPS:
                            lipsColorView.setBrushSize(CurrentEraserSize);
                            commonStuff.HideBar(EraserSize_Panel);
                            commonStuff.ShowBar(ColorChange_Panel);
                            break;
                    }
                }
            });
        }


        // Skin swatch buttons: the chosen index drives both the live preview and the later commit
        // in FXSaveTask.
        for (int x = 0; x < Skins.length; x++)
        {
            final int b = x;
            Skins[x].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SkinID = b;
                    SkinButtonsSelected(SkinID + 1);
                    // The preview runs SkinTone on FINAL_BITMAP at full size on the main thread,
                    // then scales the result to view size for imgV.
                    imgV.setEffectedImage(Bitmap.createScaledBitmap(SkinTone(FINAL_BITMAP, SkinColors[SkinID]), finalWidth, finalHeight, true));
                    commonStuff.HideBar(BrushSize_Panel);


                }
            });
        }


        // Reset acts only for the firm, acne and teeth views. For other tools the switch matches
        // nothing.
        Reset_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                switch (FXID)
                {
                    case FIRM:
                        firmView.reset();
                        break;

                    case ACNE:
                        acneView.reset();
                        break;

                    case TEETH:
                        teethView.reset();
                        break;

                }

            }
        });

        // The initial icon shows colour 0, matching Color_Position's starting value.
        colors_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[0])));

        // Opens the colour grid in place of the tool menu.
        colors_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowPop(Color_panel);
            }
        });

        color_down_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonStuff.HideBar(Color_panel);
            }
        });

        firm_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every tool starts from FINAL_BITMAP, which is null until Glide delivers the photo.
                if (FINAL_BITMAP == null) return;
                FXID = FIRM;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(BrushSize_Panel);

                acneView.setVisibility(View.INVISIBLE);
                // firmView gets a mutable copy at view size, so strokes drawn there never change
                // FINAL_BITMAP until the confirm button commits them.
                firmView.setVisibility(View.VISIBLE);
                Reset_btn.setVisibility(View.VISIBLE);
                imgV.setVisibility(View.INVISIBLE);

                txtV.setText("Firm");

                firmView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));

            }
        });

        acne_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Same flow as firm, but using acneView.
                FXID = ACNE;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(BrushSize_Panel);

                acneView.setVisibility(View.VISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.INVISIBLE);
                Reset_btn.setVisibility(View.VISIBLE);

                txtV.setText("Acne");

                acneView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
            }
        });


        skin_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;

                // The skin tool shows the swatch panel and Skin_Slider, then previews
                // SkinColors[SkinID] through FXTask. SkinID keeps its last value between visits.
                FXID = SKIN;
                commonStuff.ShowBar(SkinColor_Panel);
                Skin_Slider.setVisibility(View.VISIBLE);
                commonStuff.HideBar(Tools_Screen);

                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.VISIBLE);

                txtV.setText("Skin Tone");



                new FXTask().execute();
            }
        });

        retouch_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Retouch, smooth and brighten share one flow: show Opacity_Slider, make imgV
                // visible and compute the preview in FXTask from the current FXID.
                FXID = RETOUCH;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(Opacity_Slider);

                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.VISIBLE);

                txtV.setText("Retouch");

                new FXTask().execute();
            }
        });

        smooth_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                FXID = SMOOTH;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(Opacity_Slider);

                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.VISIBLE);

                txtV.setText("Smooth");

                new FXTask().execute();
            }
        });

        brighten_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                FXID = BRIGHTEN;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(Opacity_Slider);

                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.VISIBLE);

                txtV.setText("Brighten");

                new FXTask().execute();
            }
        });

        hair_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Hair opens the colour panel. The view gets the current colour before a fresh
                // view-sized copy of FINAL_BITMAP, and then returns to paint mode.
                FXID = HAIR;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(ColorChange_Panel);



                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.INVISIBLE);

                hairColorView.setVisibility(View.VISIBLE);

                txtV.setText("Hair Color");

                hairColorView.setColor(commonStuff.colors[Color_Position]);
                hairColorView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
                hairColorView.setBrush();
            }
        });

        lips_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Lips mirrors hair. The image is set before the colour here, and hairColorView is
                // hidden so that only the lips overlay receives touches.
                FXID = LIPS;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(ColorChange_Panel);



                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.INVISIBLE);
                hairColorView.setVisibility(View.INVISIBLE);
                lipsColorView.setVisibility(View.VISIBLE);

                txtV.setText("Lips Color");

                lipsColorView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
                lipsColorView.setColor(commonStuff.colors[Color_Position]);
                lipsColorView.setBrush();
            }
        });



        teeth_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Teeth opens the brush size panel and shows the reset button, and teethView
                // starts from a fresh copy of FINAL_BITMAP.
                FXID = TEETH;
                commonStuff.HideBar(Tools_Screen);
                commonStuff.ShowBar(BrushSize_Panel);

                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.INVISIBLE);

                teethView.setVisibility(View.VISIBLE);
                Reset_btn.setVisibility(View.VISIBLE);

                txtV.setText("Teeth");

                teethView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
            }
        });

        accessories_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (FINAL_BITMAP == null) return;
                // Accessories shows stickerView and the grid panel and hides the reopen button.
                // Stickers are only merged into the image by the confirm button.
                FXID = ACCESSORIES;
                commonStuff.HideBar(Tools_Screen);


                acneView.setVisibility(View.INVISIBLE);
                firmView.setVisibility(View.INVISIBLE);
                imgV.setVisibility(View.INVISIBLE);

                stickerView.setVisibility(View.VISIBLE);

                commonStuff.ShowBar(StickerScreen);
                commonStuff.HideBar(Acesseories_up_btn);

                txtV.setText("Accessories");

                teethView.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), finalWidth, finalHeight, true));
            }
        });

        Opacity_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener()
        {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue)
            {
                // The slider value is multiplied by 2.5 and truncated. For example, 40 gives 100
                // and 100 gives 250. imgV applies the result to its effect preview.
                Opacity = (int) (2.5 * newValue);
                imgV.setOpacity(Opacity);
            }
        });

        Skin_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener()
        {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue)
            {
                // Skin_Slider writes the same Opacity field, so whichever slider moved last sets
                // the strength used at commit.
                Opacity = (int) (2.5 * newValue);
                imgV.setOpacity(Opacity);
            }
        });

        // Reopens the accessory grid after a sticker was placed.
        Acesseories_up_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonStuff.ShowBar(StickerScreen);
                commonStuff.HideBar(Acesseories_up_btn);
            }
        });

        Acesseories_down_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonStuff.ShowBar(Acesseories_up_btn);
                commonStuff.HideBar(StickerScreen);
            }
        });


        // The selection frame bitmap is shaped like the thumbnails through Icon_Shape, which
        // depends on the icon sizes and sho_filters already being set up.
        IconSelected_Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poster_selected);
        IconSelected_Bitmap = Icon_Shape(IconSelected_Bitmap);


        // Erase switches hair or lips to eraser mode at CurrentEraserSize. Starting from the
        // counter at 0, the first tap only selects erase, and the second opens the eraser size
        // panel. The counter then stays at 1, so every further tap reopens the panel.
        erase_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ErasenumberOfclicks++;


                if (FXID == HAIR)
                {
                    hairColorView.setBrushSize(CurrentEraserSize);
                }

                if (FXID == LIPS)
                {
                    lipsColorView.setBrushSize(CurrentEraserSize);
                }

                erase_btn.setBackgroundResource(R.drawable.select);
                paint_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                if (ErasenumberOfclicks == 2)
                {
                    commonStuff.ShowBar(EraserSize_Panel);
                    commonStuff.HideBar(ColorChange_Panel);
                    ErasenumberOfclicks = 1;
                }

                // Clearing the paint counter means returning to paint needs two taps again before
                // its size panel opens.
                BrushnumberOfclicks = 0;


                if (FXID == HAIR)
                {
                    hairColorView.setEraser();
                }

                if (FXID == LIPS)
                {
                    lipsColorView.setEraser();
                }


            }
        });

        // Paint puts hair or lips back into brush mode at CurrentBrushSize. Like erase, a second
        // consecutive tap opens the brush size panel and clears the erase counter.
        paint_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (FXID == HAIR)
                {
                    hairColorView.setBrush();
                    hairColorView.setBrushSize(CurrentBrushSize);
                }

                if (FXID == LIPS)
                {
                    lipsColorView.setBrush();
                    lipsColorView.setBrushSize(CurrentBrushSize);
                }


                BrushnumberOfclicks++;
                paint_btn.setBackgroundResource(R.drawable.select);
                erase_btn.setBackgroundColor(Color.parseColor("#ffffff"));

                if (BrushnumberOfclicks == 2)
                {
                    commonStuff.ShowBar(BrushSize_Panel);
                    commonStuff.HideBar(ColorChange_Panel);
                    BrushnumberOfclicks = 1;
                }

                ErasenumberOfclicks = 0;

            }
        });

        // At the menu this behaves like the system back key. Inside a tool it hides every tool
        // view and panel, drops any placed stickers and returns FXID to 0 without committing
        // anything.
        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (FXID == 0)
                {
                    onBackPressed();
                }

                else
                {

                    commonStuff.ShowBar(Tools_Screen);
                    commonStuff.HideBar(Opacity_Slider);
                    commonStuff.HideBar(ColorChange_Panel);
                    commonStuff.HideBar(SkinColor_Panel);

                    Skin_Slider.setVisibility(View.INVISIBLE);

                    acneView.setVisibility(View.INVISIBLE);
                    firmView.setVisibility(View.INVISIBLE);
                    hairColorView.setVisibility(View.INVISIBLE);
                    lipsColorView.setVisibility(View.INVISIBLE);
                    teethView.setVisibility(View.INVISIBLE);
                    stickerView.setVisibility(View.INVISIBLE);
                    StickerScreen.setVisibility(View.INVISIBLE);
                    Acesseories_up_btn.setVisibility(View.INVISIBLE);
                    Reset_btn.setVisibility(View.INVISIBLE);

                    imgV.setVisibility(View.INVISIBLE);
                    commonStuff.HideBar(BrushSize_Panel);

                    stickerView.removeAllStickers();

                    txtV.setText("Beauty");

                    FXID = 0;

                }

            }
        });


        // Confirms the current step. Inside a tool, the tool's output is first captured into
        // TempBitmap and FXSaveTask commits it. At the menu, FINAL_BITMAP is exported to Edit
        // through SaveTask.
        true_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                switch (FXID)
                {

                    case ACNE:
                        // Each brush view is asked for its drawing at FINAL_BITMAP's width and
                        // height, so TempBitmap lines up pixel for pixel with the committed image
                        // in the overlay.
                        TempBitmap = acneView.getBitmap(FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight());
                        break;

                    case FIRM:
                        TempBitmap = firmView.getBitmap(FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight());
                        break;


                    case HAIR:
                        TempBitmap = hairColorView.getScaleBitmap(FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight());
                        break;

                    case LIPS:
                        TempBitmap = lipsColorView.getScaleBitmap(FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight());
                        break;

                    case TEETH:
                        TempBitmap = teethView.getScaleBitmap(FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight());
                        break;

                    case ACCESSORIES:
                        // The sticker layer is rendered at view size and then scaled to
                        // FINAL_BITMAP's size. Stickers are cleared afterwards so they do not
                        // remain when the view is shown again.
                        TempBitmap = Bitmap.createScaledBitmap(stickerView.createBitmap(), FINAL_BITMAP.getWidth(), FINAL_BITMAP.getHeight(), true);
                        stickerView.removeAllStickers();
                        break;
                }


                if (FXID == 0)
                {
                    new SaveTask().execute();
                }

                else
                {

                    // FXID is left set here, because FXSaveTask reads it in the background to
                    // choose what to commit and clears it only in onPostExecute.
                    commonStuff.ShowBar(Tools_Screen);
                    commonStuff.HideBar(Opacity_Slider);
                    commonStuff.HideBar(BrushSize_Panel);
                    commonStuff.HideBar(ColorChange_Panel);
                    acneView.setVisibility(View.INVISIBLE);
                    firmView.setVisibility(View.INVISIBLE);

                    hairColorView.setVisibility(View.INVISIBLE);
                    lipsColorView.setVisibility(View.INVISIBLE);

                    teethView.setVisibility(View.INVISIBLE);
                    stickerView.setVisibility(View.INVISIBLE);
                    StickerScreen.setVisibility(View.INVISIBLE);
                    Acesseories_up_btn.setVisibility(View.INVISIBLE);

                    imgV.setVisibility(View.INVISIBLE);
                    commonStuff.HideBar(SkinColor_Panel);
                    Skin_Slider.setVisibility(View.INVISIBLE);
                    Reset_btn.setVisibility(View.INVISIBLE);

                    txtV.setText("Beauty");

                    new FXSaveTask().execute();
                }
            }
        });

        // Confirming the leave warning stores "checkbox" when the box is ticked, so later back
        // presses skip the panel. It then sets the finish flag and reruns onBackPressed, which now
        // closes the screen.
        Warning_setbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (checkBox.isChecked())
                {
                    SharedPreferences sp1 = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor Ed1 = sp1.edit();
                    Ed1.putBoolean("checkbox", true);
                    Ed1.commit();
                }

                commonStuff.HidePop(Warning_Panel);
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        Warning_cancelbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commonStuff.HidePop(Warning_Panel);
            }
        });


    }


    /**
     * At the menu this either closes the screen or shows the leave warning. It closes only when
     * the stored preference or an earlier confirmation has set FinishActivityFlag to 1. Otherwise
     * the panel is shown and the screen stays open.
     */
    @Override
    public void onBackPressed()
    {

        if (FXID == 0)
        {

            SharedPreferences sp1 = getSharedPreferences("pixture", Context.MODE_PRIVATE);
            boolean myCheckbox = sp1.getBoolean("checkbox", false);

            if (myCheckbox)
            {
                FinishActivityFlag = 1;
            }
            else
            {
                commonStuff.ShowPop(Warning_Panel);
            }


            if (FinishActivityFlag == 1)
            {
                // finish runs after the slide transition is set, so the screen closes with the
                // slide animation.
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }

        }

        else
        {
            // Inside a tool, back discards the preview and any placed stickers: imgV is reset to
            // the committed FINAL_BITMAP and FXID returns to 0 without running FXSaveTask.
            commonStuff.ShowBar(Tools_Screen);
            commonStuff.HideBar(Opacity_Slider);
            commonStuff.HideBar(BrushSize_Panel);
            commonStuff.HideBar(ColorChange_Panel);

            acneView.setVisibility(View.INVISIBLE);
            firmView.setVisibility(View.INVISIBLE);
            imgV.setVisibility(View.INVISIBLE);
            hairColorView.setVisibility(View.INVISIBLE);
            lipsColorView.setVisibility(View.INVISIBLE);
            teethView.setVisibility(View.INVISIBLE);
            stickerView.setVisibility(View.INVISIBLE);
            StickerScreen.setVisibility(View.INVISIBLE);
            Reset_btn.setVisibility(View.INVISIBLE);
            commonStuff.HideBar(SkinColor_Panel);
            commonStuff.HideBar(Acesseories_up_btn);
            stickerView.removeAllStickers();

            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);

            imgV.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP, finalWidth, finalHeight, true));

            txtV.setText("Beauty");

            FXID = 0;
        }


    }


    /**
     * Builds a rounded thumbnail. The image is scaled to Filters_View_Icon_Size square, squared
     * again through ScaleSquare, and given corners of the configured radius and stroke.
     */
    private Bitmap Icon_Shape(Bitmap src)
    {
        Bitmap BM = Bitmap.createScaledBitmap(src, Filters_View_Icon_Size, Filters_View_Icon_Size, true);
        return sho_filters.roundCorner(commonStuff.ScaleSquare(BM), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }

    /**
     * Exports FINAL_BITMAP from a background thread with the spinner shown. The Bitmap params are
     * not read, because the bitmap comes from the field.
     */
    private class SaveTask extends AsyncTask<Bitmap, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {

            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);

        }


        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected Void doInBackground(Bitmap... params)
        {


            // The Edit screen receives the file name under the "IMG" key.
            sendBitmap(FINAL_BITMAP, Edit.class, "IMG");

            return null;
        }
    }

    /**
     * Writes bmp as PNG to the app's private "bitmap.png", which replaces any earlier file, then
     * starts act with that file name under nameOfKey. The bitmap itself never goes into the
     * Intent. If any step throws, the trace is printed and this screen stays open.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey)
    {
        try
        {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);

            stream.close();
            // bmp is not recycled: when it is FINAL_BITMAP, BG_imgV still shows it while the
            // screen closes, so the garbage collector frees it.
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        // Reached only when the file was written and Edit started; a failure keeps the screen open.
        overridePendingTransition(0, 0);
        finish();
    }



    /*......................         FX Tasks        ........................*/


    private class FXTask extends AsyncTask<Void, Void, Bitmap>
    {
        @Override
        protected void onPreExecute()
        {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap o)
        {
            super.onPostExecute(o);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            // The base image is refreshed from FINAL_BITMAP on every run, so the preview always
            // starts from the latest commit.
            imgV.setImage(Bitmap.createScaledBitmap(FINAL_BITMAP, finalWidth, finalHeight, true));
            imgV.setEffectedImage(Bitmap.createScaledBitmap(o, finalWidth, finalHeight, true));
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {

            Bitmap temp;

            switch (FXID)
            {
                case RETOUCH:
                    temp = commonStuff.OverlayBitmap(FINAL_BITMAP, RetouchEffect(FINAL_BITMAP));
                    break;
                case SMOOTH:
                    temp = commonStuff.OverlayBitmap(FINAL_BITMAP, SmoothEffect(FINAL_BITMAP));
                    break;
                case SKIN:
                    // SkinTone gets a mutable copy of FINAL_BITMAP, so the committed image itself
                    // is not passed in.
                    temp = commonStuff.OverlayBitmap(FINAL_BITMAP, SkinTone(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), SkinColors[SkinID]));
                    break;
                case BRIGHTEN:
                    temp = commonStuff.OverlayBitmap(FINAL_BITMAP, BrightenEffect(FINAL_BITMAP));
                    break;
                default:
                    temp = FINAL_BITMAP;
                    break;

            }


            return temp;
        }

    }


    /**
     * Commits the active tool into FINAL_BITMAP. Slider tools recompute their effect at full
     * resolution, fade it with the current Opacity and overlay it. Brush and sticker tools overlay
     * TempBitmap. onPostExecute shows the new image in BG_imgV and returns to the menu.
     */
    private class FXSaveTask extends AsyncTask<Void, Void, Bitmap>
    {
        @Override
        protected void onPreExecute()
        {

            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Bitmap o)
        {
            super.onPostExecute(o);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
            BG_imgV.setImageBitmap(FINAL_BITMAP);

            FXID = 0;
        }

        @Override
        protected Bitmap doInBackground(Void... params)
        {


            // FXID is read here on the background thread, after the confirm button set up
            // TempBitmap and before onPostExecute clears FXID.
            switch (FXID)
            {
                case RETOUCH:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, sho_filters.adjustOpacity(RetouchEffect(FINAL_BITMAP), Opacity));
                    break;
                case SMOOTH:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, sho_filters.adjustOpacity(SmoothEffect(FINAL_BITMAP), Opacity));
                    break;
                case SKIN:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, sho_filters.adjustOpacity(SkinTone(FINAL_BITMAP.copy(Bitmap.Config.ARGB_8888, true), SkinColors[SkinID]), Opacity));
                    break;
                case ACNE:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
                case FIRM:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
                case BRIGHTEN:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, sho_filters.adjustOpacity(BrightenEffect(FINAL_BITMAP), Opacity));
                    break;
                case HAIR:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
                case LIPS:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
                case TEETH:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
                case ACCESSORIES:
                    FINAL_BITMAP = commonStuff.OverlayBitmap(FINAL_BITMAP, TempBitmap);
                    break;
            }

            // onPostExecute reads the FINAL_BITMAP field rather than this returned value.
            return FINAL_BITMAP;
        }

    }

    /**
     * Builds the retouch layer in several steps. A darkened copy is made with contrast 1.0 and
     * brightness -80. Pixels matched by replaceColor are cut away through AlphaCut. The rest is
     * blurred at half size, scaled back, blurred again and overlaid at alpha 190. That result is
     * blended with the darkened copy at 80 in ProcessingBitmap mode 7, and Filter_5 is overlaid at
     * 122.
     */
    private Bitmap RetouchEffect(Bitmap bm)
    {

        Bitmap Darkbm = sho_filters.changeBitmapContrastBrightness(bm, 1.0f, -80.0f);

        Myfilters myfilters = new Myfilters(Beauty.this);

        Bitmap Alpha = sho_filters.replaceColor(bm, 141, 255, 85, 230, 36, 230, 0);
        Bitmap Skin = AlphaCut(bm, Alpha);

        // The first blur runs on a half-size copy. For example, a 1000 by 800 image is blurred at
        // 500 by 400 and then scaled back to 1000 by 800 before the second blur.
        Bitmap SkinBlur = Bitmap.createScaledBitmap(Skin, bm.getWidth() / 2, bm.getHeight() / 2, true);
        SkinBlur = sho_filters.Shoblur(SkinBlur.copy(Bitmap.Config.ARGB_8888, true), 5, this);
        SkinBlur = Bitmap.createScaledBitmap(SkinBlur, bm.getWidth(), bm.getHeight(), true);

        SkinBlur = sho_filters.Shoblur(SkinBlur.copy(Bitmap.Config.ARGB_8888, true), 5, this);
        Bitmap result = sho_filters.overlay(bm, sho_filters.adjustOpacity(SkinBlur, 190));

        result = sho_filters.ProcessingBitmap(sho_filters.adjustOpacity(Darkbm, 80), result, 7);

        return sho_filters.overlay(result, sho_filters.adjustOpacity(myfilters.Filter_5(result), 122));

    }


    /**
     * Smooth uses the same mask and double blur as retouch, without the darkening and the final
     * filter. The blurred layer is clipped back to the cut-out area through AlphaCut_reverse and
     * overlaid at alpha 230.
     */
    private Bitmap SmoothEffect(Bitmap bm)
    {

        Myfilters myfilters = new Myfilters(Beauty.this);


        Bitmap Alpha = sho_filters.replaceColor(bm, 141, 255, 85, 230, 36, 230, 0);
        Bitmap Skin = AlphaCut(bm, Alpha);

        Bitmap SkinBlur = Bitmap.createScaledBitmap(Skin, bm.getWidth() / 2, bm.getHeight() / 2, true);
        SkinBlur = sho_filters.Shoblur(SkinBlur.copy(Bitmap.Config.ARGB_8888, true), 5, this);
        SkinBlur = Bitmap.createScaledBitmap(SkinBlur, bm.getWidth(), bm.getHeight(), true);

        SkinBlur = sho_filters.Shoblur(SkinBlur.copy(Bitmap.Config.ARGB_8888, true), 5, this);

        // DST_IN keeps blurred pixels only where the unblurred cut-out has alpha, so the blur does
        // not spread into the regions AlphaCut removed.
        Skin = AlphaCut_reverse(SkinBlur, Skin);
        return sho_filters.overlay(bm, sho_filters.adjustOpacity(Skin, 230));

    }


    /**
     * Brighten blends the image with a copy of itself at alpha 80 in ProcessingBitmap mode 7, then
     * overlays Filter_5 of that result at 122.
     */
    private Bitmap BrightenEffect(Bitmap bm)
    {

        Myfilters myfilters = new Myfilters(Beauty.this);

        Bitmap result = sho_filters.ProcessingBitmap(sho_filters.adjustOpacity(bm, 80), bm, 7);

        return sho_filters.overlay(result, sho_filters.adjustOpacity(myfilters.Filter_5(result), 122));

    }

    /**
     * Returns a new ARGB_8888 copy of bm with the mask's shape removed. DST_OUT multiplies each
     * destination alpha by one minus the mask alpha, so an opaque mask pixel clears that pixel and
     * a transparent one leaves it whole. The mask is drawn at the origin without scaling.
     */
    private Bitmap AlphaCut(Bitmap bm, Bitmap mask)
    {
        Bitmap result = Bitmap.createBitmap(
                bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint maskpaint = new Paint();
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);

        return result;

    }


    /**
     * Tints bm by running Myfilters.ColorFilter with the given hex colour and 6, fading the tint
     * to alpha 80 and overlaying it on bm.
     */
    private Bitmap SkinTone(Bitmap bm, String color)
    {
        Myfilters myfilters = new Myfilters(Beauty.this);

        return commonStuff.OverlayBitmap(bm, sho_filters.adjustOpacity(myfilters.ColorFilter(bm, color, 6), 80));
    }


    /**
     * Opposite of AlphaCut. DST_IN multiplies bm's alpha by the mask's alpha, so only the parts of
     * bm where the mask is opaque survive.
     */
    public Bitmap AlphaCut_reverse(Bitmap bm, Bitmap mask)
    {
        Bitmap result = Bitmap.createBitmap(
                bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas TextureMaskCanvas = new Canvas(result);
        Paint q = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextureMaskCanvas.drawBitmap(bm, 0, 0, q);
        q.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TextureMaskCanvas.drawBitmap(mask, 0, 0, q);

        return result;

    }


    /**
     * ID is 1-based (1..5); 0 or anything above 5 is out of bounds. Unselected icons use radii of
     * half of 1 to 5 times Brus_Size, while the selected one uses CurrentBrushSize / 2.
     */
    public void BrushButtonsSelected(int ID)
    {

        for (int x = 0; x < BrushSizes.length; x++)
        {
            BrushSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }

        BrushSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentBrushSize / 2, Brus_Size));

    }

    /**
     * Same as BrushButtonsSelected but for the eraser row, with a 1-based id. For example, with
     * Brus_Size 10 and id 4, CurrentEraserSize is 40 and the selected icon's radius is 20, the
     * same radius as the unselected one, drawn in the selected style.
     */
    public void EraserButtonsSelected(int ID)
    {
        for (int x = 0; x < EraserSizes.length; x++)
        {
            EraserSizes[x].setImageBitmap(commonStuff.BrushSizeIcon(((x + 1) * Brus_Size) / 2, Brus_Size));
        }

        EraserSizes[ID - 1].setImageBitmap(commonStuff.SelectedBrushSizeIcon(CurrentEraserSize / 2, Brus_Size));

    }

    /**
     * Redraws all five swatches unselected, then redraws swatch ID - 1 with the grey ring. ID is
     * 1-based like the size rows.
     */
    public void SkinButtonsSelected(int ID)
    {

        for (int x = 0; x < Skins.length; x++)
        {
            Skins[x].setImageBitmap(SkinIcon((Brus_Size * 5) / 2, Brus_Size, SkinColors[x]));
        }

        Skins[ID - 1].setImageBitmap(SelectedSkinIcon((Brus_Size * 5) / 2, Brus_Size, SkinColors[ID - 1]));

    }

    /**
     * Draws a swatch on a square of Brus_Size * 5 pixels in ARGB_4444, with a filled circle of
     * radius w and a 2-pixel grey ring at w - 1. For example, Brus_Size 10 and w 25 give a
     * 50-pixel icon whose ring stays inside the edge. The Brus_Size parameter shadows the field.
     */
    public Bitmap SelectedSkinIcon(int w, int Brus_Size, String color)
    {
        Bitmap bm = Bitmap.createBitmap(Brus_Size * 5, Brus_Size * 5, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, w, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2.0f);
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, (w - 1), paint);
        return bm;
    }

    /**
     * Same swatch as SelectedSkinIcon but without the ring.
     */
    public Bitmap SkinIcon(int w, int Brus_Size, String color)
    {
        Bitmap bm = Bitmap.createBitmap(Brus_Size * 5, Brus_Size * 5, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color));
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, w, paint);
        return bm;
    }

    /**
     * Draws the colour button icon. For example, Brus_Size 10 gives a 50-pixel square with a fill
     * of radius 23 and a 2-pixel grey ring at radius 22, which keeps the stroke inside the bitmap.
     */
    private Bitmap Color_Icon(int color)
    {
        Bitmap bm = Bitmap.createBitmap(Brus_Size * 5, Brus_Size * 5, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, (((Brus_Size * 5) / 2) - 2), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2.0f);
        canvas.drawCircle((Brus_Size * 5) / 2, (Brus_Size * 5) / 2, (((Brus_Size * 5) / 2) - 3), paint);
        return bm;
    }


    /**
     * Reads a purchase flag from the "pixture" preferences, defaulting to false. Mode 0 is the
     * same as MODE_PRIVATE.
     */
    public boolean isPurchased(String id)
    {
        SharedPreferences sp = getSharedPreferences("pixture", 0);
        return sp.getBoolean(id, false);
    }


    /**
     * Marks id as purchased in the same preference file, with commit writing the change
     * synchronously.
     */
    public void setPurchase(String id)
    {
        SharedPreferences sp = getSharedPreferences("pixture", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(id, true);
        edit.commit();
    }


}
