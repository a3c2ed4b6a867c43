/*
 * Shows a photo in a Mirror_View and lets the user switch between ten mirror styles, then hands
 * the chosen result to Edit. The photo path comes from the "Native" intent extra. Glide loads it,
 * and it is scaled and drawn with style 0 until a toolbar button picks another index. The confirm
 * button copies the view's bitmap into FINAL_BITMAP, and SaveTask writes it as a private PNG,
 * starts Edit with the file name and closes this screen. The back key and back button go through a
 * warning panel unless a stored preference says to skip it, and FinishActivityFlag decides whether
 * back really leaves.
 */
package com.galnovik.sho.pixture.Actions.Mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap fields are filled on the UI thread by the Glide callback, and SaveTask's worker thread
 * reads FINAL_BITMAP.
 */
public class Mirror extends AppCompatActivity {

    /**
     * Entry x holds the view whose id is mirrorbuttons.Buttons_Ids[x], and x is also the style
     * index passed to Mirror_View.setStyle.
     */
    private ImageButton[] Filters_Buttons;
    Mirror_View mirror_view;
    private ImageButton back_btn ;
    private ImageButton true_btn ;

    Button Warning_cancelbtn, Warning_setbtn;
    CheckBox checkBox;
    LinearLayout Filters_view ,Warning_Panel;

    private mirror_buttons mirrorbuttons;
    private Bitmap Filtered_Bitmap;
    Bitmap FINAL_BITMAP;
    Bitmap Original_Bitmap;
    Bitmap Icon_Bitmap;
    private Bitmap IconSelected_Bitmap;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    CommonStuff commonStuff;



    int Filters_View_Icon_Size;
    int Filters_View_Icon_Round_Size;
    int Filters_View_Icon_Stroke_Size;

    SHO_Filters sho_filters ;
    /**
     * Back only finishes the activity while this is 1; it starts at 0 and nothing sets it back to
     * 0 once it becomes 1.
     */
    int FinishActivityFlag;

    private int Opacity;

    public Mirror() {
        mirrorbuttons = new mirror_buttons();
        // The array length follows the id list, but onCreate sets icons on indexes 0 to 9, so the
        // list needs at least ten ids.
        Filters_Buttons = new ImageButton[mirrorbuttons.Buttons_Ids.length];

        commonStuff= new CommonStuff();
        FinishActivityFlag=0;
        Opacity=100;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        mirror_view=(Mirror_View)findViewById(R.id.Mirror_draw_layout);

        Filters_view=(LinearLayout)findViewById(R.id.Mirror_Toolbar);
        Warning_Panel =(LinearLayout)findViewById(R.id.Mirror_warning_panel);
        progressBar=(ProgressView)findViewById(R.id.progressBarMirror);
        Warning_cancelbtn=(Button)findViewById(R.id.Mirror_warning_closebtn);
        Warning_setbtn=(Button)findViewById(R.id.Mirror_warning_setbtn);
        checkBox=(CheckBox)findViewById(R.id.Warning_CheckBox_Mirror);
        back_btn=(ImageButton)findViewById(R.id.Mirror_Back_Btn);
        true_btn=(ImageButton)findViewById(R.id.Mirror_True_Btn);
        progressBarLayout=(FrameLayout)findViewById(R.id.progressBarMirror_Layout);

        Warning_Panel.setVisibility(View.INVISIBLE);


        // These are read as plain resource integers, not as density-scaled dimensions, and are
        // used directly as pixel sizes and radii.
        Filters_View_Icon_Size=getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size=getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size=getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);
        progressBar.start();
        // Placeholder icon used until the photo loads, when the Glide callback replaces it.
        Icon_Bitmap =Bitmap.createBitmap(Filters_View_Icon_Size, Filters_View_Icon_Size, Bitmap.Config.ARGB_4444);
        sho_filters=new SHO_Filters();



        ///////////////////AddButtons/////////////////////////////////////////////////////////////////////////////////////////

        for (int x = 0; x < Filters_Buttons.length; x++) {
            Filters_Buttons[x] = (ImageButton) findViewById(mirrorbuttons.Buttons_Ids[x]);

        }


