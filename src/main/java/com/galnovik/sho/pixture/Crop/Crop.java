/*
 * Lets the user crop an image with a chosen aspect ratio, rotate it and flip it, then hands the
 * result to the Edit activity. The source image comes from a private app file whose name arrives
 * in the "IMG" intent extra. On confirm, SendTask takes the cropped bitmap, writes it to
 * bitmap.png and starts a new Edit activity with that file name. It then finishes both the
 * previous Edit instance and this activity. Back presses first show a warning panel unless the
 * "checkbox" preference in "pixture" is stored true, and FinishActivityFlag decides when the
 * activity may actually leave.
 */
package com.galnovik.sho.pixture.Crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.isseiaoki.simplecropview.CropImageView;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Crop extends Activity {
    private CropImageView mCropView;

    private LinearLayout Warning_Panel;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    private Button Warning_cancelbtn, Warning_setbtn;
    private CheckBox checkBox;
    private ImageButton Style_Free_Btn,Style_Square_Btn,Style_3_4_Btn,Style_4_3_Btn,Style_3_2_Btn,Style_9_16_Btn,Style_16_9_Btn,Style_2_3_Btn;
    private ImageButton FlipV_btn,FlipH_btn;
    private ImageButton Rot_CW_btn,Rot_CCW_btn;
    private ImageButton back_btn,true_btn;
    /**
     * Order matters: ButtonsSelected uses index ID-1, so IDs 1 to 8 map to Free, Square, 3:4, 4:3,
     * 3:2, 9:16, 16:9 and 2:3.
     */
    private ImageButton [] Styles_btns = new ImageButton[8];
    private ImageButton [] Trans_btns = new ImageButton[4];
    /**
     * Holds the current source image; each flip replaces it with a new bitmap, while rotations
     * live only in the crop view. It stays null if the "IMG" extra is absent or decoding fails.
     */
    private Bitmap Original_Bitmap;
    private CommonStuff commonStuff = new CommonStuff();

    /**
     * 0 makes a back press show the warning panel; 1 lets onBackPressed really leave. It is set to
     * 1 by the warning's confirm button or by the stored preference, and is never reset to 0.
     */
    private int FinishActivityFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        //Stuff
        Warning_Panel = (LinearLayout) findViewById(R.id.Crop_warning_panel);
        progressBar= (ProgressView)findViewById(R.id.progressBarCrop);
        Warning_cancelbtn =(Button)findViewById(R.id.Crop_warning_closebtn);
        Warning_setbtn = (Button)findViewById(R.id.Crop_warning_setbtn);
        checkBox = (CheckBox)findViewById(R.id.Warning_CheckBox_Crop);

        //Buttons//

        //Styles//
        Style_Square_Btn = (ImageButton)findViewById(R.id.Crop_Squar);
        Style_3_4_Btn = (ImageButton)findViewById(R.id.Crop_3_4);
        Style_3_2_Btn = (ImageButton)findViewById(R.id.Crop_3_2);
        Style_4_3_Btn = (ImageButton)findViewById(R.id.Crop_4_3);
        Style_9_16_Btn = (ImageButton)findViewById(R.id.Crop_9_16);
        Style_16_9_Btn = (ImageButton)findViewById(R.id.Crop_16_9);
        Style_2_3_Btn = (ImageButton)findViewById(R.id.Crop_2_3);
        Style_Free_Btn = (ImageButton)findViewById(R.id.Crop_Free);

        //Transformations//
        FlipV_btn = (ImageButton)findViewById(R.id.Crop_Flip_V);
        FlipH_btn = (ImageButton)findViewById(R.id.Crop_Flip_H);

        Rot_CW_btn = (ImageButton)findViewById(R.id.Crop_Rotate_CW);
        Rot_CCW_btn = (ImageButton)findViewById(R.id.Crop_Rotate_CCW);

        //Confirm//
        true_btn = (ImageButton)findViewById(R.id.Crop_True_Btn);
        back_btn = (ImageButton)findViewById(R.id.Crop_Back_Btn);

        //Crop image View
        mCropView = (CropImageView)findViewById(R.id.cropImageView);

        // Layouts
        progressBarLayout = (FrameLayout)findViewById(R.id.progressBarCrop_Layout);

        //set Element
        Warning_Panel.setVisibility(View.INVISIBLE);

        // The progress overlay stays hidden until SendTask.onPreExecute shows it.
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);


        Trans_btns[0] = Rot_CW_btn;
        Trans_btns[1] = Rot_CCW_btn;
        Trans_btns[2] = FlipV_btn;
        Trans_btns[3] = FlipH_btn;

        Styles_btns[0] = Style_Free_Btn;
        Styles_btns[1] = Style_Square_Btn ;
        Styles_btns[2] = Style_3_4_Btn;
        Styles_btns[3] = Style_4_3_Btn;
        Styles_btns[4] = Style_3_2_Btn;
        Styles_btns[5] = Style_9_16_Btn;
        Styles_btns[6] = Style_16_9_Btn;
        Styles_btns[7] = Style_2_3_Btn;
        // Highlights Free, which matches the CropMode.FREE set below when an image is loaded.
        ButtonsSelected(1);


        // Without this extra the view gets no image and the crop settings below are not applied.
        if (getIntent().hasExtra("IMG")) {
            Original_Bitmap = retrieveBitmap("IMG");
            mCropView.setImageBitmap(Original_Bitmap);
            mCropView.setMinFrameSizeInDp(100);
            mCropView.setInitialFrameScale(0.5f);
            mCropView.setCompressFormat(Bitmap.CompressFormat.PNG);
            mCropView.setCropMode(CropImageView.CropMode.FREE);
            mCropView.setHandleShadowEnabled(false);

        }

        //Styles//
        Style_Square_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                ButtonsSelected(2);
            }
        });

        Style_3_4_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                ButtonsSelected(3);
            }
        });

        Style_Free_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                ButtonsSelected(1);
            }
        });

        Style_3_2_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is ID 5 because it sits at Styles_btns[4], not because of its place
                // among the listeners.
                mCropView.setCustomRatio(3, 2);
                ButtonsSelected(5);
            }
        });

        Style_4_3_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCustomRatio(4, 3);
                // 4:3 is ID 4, so it highlights Styles_btns[3].
                ButtonsSelected(4);
            }
        });

        Style_9_16_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCustomRatio(9, 16);
                ButtonsSelected(6);

            }

        });

        Style_16_9_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCustomRatio(16, 9);
                ButtonsSelected(7);
            }

        });

        Style_2_3_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.setCustomRatio(2, 3);
                ButtonsSelected(8);
            }

        });

        //Transformations
        Rot_CW_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation is applied inside the crop view only; Original_Bitmap is not changed.
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }

        });

        Rot_CCW_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }

        });



        FlipH_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigning makes flips cumulative: two horizontal flips in a row restore the
                // original orientation.
                Original_Bitmap = flip(Original_Bitmap, Direction.HORIZONTAL);
                mCropView.setImageBitmap(Original_Bitmap);
            }

        });


        FlipV_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Original_Bitmap = flip(Original_Bitmap, Direction.VERTICAL);
                mCropView.setImageBitmap(Original_Bitmap);

            }

        });



        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        true_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                        // The cropped bitmap is taken here on the UI thread; only writing it and
                        // starting Edit run inside the task.
                        new SendTask().execute(mCropView.getCroppedBitmap());
            }

        });


        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip choice is stored only when ticked; otherwise the warning appears again
                // on the next back press.
                if (checkBox.isChecked()==true)
                {
                    // The same file and key are read in onBackPressed.
                    SharedPreferences sp = getSharedPreferences("pixture",Context.MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox",true);
                    sp_Edit.commit();
                }

                commonStuff.HidePop(Warning_Panel);
                // With the flag at 1, the following onBackPressed call passes its flag check and
                // finishes the activity.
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

    public Bitmap retrieveBitmap(String nameOfKey) {

        Bitmap bitmap = null;

        // The extra holds a file name in the app's private storage. Any exception while opening or
        // decoding is printed, and null is returned.
        String filename = getIntent().getStringExtra(nameOfKey);
        try {
            FileInputStream is = this.openFileInput(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            // A fixed name means each send overwrites the previous file; Edit receives the name
            // through the nameOfKey extra.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            // The bitmap is recycled right after compressing, so it must not be used again after
            // this call.
            bmp.recycle();
            Intent intent = new Intent(this, act);
            intent.putExtra(nameOfKey, filename);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the method returns before the transition and the finish calls, so both
            // activities stay open.
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishes the earlier Edit instance through its static field after the new one has been
        // started. This runs from SendTask.doInBackground.
        Edit.Edit_Activity.finish();
        finish();
    }

    /**
     * The input is the single cropped bitmap; the String result is always null, and onPostExecute
     * only hides the progress overlay.
     */
    private class SendTask extends AsyncTask <Bitmap,Context,String>
    {

        protected void onPreExecute() {

            progressBar.start();
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            progressBar.stop();
            progressBarLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected String doInBackground(Bitmap... params) {

            // Clears the "Native" extra on Edit's static intent before the new image is sent.
            if (Edit.Edit_Intent.hasExtra("Native")) {
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }


    }



    // Highlights the selected crop style button
    private void ButtonsSelected(int ID)
    {
        // Every button is tinted grey first, so exactly one stays orange afterwards. ID is
        // 1-based: 1 to 8 are valid, and 0 or 9 would index outside the 8-element array.
        for (int x = 0; x<Styles_btns.length;x++)
        {
            Styles_btns[x].getDrawable().setColorFilter(Color.parseColor("#414e5c"), PorterDuff.Mode.SRC_IN);
        }

        Styles_btns[ID-1].getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);
    }

    public static enum Direction{
        VERTICAL,
        HORIZONTAL
    }

    /**
     * A scale of -1 on one axis mirrors the image, and createBitmap shifts the result back into
     * the source bounds. A 100x50 image stays 100x50, with pixel x=0 moving to x=99 for
     * HORIZONTAL. A new bitmap is returned with filtering on, and src itself is left unchanged. A
     * type that is neither value (only null is possible) returns src as is.
     */
    public static Bitmap flip(Bitmap src, Direction type) {
        Matrix matrix = new Matrix();

        if(type == Direction.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        }

        else if(type == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return src;
        }
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return src;
    }
    @Override
    public void onBackPressed() {
        // Reads the same file and key that Warning_setbtn writes.
        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        boolean skipWarning = sp.getBoolean("checkbox", false);

        if (skipWarning == true)
        {
            FinishActivityFlag = 1;
        }

        else
        {
            commonStuff.ShowPop(Warning_Panel);
        }

        // The flag is checked after the panel may have been shown. With the flag at 0 the press
        // only shows the panel, and the activity stays.
        if(FinishActivityFlag == 1) {
                super.onBackPressed();
                // The slide direction is the reverse of the one used in sendBitmap, so leaving
                // backwards animates the other way.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
        }


    }
}
