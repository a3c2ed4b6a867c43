/*
 * Lets the user apply a poster effect to a photo, blend it over that photo and send the result on
 * for editing. The photo comes from the file path in the "Native" extra through Glide. It is shown
 * in BGImgV, and imgV is sized to BGImgV's measured box to hold the effect. Tapping an effect
 * button marks it and starts ActionTask, which rebuilds the effect from Original_Bitmap off the UI
 * thread and gives imgV a copy scaled to that box. The slider sets the overlay opacity. Accept
 * blends the faded effect over the original, and SaveTask writes it to a private file and opens
 * Edit with its name. Back needs confirmation from the warning panel unless the "checkbox"
 * preference has been stored.
 */
package com.galnovik.sho.pixture.Actions.PosterArt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class PosterArt extends Activity {
    /*
    Image View image: imageV
    Background_Img View: BGImgv
    Exit Warning pop: Warning_Panel
    Exit Warning cancel button: Warning_cancelbtn
    Exit Warning set button: Warning_setbtn
    Back button: back_btn
    True (accept) Button: true_btn
    Filters_Buttons[]=new Button...
    progressBar & progressBarLayout
*/
    private PosterAct_Buttons posterAct_buttons = new PosterAct_Buttons();
    /**
     * Original_Bitmap is the loaded photo, and every effect is built from it. Filtered_Bitmap and
     * FINAL_BITMAP both point at the latest effect result. All three are the same object until the
     * first effect finishes.
     */
    private Bitmap FINAL_BITMAP,Original_Bitmap, Filtered_Bitmap;
    private Bitmap IconSelected_Bitmap;
    private CommonStuff commonStuff = new CommonStuff();
    private LinearLayout Warning_Panel;
    private Button Warning_cancelbtn;
    private Button Warning_setbtn;
    CheckBox checkBox;
    private ImageButton back_btn;
    private FrameLayout progressBarLayout;
    private ImageButton true_btn;
    private SHO_Filters sho_filters;
    private ImgView imgV;
    private ImageView BGImgV;
    private Slider Opacity_Slider;
    private ImageButton[] Filters_Buttons;
    /**
     * FinishActivityFlag equal to 1 lets onBackPressed finish the activity. The three icon sizes
     * come from integer resources and are used by Icon_Shape.
     */
    private int FinishActivityFlag = 0,Filters_View_Icon_Size,Filters_View_Icon_Round_Size,Filters_View_Icon_Stroke_Size;
    private PosterArtFX posterArtFX=new PosterArtFX();
    private ProgressView progressBar;
    private GPUImage mGPUImage;
    private int Opacity=100;
    /**
     * These are placeholders until onPreDraw measures BGImgV. ActionTask scales its result to
     * whatever values they hold when it finishes.
     */
    private int finalHeight = 100;
    private int finalWidth = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        imgV=(ImgView) findViewById(R.id.PosterArt_imageV);
        BGImgV = (ImageView) findViewById(R.id.PosterArt_BGImgv);
        Warning_Panel = (LinearLayout)findViewById(R.id.PosterArt_warning_panel);
        progressBar = (ProgressView)findViewById(R.id.progressBarPosterArt);
        Warning_cancelbtn = (Button)findViewById(R.id.PosterArt_warning_closebtn);
        Warning_setbtn = (Button)findViewById(R.id.PosterArt_warning_setbtn);
        checkBox = (CheckBox)findViewById(R.id.Warning_CheckBox_Poster);
        back_btn = (ImageButton)findViewById(R.id.PosterArt_Back_Btn);
        true_btn = (ImageButton)findViewById(R.id.PosterArt_True_Btn);
        Opacity_Slider = (Slider)findViewById(R.id.Poster_Opacity_Seek);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarPosterArt_Layout);
        // The progress overlay and the warning panel start hidden, and the spinner runs until
        // Glide delivers the photo.
        progressBarLayout.setVisibility(View.INVISIBLE);
        Warning_Panel.setVisibility(View.INVISIBLE);
        Filters_View_Icon_Size = getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size = getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size = getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);
        progressBar.start();
        // The backgrounds set below use indices 0 to 9, so Buttons_Ids must hold at least ten ids.
        Filters_Buttons = new ImageButton[posterAct_buttons.Buttons_Ids.length];
        for (int i=0;i<posterAct_buttons.Buttons_Ids.length;i++){
            Filters_Buttons[i]=(ImageButton)findViewById(posterAct_buttons.Buttons_Ids[i]);
         }
        sho_filters=new SHO_Filters();
        // Without this extra nothing is loaded, Original_Bitmap stays null, and the effect and
        // accept taps return early.
        if (getIntent().hasExtra("Native")) {
                final String path = getIntent().getStringExtra("Native");
                final File f = new File(path);
                // Glide decodes the file on its own thread and asks for a bitmap bounded by 1280
                // by 1280. It calls onResourceReady on the main thread.
                Glide.with(PosterArt.this).load(f)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(1280, 1280)
                        {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                progressBar.stop();
                                Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                                // Both aliases point at the original, so accept before any effect
                                // blends the photo with itself.
                                Filtered_Bitmap = Original_Bitmap;
                                FINAL_BITMAP = Original_Bitmap;
                                BGImgV.setImageBitmap(Original_Bitmap);
                                //get the height and the width of the BGImageView from the OnPreDrawListener#getviewTreeObserver
                                ViewTreeObserver vto = BGImgV.getViewTreeObserver();
                                // A view's measured size is only known once layout has run, so the
                                // sizing waits for the next pre-draw. The listener removes itself
                                // so it runs only once. Returning true lets that frame draw.
                                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        BGImgV.getViewTreeObserver().removeOnPreDrawListener(this);
                                        finalHeight = BGImgV.getMeasuredHeight();//height is ready
                                        finalWidth = BGImgV.getMeasuredWidth();
                                        FrameLayout.LayoutParams params = new
                                                FrameLayout.LayoutParams(finalWidth
                                                , finalHeight, Gravity.CENTER);
                                        // imgV is given exactly BGImgV's box, centred, so the
                                        // overlay lines up with the background photo.
                                        // setAvailability(true) is called only after imgV has an
                                        // image.
                                        imgV.setLayoutParams(params);
                                        imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap,finalWidth,finalHeight,true));
                                        imgV.setAvailability(true);
                                        return true;
                                    }
                                });
                            }
                        });
        }
        Opacity_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // The slider value is multiplied by 2.5 and truncated. For example, 40 gives 100
                // and 41 gives 102 (from 102.5).
                Opacity=(int)(newValue*2.5);
                imgV.setOpacity(Opacity);
            }
        });
        IconSelected_Bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.poster_selected);
        // The selection marker gets the same square, rounded shape as the button icons, so it sits
        // exactly over them.
        IconSelected_Bitmap=Icon_Shape(IconSelected_Bitmap);
        Filters_Buttons[0].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster1))));
        Filters_Buttons[1].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster2))));
        Filters_Buttons[2].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster3))));
        Filters_Buttons[3].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster4))));
        Filters_Buttons[4].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster5))));
        Filters_Buttons[5].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster6))));
        Filters_Buttons[6].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster7))));
        Filters_Buttons[7].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster8))));
        Filters_Buttons[8].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster9))));
        Filters_Buttons[9].setBackground(new BitmapDrawable(getResources(),Icon_Shape(BitmapFactory.decodeResource(getResources(),R.drawable.poster10))));
        for (int x = 0; x < Filters_Buttons.length; x++) {
            // The index is copied into a final local so each listener keeps its own value. It also
            // picks the colour row in posterAct_buttons.colors.
            final int buttonIndex = x;
            Filters_Buttons[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing to filter until Glide has delivered the photo.
                    if (Original_Bitmap == null) return;
                    // The marker moves at once on the UI thread, and the effect itself runs in the
                    // background task.
                    FilterSelectedButton(buttonIndex);
                    new ActionTask().execute(buttonIndex);}
            });

        }
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Original_Bitmap == null) return;
                // The filtered image, faded to the overlay's opacity, is drawn over the original
                // before saving.
                // FINAL_BITMAP keeps the unblended image, so a retry after a failed save blends once.
                new SaveTask().execute(commonStuff.OverlayBitmap(Original_Bitmap, sho_filters.adjustOpacity(FINAL_BITMAP, imgV.getOpacity())));
            }
        });

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once stored, this flag makes onBackPressed finish straight away on every later
                // visit, without showing the panel.
                if(checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before calling onBackPressed, so that call finishes even when
                // the box was left unchecked.
                FinishActivityFlag=1;
                //supports backpress in case of checkbox true
                onBackPressed();
            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HidePop(Warning_Panel);
            }
        });

    } //onCreate Closed
    /**
     * There are two paths. If the stored preference is set, the activity finishes. Otherwise the
     * panel is shown, and the activity finishes only if FinishActivityFlag is already 1, which
     * happens when Warning_setbtn calls this method.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sp = getSharedPreferences("pixture", Activity.MODE_PRIVATE);
        if(sp.getBoolean("checkbox", false)){
            FinishActivityFlag=1;
        }
        else {
            commonStuff.ShowPop(Warning_Panel);
        }
        if(FinishActivityFlag==1){
            super.onBackPressed();
            // The slide animation replaces the default transition for this exit.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }
    /**
     * Reads the file whose name is stored in the intent extra under nameOfKey, from the app's
     * private file storage. It returns null if the extra is missing or the file cannot be opened
     * or decoded.
     */
    public Bitmap retrieveBitmap(String nameOfKey){
        Bitmap bm = null;
        final String filename = getIntent().getStringExtra(nameOfKey);
        try
        {
            FileInputStream is = this.openFileInput(filename);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }


    /**
     * The icon is first stretched to Filters_View_Icon_Size on both sides, then passed through
     * ScaleSquare. Finally roundCorner is applied with the radius and stroke sizes read in
     * onCreate.
     */
    private Bitmap Icon_Shape(Bitmap src) {
        Bitmap bitmap = Bitmap.createScaledBitmap(src, Filters_View_Icon_Size, Filters_View_Icon_Size, true);
        return sho_filters.roundCorner(commonStuff.ScaleSquare(bitmap), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }
    /**
     * Always writes to the same "bitmap.png", overwriting the previous file. bmp is recycled after
     * compressing, so callers must not use it afterwards. When writing fails the activity
     * stays open.
     */
    public void sendBitmap(Bitmap bmp,Class act,String nameOfKey) {
        try {
            final String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            //Cleanup
            stream.close();
            bmp.recycle();
            Intent in1 = new Intent(PosterArt.this, act);
            in1.putExtra(nameOfKey, filename);
            // Only the file name travels in the intent, and the receiving activity reads the file
            // from private storage. Finishing is skipped when an exception returns early.
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The marker image is cleared from every button before it is set on the chosen one, so exactly
     * one button shows it. ID must be a valid index into Filters_Buttons.
     */
    public void FilterSelectedButton(int ID) {
        for (int x = 0; x < Filters_Buttons.length; x++) {
            Filters_Buttons[x].setImageBitmap(null);
        }
        Filters_Buttons[ID].setImageBitmap(IconSelected_Bitmap);
    }

    /**
     * Decodes in two passes. The first pass reads only the image bounds, so no pixels are
     * allocated. The second pass decodes with the computed sample size into RGB_565, which has no
     * alpha channel and uses two bytes per pixel.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, String path,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeFile(path,options);
    }

    /**
     * Returns 1 unless the image is larger than the request on at least one side. Otherwise it
     * keeps doubling while a third of each side, divided by the factor, is still above the
     * request. For example, 3000 by 3000 with a request of 250 by 250 gives thirds of 1000: 1000 >
     * 250 gives 2, 500 > 250 gives 4, and 250 is not above 250, so the result is 4.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int thirdHeight = height / 3;
            final int thirdWidth = width / 3;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((thirdHeight / inSampleSize) > reqHeight
                    && (thirdWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void ReleaseBitmapMemory(){
        if(FINAL_BITMAP!=null){
            FINAL_BITMAP.recycle();
            FINAL_BITMAP=null;
        }
        if(Original_Bitmap!=null){
            Original_Bitmap.recycle();
            Original_Bitmap=null;
        }
        if(IconSelected_Bitmap!=null){
            IconSelected_Bitmap.recycle();
            IconSelected_Bitmap=null;
        }
        if (Filtered_Bitmap!=null){
            Filtered_Bitmap.recycle();
            Filtered_Bitmap=null;
        }
        if(sho_filters!=null){
            sho_filters=null;
        }
        if (commonStuff!=null){
            commonStuff=null;
        }
        Runtime.getRuntime().gc();
        System.gc();
    }


    //------------------------------------------------Aysnc------------------------------------------------------//
    private class SaveTask extends AsyncTask<Bitmap, Void, Void> {
        /**
         * Shows the progress overlay while the blended bitmap is written. Once the write succeeds,
         * sendBitmap starts Edit and finishes this activity.
         */
        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
        @SuppressLint("SimpleDateFormat")
        @Override
        protected Void doInBackground(Bitmap... params) {
            // sendBitmap recycles the bitmap it receives, which is the freshly blended one, not
            // FINAL_BITMAP.
            sendBitmap(params[0],Edit.class,"IMG");
            return null;
        }
    }

    /**
     * The Integer parameter is the tapped button's index. The background step replaces the effect
     * bitmaps, and the UI step hides the progress overlay and shows the new result.
     */
    private class ActionTask extends AsyncTask<Integer, Context, String> {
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
            // The result is scaled to the measured BGImgV size so it fills the overlay view
            // exactly.
            imgV.setEffectedImage(Bitmap.createScaledBitmap(FINAL_BITMAP,finalWidth,finalHeight,true));
        }
        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Integer... params) {
            // The effect is always built from the unfiltered original, so picking another button
            // replaces the previous effect rather than stacking on it.
            Filtered_Bitmap = posterArtFX.PosterArtFx(Original_Bitmap,posterAct_buttons.colors[params[0]]);
            FINAL_BITMAP = Filtered_Bitmap;
            return null;
        }
    }


}
