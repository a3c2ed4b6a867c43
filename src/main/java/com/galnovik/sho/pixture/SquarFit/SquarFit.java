/*
 * Builds a square version of a picture passed in by file name. The original stays at full size,
 * centred along its long side, on a square background: a blurred crop of the picture, a solid
 * colour, or a repeating pattern. onCreate loads the picture and wires the controls, and every
 * control change ends in onBlurChange. That runs BlurImageTask off the UI thread to rebuild
 * FINAL_BITMAP from Original_Bitmap and the shared fields Color_Flag, Blur_Intensity,
 * Color_Position and Pattern_Position. Confirming saves FINAL_BITMAP as a private PNG through
 * SendTask and sendBitmap and opens Edit with that file name. Leaving goes through a warning panel
 * unless the stored "checkbox" preference says not to ask.
 */
package com.galnovik.sho.pixture.SquarFit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Draw.Color_Adapter;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Pattern_Adapter;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SquarFit extends Activity {

    private ImageView BlurImgV;
    private Slider Blur_Slider;
    /**
     * Original_Bitmap is the decoded input. TopBitmap is the same object for non-square input and
     * stays null for square input. BlurBitmap holds the background being built, and after
     * SquareLayers FINAL_BITMAP points at that same bitmap, because SquareLayers draws into its
     * Bottom argument and returns it.
     */
    private Bitmap Original_Bitmap, FINAL_BITMAP, BlurBitmap, TopBitmap;
    /**
     * Blur_Intensity starts at 50 to match the slider value set in onCreate. FinishActivityFlag
     * becomes 1 once leaving is allowed, either by the stored preference or by the warning's set
     * button.
     */
    private int Blur_Intensity = 50, FinishActivityFlag = 0;
    private CommonStuff commonStuff = new CommonStuff();
    private SHO_Filters sho_filters = new SHO_Filters();
    private LinearLayout Warning_Panel, Color_panel, Pattern_panel;
    private Button Warning_cancelbtn, Warning_setbtn;
    private ImageButton back_btn, true_btn, colors_btn, patterns_btn, blur_btn, color_down_btn, pattern_down_btn;
    private GridView Color_Grid, Pattern_Grid;
    /**
     * Selects the background BlurImageTask builds: 0 is blur, 1 is the solid colour at
     * Color_Position, 3 is the pattern at Pattern_Position. Any other value leaves FINAL_BITMAP as
     * it was.
     */
    private int Color_Flag = 0;
    private CheckBox checkBox;
    /**
     * Brus_Size is replaced in onCreate by the Brush_Size_ratio resource, and the colour icon is
     * five times that size.
     */
    private int Color_Position, Pattern_Position, Brus_Size = 100, screenHeight;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squar_fit);
        BlurImgV = (ImageView) findViewById(R.id.SquarFit_Blur_ImgV);
        Blur_Slider = (Slider) findViewById(R.id.SquarFit_Blur_Slider);
        Warning_Panel = (LinearLayout) findViewById(R.id.SquareFit_warning_panel);
        Color_panel = (LinearLayout) findViewById(R.id.SquareFit_Color_panel);
        Pattern_panel = (LinearLayout) findViewById(R.id.SquareFit_Pattern_panel);
        progressBar = (ProgressView) findViewById(R.id.progressBarSquareFit);
        back_btn = (ImageButton) findViewById(R.id.SquareFit_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.SquareFit_True_Btn);
        colors_btn = (ImageButton) findViewById(R.id.SquareFit_colors_btn);
        patterns_btn = (ImageButton) findViewById(R.id.SquareFit_patterns_btn);
        blur_btn = (ImageButton) findViewById(R.id.SquareFit_blur_btn);
        color_down_btn = (ImageButton) findViewById(R.id.SquareFit_top_bar_colors_btn);
        pattern_down_btn = (ImageButton) findViewById(R.id.SquareFit_top_bar_pattern_btn);
        Color_Grid = (GridView) findViewById(R.id.SquarFit_Color_Grid);
        Pattern_Grid = (GridView) findViewById(R.id.SquareFit_pattern_Grid);
        Warning_cancelbtn = (Button) findViewById(R.id.SquareFit_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.SquareFit_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Squarefit);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarSquareFit_Layout);
        // All overlay panels and the progress indicator start hidden; the buttons below pop them
        // up.
        Warning_Panel.setVisibility(View.INVISIBLE);
        progressBar.stop();
        progressBarLayout.setVisibility( View.INVISIBLE );
        Color_panel.setVisibility(View.INVISIBLE);
        Pattern_panel.setVisibility(View.INVISIBLE);

        // The range of 1 to 100 and the start of 50 agree with Blur_Intensity's default, so the
        // first build blurs at 50.
        Blur_Slider.setValueRange(1, 100, false);
        Blur_Slider.setValue(50, false);
        Brus_Size = getResources().getInteger(R.integer.Brush_Size_ratio);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Set images/bitmaps and colors to their right position
        if (getIntent().hasExtra("IMG")) {
            Original_Bitmap = retrieveBitmap("IMG");
            // This is a centre crop whose side is the picture's short side; the branches below
            // enlarge it to the long side.
            BlurBitmap = ScaleSquare(Original_Bitmap);
            // Check image if landscape or portrait orientation
            if(Original_Bitmap.getWidth() > Original_Bitmap.getHeight()){
                // Example: a 400x300 picture gives a 300x300 crop, which grows by 400-300 in each
                // direction to 400x400. SquareLayers then draws the original at y = 50, leaving
                // 50-pixel bands above and below. This plain crop is only a first background that
                // BlurImageTask replaces.
                float H = Original_Bitmap.getHeight(), W = Original_Bitmap.getWidth(), y = H/W;
                TopBitmap = Original_Bitmap;
                BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()),
                        BlurBitmap.getHeight()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()), false);
                FINAL_BITMAP = SquareLayers(BlurBitmap, TopBitmap);
                BlurImgV.setImageDrawable(new BitmapDrawable(getResources(), FINAL_BITMAP));
            }
            else if(Original_Bitmap.getWidth() < Original_Bitmap.getHeight()){
                // This mirrors the landscape case with the height as the long side: 300x400
                // becomes a 400x400 background with the original drawn at x = 50.
                float H = Original_Bitmap.getHeight(), W = Original_Bitmap.getWidth(), y = W/H;
                TopBitmap = Original_Bitmap;
                BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()),
                        BlurBitmap.getHeight()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()), false);
                FINAL_BITMAP = SquareLayers(BlurBitmap, TopBitmap);
                BlurImgV.setImageDrawable(new BitmapDrawable(getResources(), FINAL_BITMAP)); }
            else {
                // A square picture needs no background, so it is shown as it is; TopBitmap stays
                // null and BlurImageTask skips this case.
                FINAL_BITMAP = Original_Bitmap;
                BlurImgV.setImageDrawable(new BitmapDrawable(getResources(), FINAL_BITMAP));
            }
            // The colour button starts with an icon of the first palette colour, matching
            // Color_Position's default of 0.
            colors_btn.setImageBitmap(Color_Icon(Color.parseColor(commonStuff.colors[0])));
        }
        // Moving the slider only records the value and switches back to blur mode. The rebuild
        // waits until the finger lifts, so one drag starts one task rather than one per step.
        Blur_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                Blur_Intensity = newValue;
                Color_Flag = 0;
            }
        });
        Blur_Slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the slider still handle the touch itself.
                if(event.getAction() == MotionEvent.ACTION_UP) { onBlurChange(); }
                return false;
            }
        });
        blur_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to blur mode at the current intensity and rebuilds at once.
                Color_Flag = 0;
                commonStuff.ShowBar(Blur_Slider);
                onBlurChange();
            }
        });
        colors_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HideBar(Blur_Slider);
                commonStuff.ShowPop(Color_panel);
            }
        });
        patterns_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HideBar(Blur_Slider);
                commonStuff.ShowPop(Pattern_panel);
                // A new pattern adapter is attached each time the panel opens.
                Pattern_Grid.setAdapter(new Pattern_Adapter( SquarFit.this));
            }
        });
        pattern_down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HideBar(Pattern_panel);
            }
        });
        color_down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonStuff.HideBar(Color_panel);
            }
        });
        Color_Grid.setAdapter(new Color_Adapter(SquarFit.this));
        Color_Grid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a colour stores its index, switches to colour mode, repaints the colour
                // button in that colour and rebuilds the background.
                commonStuff.HidePop(Color_panel);
                Color_Position = position;
                Color_Flag = 1;
                colors_btn.setImageBitmap(Color_Icon( Color.parseColor( commonStuff.colors[ Color_Position ] ) ) );
                onBlurChange();
            }
        });
        Pattern_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commonStuff.HidePop(Pattern_panel);
                // Pattern mode is flag 3, and BlurImageTask looks up commonStuff.patterns at this
                // position.
                Pattern_Position = position;
                Color_Flag = 3;
                onBlurChange();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bitmap currently shown. sendBitmap leaves it to the garbage collector,
                // since the preview still draws it.
                new SendTask().execute(FINAL_BITMAP);
            }
        });
        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box stores "checkbox" as true, so later exits skip the warning.
                if(checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit(); }
                commonStuff.HidePop(Warning_Panel);
                // The flag must be set before onBackPressed is called so that the call goes on to
                // finish the activity.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });
        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the panel and the screen stays open.
                commonStuff.HidePop(Warning_Panel); } });
        // Builds the first background. onPostResume also calls onBlurChange, so the task runs
        // again when the screen resumes.
        onBlurChange();
    }
    /**
     * Crops rather than scales: it takes a square of the short side from the middle of the long
     * side. Example: 400x300 gives x = 200 - 150 = 50, a 300x300 crop from x 50 to 350; a width of
     * 401 gives the same start through integer division. Square input takes the first branch with
     * an offset of 0.
     */
    public Bitmap ScaleSquare(Bitmap srcBmp){
        Bitmap dstBmp;
        if (srcBmp.getWidth() >= srcBmp.getHeight()){
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    srcBmp.getWidth()/2 - srcBmp.getHeight()/2,
                    0,
                    srcBmp.getHeight(),
                    srcBmp.getHeight() );
        }else{
            dstBmp = Bitmap.createBitmap(
                    srcBmp,
                    0,
                    srcBmp.getHeight()/2 - srcBmp.getWidth()/2,
                    srcBmp.getWidth(),
                    srcBmp.getWidth() ); }
        return dstBmp; }
    /**
     * Reads the app-private file whose name the intent carries under nameOfKey and decodes it. Any
     * exception is printed and the method returns whatever bm holds, which is null if decoding did
     * not finish. decodeStream itself returns null for data it cannot decode.
     */
    public Bitmap retrieveBitmap(String nameOfKey) {
        Bitmap bm = null;
        String filename =getIntent().getStringExtra(nameOfKey);
        try {
            FileInputStream is = this.openFileInput(filename);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace(); }
        return bm; }
    /**
     * Draws Top into Bottom, centred on Bottom's remaining axis, and returns Bottom itself rather
     * than a copy. A landscape Top goes at x 0 and y equal to half the height difference;
     * otherwise at y 0 and x equal to half the width difference. Bottom must be mutable for the
     * Canvas.
     */
    private Bitmap SquareLayers(Bitmap Bottom, Bitmap Top){
        Canvas canvas = new Canvas(Bottom);
        if(Top.getWidth() > Top.getHeight()) {
            canvas.drawBitmap(Top, 0, (Bottom.getHeight()-Top.getHeight())/2, null); }
        else {
            canvas.drawBitmap(Top, (Bottom.getWidth()-Top.getWidth())/2, 0, null); }
        return  Bottom; }
    /**
     * Only bm's size and config are used; the result is a new bitmap of that size filled with
     * color.
     */
    private Bitmap ColorBG(int color,Bitmap bm){
        Bitmap Colorbm = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig() );
        Canvas canvas = new Canvas( Colorbm );
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
        return Colorbm; }
    /**
     * Fills a new bitmap of bm's size with the pattern resource at index id, tiled from the
     * top-left corner in both directions by the REPEAT shader.
     */
    private Bitmap PatternBG(int id, Bitmap bm){
        Bitmap Colorbm = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), bm.getConfig() );
        Canvas canvas = new Canvas( Colorbm );
        Paint paint = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), commonStuff.patterns[id]);
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
        return Colorbm; }
    /**
     * Each call starts a new BlurImageTask that writes the shared bitmap fields and sets the view
     * when it finishes.
     */
    public void onBlurChange(){
        new BlurImageTask().execute(); }
    @Override
    protected void onPostResume() {
        onBlurChange();
        super.onPostResume(); }
    @Override
    public void onBackPressed() {
        // Checking if we should ask on leave or not
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // With the preference set, the flag becomes 1 and the activity closes now. Without it, the
        // warning panel opens, and nothing else happens unless the set button has already set the
        // flag.
        if(sp.getBoolean("checkbox", false)) { FinishActivityFlag = 1; } else { commonStuff.ShowPop(Warning_Panel); }
        if(FinishActivityFlag == 1) {
            super.onBackPressed();
            // The slide runs left to right here, the reverse of the animation used when sending
            // forward.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish(); }
    }
    /**
     * Saves bmp as a PNG named bitmap.png in private storage, replacing any earlier one, and
     * starts Act with that name under nameOfKey. retrieveBitmap reads names the same way. PNG is
     * lossless, so the quality argument of 100 has no effect.
     */
    public void sendBitmap(Bitmap bmp,Class Act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // bmp is not recycled: the preview still shows it, and the garbage collector frees it.
            Intent in1 = new Intent(this,Act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        } catch (Exception e) {
            e.printStackTrace();
            return; }
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
        // Closes the existing Edit screen so only the newly started one remains. A failed write
        // returns above and keeps both open.
        Edit.Edit_Activity.finish();
        this.finish();
    }
    /**
     * Runs sendBitmap off the UI thread while a progress overlay covers the screen; the String
     * result is always null and only marks completion.
     */
    private class SendTask     extends AsyncTask<Bitmap, Context, String>{
        @Override
        protected void onPreExecute() {
            progressBar.start();
            progressBarLayout.setVisibility( View.VISIBLE );
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressBar.stop();
            progressBarLayout.setVisibility( View.INVISIBLE );
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected String doInBackground(Bitmap... params) {
            // Removes the "Native" extra from Edit.Edit_Intent before the new Edit screen is
            // started.
            if(Edit.Edit_Intent.hasExtra("Native")){
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class,"IMG") ;
            return null;
        }
    }
    /**
     * Rebuilds FINAL_BITMAP for the current mode on a background thread, and onPostExecute shows
     * the result.
     */
    private class BlurImageTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap o) {
            super.onPostExecute(o);
            BlurImgV.setImageBitmap( o );
        }
        @Override
        protected Bitmap doInBackground( Void... params ) {
            // Only non-square pictures get a background; for a square one the task returns
            // FINAL_BITMAP unchanged, which onCreate set to the original.
            if (Original_Bitmap.getHeight()> Original_Bitmap.getWidth() || Original_Bitmap.getHeight()< Original_Bitmap.getWidth()) {
                if (Color_Flag == 0) {
                    // Blur mode blurs the centre crop at Blur_Intensity and combines it with a
                    // fresh crop through OverlayBitmap. It then enlarges the square to the long
                    // side and centres the original on it, as onCreate does.
                    BlurBitmap = sho_filters.Shoblur(ScaleSquare(Original_Bitmap), Blur_Intensity, SquarFit.this);
                    BlurBitmap = commonStuff.OverlayBitmap( ScaleSquare(Original_Bitmap), BlurBitmap );
                    if (Original_Bitmap.getWidth() > Original_Bitmap.getHeight()) {
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth() + (Original_Bitmap.getWidth() - BlurBitmap.getWidth()),
                                BlurBitmap.getHeight() + (Original_Bitmap.getWidth() - BlurBitmap.getWidth()), false); }
                    else {
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth() + (Original_Bitmap.getHeight() - BlurBitmap.getHeight()),
                                BlurBitmap.getHeight() + (Original_Bitmap.getHeight() - BlurBitmap.getHeight()), false); }
                    FINAL_BITMAP = SquareLayers(BlurBitmap, TopBitmap);
                }
                if (Color_Flag == 3) {
                    // Pattern mode uses the crop only for its size. Because the tiled square is
                    // then enlarged, the tiles grow too: for 400x300 a pattern tiled on 300x300 is
                    // scaled to 400x400, so each tile appears 4/3 larger.
                    BlurBitmap = PatternBG(Pattern_Position, ScaleSquare(Original_Bitmap) );
                    if(Original_Bitmap.getWidth() > Original_Bitmap.getHeight()){
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()),
                                BlurBitmap.getHeight()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()), false); }
                    else {
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()),
                                BlurBitmap.getHeight()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()), false); }
                    FINAL_BITMAP = SquareLayers(BlurBitmap, TopBitmap); }
                if (Color_Flag == 1) {
                    // Colour mode fills the crop-sized square with the chosen palette colour,
                    // enlarges it to the long side and centres the original on it.
                    BlurBitmap = ColorBG( Color.parseColor(commonStuff.colors[Color_Position]), ScaleSquare(Original_Bitmap) );
                    if(Original_Bitmap.getWidth() > Original_Bitmap.getHeight()){
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()),
                                BlurBitmap.getHeight()+(Original_Bitmap.getWidth()-BlurBitmap.getWidth()), false); }
                    else {
                        BlurBitmap = Bitmap.createScaledBitmap(BlurBitmap, BlurBitmap.getWidth()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()),
                                BlurBitmap.getHeight()+(Original_Bitmap.getHeight()-BlurBitmap.getHeight()), false); }
                    FINAL_BITMAP = SquareLayers(BlurBitmap, TopBitmap);
                } }
            return FINAL_BITMAP; }
    }
    private Bitmap Color_Icon( int color ){
        // Example: a Brus_Size of 20 gives a 100x100 icon centred at 50. It has a fill of radius
        // 48 and a 2-pixel grey ring at radius 47, which keeps the stroke inside the edge.
        Bitmap bm = Bitmap.createBitmap( Brus_Size *5,  Brus_Size *5, Bitmap.Config.ARGB_4444 );
        Canvas canvas = new Canvas( bm );
        Paint paint = new Paint();
        paint.setAntiAlias( true );
        paint.setStyle( Paint.Style.FILL );
        //fill circle
        paint.setColor( color );
        canvas.drawCircle( Brus_Size *5/2, Brus_Size *5/2, Brus_Size *5/2 - 2, paint );
        //draw border
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( Color.GRAY );
        paint.setStrokeWidth( 2 );
        canvas.drawCircle( Brus_Size *5/2, Brus_Size *5/2, Brus_Size *5/2 - 3, paint );
        return bm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recycles each bitmap field that is not null, clears it, then requests garbage collection.
     * TopBitmap and Original_Bitmap can be the same object, as can FINAL_BITMAP and BlurBitmap.
     */
    private void ReleaseBitmapMemory() {
        if (Original_Bitmap != null){
            Original_Bitmap.recycle();
            Original_Bitmap = null; }
        if (FINAL_BITMAP != null){
            FINAL_BITMAP.recycle();
            FINAL_BITMAP = null; }
        if (TopBitmap != null){
            TopBitmap.recycle();
            TopBitmap = null; }
        if (BlurBitmap != null){
            BlurBitmap.recycle();
            BlurBitmap = null; }
        Runtime.getRuntime().gc();
        System.gc();
    }
}
