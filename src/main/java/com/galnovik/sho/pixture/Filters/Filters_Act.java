/*
 * Lets the user apply one of the colour filters to an image passed in from Edit, preview it at an
 * adjustable strength, and send the blended result back to Edit. The image arrives as a file name
 * in the intent and is decoded once into Original_Bitmap. A small square copy of it feeds
 * IconsTask, which draws a labelled, rounded preview on every filter button. A button click stores
 * its index in Filter_ID, and FilterImageTask filters the full image, overlays it on the original
 * into FINAL_BITMAP and gives imgV a view-sized copy, whose opacity the slider sets. The ✓ button
 * blends FINAL_BITMAP at that opacity over the original, and SaveTask writes it out and restarts
 * Edit with it.
 */
package com.galnovik.sho.pixture.Filters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Edit.Edit_Buttons;
import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.SHO_Filters;
import com.galnovik.sho.pixture.Util.CommonStuff;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Filters_Act extends Activity
{

    private ImgView imgV;
    private ImageView BGimgView;
    private Slider Filter_Opacity_Slider;

    private Edit_Buttons edit_buttons = new Edit_Buttons();
    /**
     * One slot per id in Filters_Buttons_Ids; the same index also picks the filter in
     * Filters_Choose and the colour and name in Filters_Buttons_Colors and Filters_Buttons_Names.
     */
    private ImageButton[] Filters_Buttons = new ImageButton[edit_buttons.Filters_Buttons_Ids.length];


    /**
     * Full-size decoded input, assigned only in onCreate; every filter runs on it and every blend
     * is drawn over it.
     */
    private Bitmap Original_Bitmap;
    private Bitmap Filtered_Bitmap;
    private Bitmap Filtered_Bitmap_Opacity;
    /**
     * Latest filter result overlaid on the original at full strength; it starts as the original,
     * so the ✓ button still has an image to blend before any filter is clicked.
     */
    private Bitmap FINAL_BITMAP;


    /**
     * Alpha from 0 to 255, derived from the slider percent; 255 is fully opaque.
     */
    private int Filter_Opacity = 255;
    /**
     * Index of the selected filter; 0 stands for the unfiltered original in Filters_Choose.
     */
    private int Filter_ID = 0;

    private Myfilters myfilters;
    private SHO_Filters sho_filters;
    private CommonStuff commonStuff = new CommonStuff();

    int Thread_Flag = 0;


    private LinearLayout Filters_view;
    private LinearLayout Warning_Panel;
    private ProgressView progressBar;
    private Button Warning_cancelbtn;
    private Button Warning_setbtn;
    private CheckBox checkBox;
    private ImageButton back_btn;
    private ImageButton true_btn;
    private FrameLayout progressBarLayout;
    /**
     * Set to 1 when back may close the activity; nothing resets it, so once set every later back
     * press closes at once.
     */
    int FinishActivityFlag = 0;

    private int Filters_View_Icon_Size;
    private int Filters_View_Icon_Round_Size;
    private int Filters_View_Icon_Stroke_Size;

    /**
     * Square, icon-sized copy of the original that every button preview is filtered from, so the
     * icon filters run on a small bitmap rather than on the full image.
     */
    private Bitmap Icon_Filtered_Bitmap;

    /**
     * Filled by IconsTask in button order, so entry x is the icon for button x.
     */
    private ArrayList<Bitmap> Icons_List = new ArrayList<>();

    /**
     * Preview size; these 100 defaults apply only until the pre-draw listener measures BGimgView,
     * and FilterImageTask scales its result to them.
     */
    private int finalHeight = 100;
    private int finalWidth = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_);

        // top level layouts

        imgV = (ImgView) findViewById(R.id.Filters_imageV);
        BGimgView = (ImageView) findViewById(R.id.Filters_BGImgv);
        Filter_Opacity_Slider = (Slider) findViewById(R.id.Filter_Opacity_Seek);
        Filters_view = (LinearLayout) findViewById(R.id.Filters_Toolbar);
        Warning_Panel = (LinearLayout) findViewById(R.id.filters_warning_panel);
        progressBar = (ProgressView) findViewById(R.id.progressBarFilters);
        Warning_cancelbtn = (Button) findViewById(R.id.filters_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.filters_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Filters);
        back_btn = (ImageButton) findViewById(R.id.Filters_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.Filters_True_Btn);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarFilters_Layout);

        // progress bar
        Warning_Panel.setVisibility(View.INVISIBLE);
        // The spinner and the warning panel start hidden; the tasks and ShowPop reveal them later.
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);

        //init size
        Filters_View_Icon_Size = getResources().getInteger(R.integer.Filters_View_Icon_Size);
        Filters_View_Icon_Round_Size = getResources().getInteger(R.integer.Filters_View_Icon_Round_Size);
        Filters_View_Icon_Stroke_Size = getResources().getInteger(R.integer.Filters_View_Icon_Stroke_Size);
        // seek bar range
        Filter_Opacity_Slider.setValueRange(0, 100, true);

        // class init
        myfilters = new Myfilters(this);
        sho_filters = new SHO_Filters();

        // Filters Buttons Init
        for (int i = 0; i < edit_buttons.Filters_Buttons_Ids.length; i++)
        {
            // Buttons are looked up through the id array, so button i always maps to filter i.
            Filters_Buttons[i] = (ImageButton) findViewById(edit_buttons.Filters_Buttons_Ids[i]);
        }


        //************************************************ Get Image From Edit *******************************************//

        if (getIntent().hasExtra("IMG"))
        {
            // The extra holds a file name rather than pixels; retrieveBitmap opens that file from
            // app-private storage. Every later step reads Original_Bitmap, so they all expect this
            // extra to be present.
            Original_Bitmap = retrieveBitmap("IMG");

            // Until a filter is chosen, both derived fields point at the original bitmap itself.
            Filtered_Bitmap_Opacity = Original_Bitmap;
            FINAL_BITMAP = Original_Bitmap;
            Icon_Filtered_Bitmap = commonStuff.ScaleSquare(Original_Bitmap);
            // ScaleSquare makes the source square, and the result is then resized to
            // Filters_View_Icon_Size on each side, without filtering.
            Icon_Filtered_Bitmap = Bitmap.createScaledBitmap(Icon_Filtered_Bitmap, Filters_View_Icon_Size, Filters_View_Icon_Size, false);

            BGimgView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), Original_Bitmap));
        }

        //************************************************ Get Image From Edit END ***************************************//
        ViewTreeObserver vto = BGimgView.getViewTreeObserver();
        // The view has no size until layout, so its measured size is read in the first pre-draw
        // pass; the listener removes itself so this runs only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                BGimgView.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = BGimgView.getMeasuredHeight();
                finalWidth = BGimgView.getMeasuredWidth();

                // imgV is centred over BGimgView at the same size and is given the original
                // stretched to exactly that width and height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                imgV.setLayoutParams(params);
                imgV.setImage(Bitmap.createScaledBitmap(Original_Bitmap, finalWidth, finalHeight, true));
                imgV.setAvailability(true);

                return true;
            }
        });


        //************************************************ On Filters Selected *******************************************//

        // On Filter button Click
        Filters_btns();


        Filter_Opacity_Slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener()
        {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue)
            {
                // Percent to alpha: 75 gives 191.25, truncated to 191, and 50 gives 127. Only
                // imgV's opacity changes here; no bitmap is recomputed.
                Filter_Opacity = (int) (newValue * 2.55);
                imgV.setOpacity(Filter_Opacity);
            }
        });


        //************************************************ On Filters Selected END ***************************************//

        back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back button goes through the same warning check as the system back key.
                onBackPressed();
            }
        });

        true_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The preview applies the slider opacity only inside imgV. The same opacity is
                // applied here before blending over the original, so the saved image matches what
                // was shown.
                // FINAL_BITMAP keeps the unblended image, so a retry after a failed save blends once.
                new SaveTask().execute(commonStuff.OverlayBitmap(Original_Bitmap, adjustOpacity(FINAL_BITMAP, imgV.getOpacity())));

            }
        });
        Warning_setbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A ticked box stores the flag that lets onBackPressed skip the panel next time;
                // commit writes it synchronously.
                if (checkBox.isChecked())
                {
                    SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
                    SharedPreferences.Editor sp_Edit = sp.edit();
                    sp_Edit.putBoolean("checkbox", true);

                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before onBackPressed is called, so this press closes the
                // activity whether or not the box was ticked.
                FinishActivityFlag = 1;
                onBackPressed();
            }
        });

        Warning_cancelbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel only hides the panel; FinishActivityFlag stays as it was, so the user
                // remains here.
                commonStuff.HidePop(Warning_Panel);
            }
        });

        // Every button first gets the same plain rounded icon, so FilterSelectedButton always
        // finds a BitmapDrawable background; IconsTask then replaces these one at a time.
        Bitmap RoundedIcon = sho_filters.roundCorner(commonStuff.ScaleSquare(Icon_Filtered_Bitmap), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
        for(int x = 0 ; x < edit_buttons.Filters_Buttons_Ids.length; x++)
        {
            Filters_Buttons[x].setBackground(new BitmapDrawable(getResources(), RoundedIcon));
        }
        new IconsTask().execute();

    }


    //************************************************ Filters *******************************************************//
    public Bitmap Filters_Choose(Bitmap bm, int n)
    {
        // Maps a button index to the Myfilters method applied to bm. Case 0 returns
        // Original_Bitmap whatever bm is, so IconsTask handles index 0 itself instead of calling
        // here.
        Bitmap Filterd = null;

        switch (n)
        {
            case 0:
                Filterd = Original_Bitmap;
                break;
            case 1:
                Filterd = myfilters.Filter_1(bm);
                break;
            case 2:
                Filterd = myfilters.Filter_2(bm);
                break;
            case 3:
                Filterd = myfilters.Filter_3(bm);
                break;
            case 4:
                Filterd = myfilters.Filter_4(bm);
                break;
            case 5:
                Filterd = myfilters.Filter_5(bm);
                break;
            case 6:
                Filterd = myfilters.Filter_6(bm);
                break;
            case 7:
                Filterd = myfilters.Filter_7(bm);
                break;
            case 8:
                Filterd = myfilters.Filter_8(bm);
                break;
            case 9:
                Filterd = myfilters.Filter_9(bm);
                break;
            case 10:
                Filterd = myfilters.Filter_10(bm);
                break;
            case 11:
                Filterd = myfilters.Filter_11(bm);
                break;
            case 12:
                Filterd = myfilters.Filter_12(bm);
                break;
            case 13:
                Filterd = myfilters.Filter_13(bm);
                break;
            case 14:
                Filterd = myfilters.Filter_14(bm);
                break;
            case 15:
                Filterd = myfilters.Filter_15(bm);
                break;
            case 16:
                Filterd = myfilters.Filter_16(bm);
                break;
            case 17:
                Filterd = myfilters.Filter_17(bm);
                break;
            case 18:
                Filterd = myfilters.Filter_18(bm);
                break;
            case 19:
                Filterd = myfilters.Filter_19(bm);
                break;
            case 20:
                Filterd = myfilters.Filter_20(bm);
                break;
            case 21:
                Filterd = myfilters.Filter_21(bm);
                break;
            case 22:
                Filterd = myfilters.Filter_22(bm);
                break;
            case 23:
                Filterd = myfilters.Filter_23(bm);
                break;
            case 24:
                Filterd = myfilters.Filter_24(bm);
                break;
            case 25:
                Filterd = myfilters.Filter_25(bm);
                break;
            case 26:
                Filterd = myfilters.Filter_26(bm);
                break;
            case 27:
                Filterd = myfilters.Filter_27(bm);
                break;
            case 28:
                Filterd = myfilters.Filter_28(bm);
                break;
            case 29:
                Filterd = myfilters.Filter_29(bm);
                break;
            case 30:
                Filterd = myfilters.Filter_30(bm);
                break;
            case 31:
                Filterd = myfilters.Filter_31(bm);
                break;
            case 32:
                Filterd = myfilters.Filter_32(bm);
                break;
            case 33:
                Filterd = myfilters.Filter_33(bm);
                break;
            case 34:
                Filterd = myfilters.Filter_34(bm);
                break;
            case 35:
                Filterd = myfilters.Filter_35(bm);
                break;
            case 36:
                Filterd = myfilters.Filter_36(bm);
                break;
        }
        // Any n outside 0 to 36 returns null.
        return Filterd;
    }
    //************************************************ Filters END ***************************************************//


    public void OnFilterClicked()
    {
        Thread_Flag = 0;
        onFilterChange();

        // Each new filter starts at 75 percent strength; the checks below change that to 100 for
        // filters 33 and 31 and to 50 for filters 14 and 5.
        Filter_Opacity_Slider.setValue(75, false);

        if (Filter_ID == 33)
        {
            Filter_Opacity_Slider.setValue(100, false);
        }
        if (Filter_ID == 14)
        {
            Filter_Opacity_Slider.setValue(50, false);
        }
        if (Filter_ID == 31)
        {
            Filter_Opacity_Slider.setValue(100, false);
        }
        if (Filter_ID == 5)
        {
            Filter_Opacity_Slider.setValue(50, false);
        }

    }


    public void onFilterChange()
    {
       // Each call starts its own task, which reads Filter_ID and writes the shared bitmap fields.
       new FilterImageTask().execute();
    }


    public void Filters_btns()
    {
        for (int x = 0; x < Filters_Buttons.length; x++)
        {
            // b is a final copy of the loop index, so each listener keeps its own button index.
            final int b = x;
            Filters_Buttons[b].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Filter_ID is stored before the task starts, because the task reads it on its
                    // background thread.
                    Filter_ID = b;

                    // Set Icon
                    FilterSelectedButton(Filter_ID);

                    OnFilterClicked();
                }
            });
        }
    }


    public void FilterSelectedButton(int ID)
    {
        // Every overlay is cleared first, so only the chosen button shows the selected look.
        for(int x = 0 ; x < Filters_Buttons.length ; x++){
            Filters_Buttons[x].setImageBitmap(null);
        }
        // The label is drawn over the button's current background: the filtered preview if
        // IconsTask has set it, otherwise the placeholder from onCreate.
        Bitmap bitmap = ((BitmapDrawable) Filters_Buttons[ID].getBackground()).getBitmap();
        Filters_Buttons[ID].setImageBitmap(Selected_Filter_Icon_Shape(bitmap , edit_buttons.Filters_Buttons_Colors[ID], edit_buttons.Filters_Buttons_Names[ID]));
    }

    public Bitmap retrieveBitmap(String nameOfKey)
    {
        Bitmap bm = null;
        // The file name comes from the intent extra, matching how sendBitmap hands images on. Any
        // read error is printed and null is returned, and BitmapFactory also returns null for data
        // it cannot decode.
        String filename = getIntent().getStringExtra(nameOfKey);
        try
        {
            FileInputStream is = this.openFileInput(filename);

            bm = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bm;

    }

    public Bitmap ScaleDownBitmap(Bitmap bm)
    {
        Bitmap bitmap;
        // The longer side becomes 1280 and the other keeps the ratio: 4000 by 3000 gives a ratio
        // of 0.75 and a result of 1280 by 960. Square and portrait images take the else branch,
        // and images smaller than 1280 are enlarged.
        int MaxLenght = 1280;

        float w = bm.getWidth();
        float h = bm.getHeight();

        if (w > h)
        {
            float ratio = h / w;
            bitmap = Bitmap.createScaledBitmap(bm, MaxLenght, (int) (MaxLenght * ratio), false);
        }
        else
        {
            float ratio = w / h;
            bitmap = Bitmap.createScaledBitmap(bm, (int) (MaxLenght * ratio), MaxLenght, false);
        }
        return bitmap;
    }

    public Bitmap Filter_Icon_Shape(Bitmap src, int Color, String FilterName)
    {
        Bitmap bitmap = NameOnFilterIcon(src, Color, FilterName);
        // Unselected button look: the name on a coloured bottom bar, then squared and given
        // rounded corners.
        return sho_filters.roundCorner(commonStuff.ScaleSquare(bitmap), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }

    public Bitmap Selected_Filter_Icon_Shape(Bitmap src, int Color, String FilterName)
    {
        Bitmap bitmap = SelectedNameOnFilterIcon(src, Color, FilterName);
        // Selected button look: the whole icon is tinted with the name in the middle, then squared
        // and rounded.
        return sho_filters.roundCorner(commonStuff.ScaleSquare(bitmap), Filters_View_Icon_Round_Size, Filters_View_Icon_Stroke_Size);
    }

    public Bitmap SelectedNameOnFilterIcon(Bitmap src, int color, String FilterName)
    {
        Bitmap dst;
        // A mutable copy is needed because a Canvas can only draw into a mutable bitmap; the
        // button's background bitmap stays unchanged.
        dst = src.copy(src.getConfig(), true);
        Canvas canvas = new Canvas(dst);

        Paint paint = new Paint();
        paint.setColor(color);


        // The radius equals the full width, so on a square icon the circle reaches past every
        // corner and fills the whole icon with the button colour.
        canvas.drawCircle((src.getWidth() / 2), src.getHeight() / 2, src.getWidth(), paint);
        paint.setColor(Color.WHITE); // Text Color
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(determineMaxTextSize(FilterName, (float) (src.getWidth() * 0.5)));

        // The text is sized to about half the icon width, with its baseline at two thirds of the
        // height: on a 90 px icon, 45 + 15 = 60.
        canvas.drawText(FilterName, (src.getWidth() / 2), src.getHeight() / 2 + (src.getHeight() / 6), paint);

        return dst;
    }


    public Bitmap NameOnFilterIcon(Bitmap src, int color, String FilterName)
    {
        Bitmap dst;
        dst = src.copy(src.getConfig(), true);
        Canvas canvas = new Canvas(dst);

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(255);

        // The bar covers the bottom third: on a 90 px icon it runs from y = 60 to 90.
        canvas.drawRect(0, src.getHeight() - src.getHeight() / 3, src.getWidth(), src.getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(determineMaxTextSize(FilterName, (float) (src.getWidth() * 0.25)));

        // The text is sized to about a quarter of the width, with its baseline at 90 - 15 = 75 on
        // a 90 px icon, inside the bar.
        canvas.drawText(FilterName, (src.getWidth() / 2), src.getHeight() - (src.getHeight() / 6), paint);

        return dst;
    }


    private int determineMaxTextSize(String text, float maxWidth)
    {
        // The size grows by 1 until the text width reaches maxWidth, and that first size is
        // returned, so the text can be up to one step wider than maxWidth; the result is at least
        // 1.
        int size = 0;
        Paint paint = new Paint();

        do
        {
            paint.setTextSize(++size);
        }
        while (paint.measureText(text) < maxWidth);

        return size;
    }


    public Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        // Draws onto a blank bitmap of the same size with the paint's alpha, so each pixel's alpha
        // is scaled by opacity/255: 255 gives a plain copy and 128 about halves it. The input is
        // left unchanged.
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }


    @Override
    public void onBackPressed()
    {
        SharedPreferences sp = getSharedPreferences("pixture", MODE_PRIVATE);
        // This preference is written by the warning panel's set button when its box is ticked.
        if (sp.getBoolean("checkbox", false))
        {
            FinishActivityFlag = 1;
        }
        else
        {
            // Without the preference, the panel is shown and the activity stays; its set button
            // then sets the flag and calls this method again.
            commonStuff.ShowPop(Warning_Panel);
        }
        if(FinishActivityFlag == 1)
        {
        super.onBackPressed();
        // A slide animation replaces the default one for this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        }
    }

    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey)
    {
        try
        {
            // A fixed name, so each save overwrites the previous file; PNG is lossless, and the
            // quality value 100 is ignored for it.
            String filename = "bitmap.png";
            FileOutputStream stream = this.openFileOutput(filename, MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            //Cleanup

            stream.close();

            // bmp is recycled here, so the caller must not draw it after this call. From SaveTask
            // that bitmap is the blend the ✓ button made.
            bmp.recycle();

            //Pop intent
            Intent in1 = new Intent(this, act);
            // Only the file name travels in the intent, in the same form that retrieveBitmap
            // reads.
            in1.putExtra(nameOfKey, filename);
            startActivity(in1);
        }
        catch (Exception e)
        {
            // On any failure the trace is printed and the method returns before either activity is
            // finished.
            e.printStackTrace();
            return;
        }
        // Reached only when the file was written. It finishes both the Edit activity and this one.
        overridePendingTransition(0, 0);
        Edit.Edit_Activity.finish();
        finish();
    }


    private byte[] BitmapToByte(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private Bitmap DoIcons(Bitmap bm, int x)
    {
        // Labels and rounds an icon that has already been filtered for button x.
        return Filter_Icon_Shape(bm, edit_buttons.Filters_Buttons_Colors[x], edit_buttons.Filters_Buttons_Names[x]);
    }

@Override
protected void onDestroy() {
        super.onDestroy();
    }

///////////////////////////////////////////////////////////////////////
//                     AsyncTasks                                    //
///////////////////////////////////////////////////////////////////////

private class FilterImageTask extends AsyncTask<Void, Void, Bitmap> {

    @Override
    protected void onPostExecute(Bitmap o)
    {
        super.onPostExecute(o);
        // Scaled to the measured preview size, or to 100 by 100 if layout has not been measured
        // yet.
        imgV.setEffectedImage(Bitmap.createScaledBitmap(o, finalWidth, finalHeight, true) );
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPreExecute()
    {
        progressBar.start();
        // Runs on the UI thread before the background work, so the spinner shows while the
        // full-size filter runs.
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        // Choose Filter
        Filtered_Bitmap = Filters_Choose(Original_Bitmap, Filter_ID);

        // Adjust Opacity
        Filtered_Bitmap_Opacity = adjustOpacity(Filtered_Bitmap, 255);

        // Overlay Filtered Bitmap with Original Bitmap
        FINAL_BITMAP = commonStuff.OverlayBitmap(Original_Bitmap, Filtered_Bitmap_Opacity);
        // The same bitmap is kept in FINAL_BITMAP for the ✓ button and returned for the preview.
        return FINAL_BITMAP;
    }
}

private class FilterOpacityTask extends AsyncTask<Void, Void, Bitmap>{

    @Override
    protected void onPostExecute(Bitmap o)
    {
        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        // Adjust Opacity
        Filtered_Bitmap_Opacity = adjustOpacity(Filtered_Bitmap, Filter_Opacity);

        // Combine Filtered Bitmap with Original Bitmap
        FINAL_BITMAP = sho_filters.ProcessingBitmap(Original_Bitmap, Filtered_Bitmap_Opacity, 9);
        return FINAL_BITMAP;
    }
}

private class IconsTask extends AsyncTask<Bitmap, Integer, Void>{

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        // Clearing the list drops its references; the buttons keep their icons through their
        // drawables.
        Icons_List.clear();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected Void doInBackground(Bitmap... params)
    {

        for (int x = 0; x < Filters_Buttons.length; x++)
        {
            // Set Icons
                if (x == 0)
                { // x == 0 is Original Photo
                    Icons_List.add( Filter_Icon_Shape(Icon_Filtered_Bitmap, edit_buttons.Filters_Buttons_Colors[x], edit_buttons.Filters_Buttons_Names[x]) );
                }
                else
                {
                    // Other indices filter the small icon first, then label and round it.
                    Icons_List.add( DoIcons(Filters_Choose(Icon_Filtered_Bitmap, x), x) );
                }
                // Hands the index to the UI thread, where onProgressUpdate sets that button's
                // background from Icons_List.
                publishProgress(x);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        Filters_Buttons[progress[0]].setBackground(new BitmapDrawable(getResources(), Icons_List.get(progress[0])));
    }
}

//////////////////////////////////////////////////////
//                  SaveTask                        //
//////////////////////////////////////////////////////
private class SaveTask extends AsyncTask<Bitmap, Void, Void>{

    @Override
    protected void onPreExecute()
    {
        progressBar.start();
        // Shown for the save; sendBitmap finishes the activity when the save succeeds.
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected Void doInBackground(Bitmap... params)
    {
        // Removes the Native extra from Edit's stored intent before Edit is started again.
        if(Edit.Edit_Intent.hasExtra("Native") ) {
            Edit.Edit_Intent.removeExtra("Native");
        }
        // params[0] is the blend made by the ✓ button; sendBitmap writes and recycles it, starts
        // Edit, and on success finishes both activities.
        sendBitmap(params[0],Edit.class,"IMG");
        return null;
    }
}

}