        ////////////////////Load Bitmap//////////////////////////////////////////////////////////////////////////////////
        if(getIntent().hasExtra("Native")){
            final String path=getIntent().getStringExtra("Native");
            File imgFile = new File(path);

            Glide.with(this)
                    .load(imgFile)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(1280,1280) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            Original_Bitmap = commonStuff.ScaleDownBitmap(bitmap);
                            // All three fields point to the same scaled bitmap at first.
                            FINAL_BITMAP=Original_Bitmap;
                            Filtered_Bitmap = Original_Bitmap;

                            //set the Icon
                            Icon_Bitmap = commonStuff.ScaleSquare(Original_Bitmap);
                            // Filtering is off here, so scaling to the icon size uses
                            // nearest-neighbour sampling.
                            Icon_Bitmap = Bitmap.createScaledBitmap(Icon_Bitmap, Filters_View_Icon_Size, Filters_View_Icon_Size, false);

                            //adjust the view size
                            int size = getResources().getDisplayMetrics().widthPixels;
                            // Both sides use the screen width, so the drawing area is a square as
                            // wide as the display; on a 1080-pixel-wide screen it is 1080 by 1080.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
                            mirror_view.setLayoutParams(params);
                            // Style 0 matches the button highlighted by FilterSelectedButton(0)
                            // below, so the first look and the highlight agree.
                            mirror_view.setStyle(0, Original_Bitmap);

                            progressBar.stop();
                            progressBarLayout.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        /////////////////////////Buttons Icons////////////////////////////////////////////////////////////////////////////////////
        IconSelected_Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poster_selected);
        IconSelected_Bitmap = Icon_Shape(IconSelected_Bitmap);
        Filters_Buttons[0].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_1))));
        Filters_Buttons[1].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_2))));
        Filters_Buttons[2].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_3))));
        Filters_Buttons[3].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_4))));
        Filters_Buttons[4].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_5))));
        Filters_Buttons[5].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_6))));
        Filters_Buttons[6].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_7))));
        Filters_Buttons[7].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_8))));
        Filters_Buttons[8].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_9))));
        Filters_Buttons[9].setBackground(new BitmapDrawable(getResources(), Icon_Shape(BitmapFactory.decodeResource(getResources(), R.drawable.mirror_10))));



        // Runs before the photo has loaded, so the first button is already highlighted while the
        // progress bar spins.
        FilterSelectedButton(0);

        ///////////////////Buttons Click////////////////////////////////////////////////////////////////////////////////////////////

        for (int x = 0; x < Filters_Buttons.length; x++) {
            // The loop variable is copied into a final local so each listener keeps its own index.
            final int b = x;
            Filters_Buttons[x].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing to mirror until Glide has delivered the photo.
                    if (Original_Bitmap == null) return;
                    FilterSelectedButton(b);
                    mirror_view.setStyle(b, Original_Bitmap);

                }
            });
        }

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        true_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Original_Bitmap == null) return;
                // The bitmap is taken on the UI thread before the task starts, so the worker only
                // reads this field.
                FINAL_BITMAP=mirror_view.getBitmap();
                new SaveTask().execute();
            }
        });
        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box ticked, true is stored under "checkbox" in the "pixture"
                // preferences, and onBackPressed then skips the panel on later visits.
                if (checkBox.isChecked())
                {

                    SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);
                    // commit writes synchronously, so the value is stored before onBackPressed
                    // reads it on the next line.
                    sp_Edit.commit();

                }
                commonStuff.HidePop(Warning_Panel);
                // Setting the flag before calling onBackPressed is what makes that call finish
                // instead of only showing the panel.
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

    }
    @Override
    public void onBackPressed() {

        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        boolean checked = sp.getBoolean("checkbox", false);
        if (checked){FinishActivityFlag=1;}else{
            commonStuff.ShowPop(Warning_Panel);}
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    ////////////////Icon Design//////////////////////////////////////////////////////////////////////////////
    private Bitmap Icon_Shape(Bitmap src)
    {
        Bitmap bitmap= Bitmap.createScaledBitmap(src, Filters_View_Icon_Size, Filters_View_Icon_Size, true);

        return sho_filters.roundCorner(commonStuff.ScaleSquare(bitmap), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }

    /**
     * Runs from SaveTask.doInBackground, so the file write and startActivity happen on the worker
     * thread. The extra carries only the file name "bitmap.png" under nameOfKey, and each save
     * overwrites that same private file.
     */
    public void sendBitmap(Bitmap bmp, Class act,String nameOfKey) {
        try {
            final String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // The bitmap is recycled right after writing, so it cannot be drawn again; with
            // FINAL_BITMAP this also frees the view's captured copy.
            bmp.recycle();
            Intent in1 = new Intent(this, act);
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when Edit was started; a failed write keeps this screen open. (0,0) turns
        // off the transition animation.
        overridePendingTransition(0,0);
        finish();

    }

    /**
     * Clears the foreground image of every button, then puts the selected overlay on the one at
     * ID, so exactly one button shows it. ID must be a valid index into Filters_Buttons.
     */
    public void FilterSelectedButton(int ID) {
        for (int x = 0; x < Filters_Buttons.length; x++)
        {
            Filters_Buttons[x].setImageBitmap(null);

        }
        Filters_Buttons[ID].setImageBitmap(IconSelected_Bitmap);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Each field is nulled after it is recycled, so a second call skips it. Fields that still
     * share one bitmap after load are handled by their own null checks.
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
        if (Icon_Bitmap != null) {
            Icon_Bitmap.recycle();
            Icon_Bitmap = null;
        }
        if (IconSelected_Bitmap != null) {
            IconSelected_Bitmap.recycle();
            IconSelected_Bitmap = null;
        }

        if (Filtered_Bitmap != null) {
            Filtered_Bitmap.recycle();
            Filtered_Bitmap = null;
        }

        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The Bitmap parameter type is not used: execute() is called with no arguments and
     * doInBackground reads FINAL_BITMAP instead.
     */
    private class SaveTask extends AsyncTask<Bitmap, Void, Void> {


        @Override
        protected void onPreExecute() {

            // Shows the progress overlay on the UI thread before the PNG write starts.
            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);



        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.stop();
            // By this point sendBitmap has called finish, unless the write failed and the screen
            // stays open.
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @SuppressLint("SimpleDateFormat")
        protected Void doInBackground(Bitmap... params) {
            // The target activity and extra key are fixed here: Edit receives the file name under
            // "IMG".
            sendBitmap(FINAL_BITMAP , Edit.class,"IMG");

            return null;
        }
    }
}
