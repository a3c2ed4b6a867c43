/*
 * Lets the user place text stickers over an image and hands the combined picture back to the Edit
 * screen. onCreate reads the image from a private file named in the intent and resizes it. Once
 * the image view has been measured, it makes the sticker view match the view's size. Four tool
 * buttons switch between a font grid, a colour grid and a style grid. The style grid and the set
 * button each turn the typed text into a bitmap sticker. The confirm button flattens the stickers,
 * scales them to the image and overlays them, then a background task saves a PNG and starts Edit.
 * Back presses go through a warning panel that can be turned off for good through a
 * shared-preferences flag.
 */
package com.galnovik.sho.pixture.Text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.galnovik.sho.pixture.Draw.Color_Adapter;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Sticker.Sticker_lib.StickerView;
import com.galnovik.sho.pixture.Util.CommonStuff;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Holds every view and every piece of state the anonymous listeners share, so all of them are
 * wired once in onCreate and then act on these fields.
 */
public class AddText extends Activity {
    private FrameLayout.LayoutParams params;
    private InputMethodManager keyboard;
    private EditText editText;
    private ImageButton back_color_picker_btn, Fonts_btn, Color_btn_Font_btn;
    private ProgressView progressBar;
    private FrameLayout progressBarLayout;
    private GridView Style_Grid, Fonts_Grid, Color_Grid;
    private ImageButton Stroke_btn;
    private ImageButton Key_btn;
    private LinearLayout Text_screen, Stroke_screen;
    private ImageButton Down_btn;
    /**
     * Original_bitmap is the resized base image and sets the output size. Stickers_Bitmap is the
     * flattened sticker layer, which is stretched to Original_bitmap's dimensions before the
     * overlay.
     */
    private Bitmap Stickers_Bitmap, Original_bitmap;
    private ImageButton true_btn, back_btn;
    private ImageView imgv;
    private ImageButton set_btn, Add_btn;
    private StickerView iv_sticker;
    /**
     * Measured size of imgv after its first layout pass. Both are 0 until the pre-draw listener
     * runs.
     */
    private int finalHeight, finalWidth;
    private Button Warning_cancelbtn;
    private Button Warning_setbtn;
    private CheckBox checkBox;
    private LinearLayout Warning_Panel;
    private LinearLayout Color_wheel;
    private ColorPicker picker;
    private SVBar svBar;
    /**
     * 0 means a back press only shows the warning; 1 lets onBackPressed finish. It is set to 1 by
     * the saved preference or by confirming the warning, and nothing in this class sets it back to
     * 0.
     */
    private int FinishActivityFlag = 0;
    /**
     * Shared by Style_Adapter and the style-grid click, so a style's preview and the sticker it
     * adds come from the same call with the same position.
     */
    private Text_Styles text_styles = new Text_Styles(this);
    private CommonStuff commonStuff = new CommonStuff();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);


        Text_screen = (LinearLayout) findViewById(R.id.Text_screen);
        Color_wheel = (LinearLayout) findViewById(R.id.Color_wheel);
        Stroke_screen = (LinearLayout) findViewById(R.id.Text_Stroke_screen);
        Warning_Panel = (LinearLayout) findViewById(R.id.Text_warning_panel);
        progressBar = (ProgressView) findViewById(R.id.progressBarText);
        imgv = (ImageView) findViewById(R.id.Txt_imgv);
        editText = (EditText) findViewById(R.id.Text_EditTxt);
        picker = (ColorPicker) findViewById(R.id.picker);
        svBar = (SVBar) findViewById(R.id.svbar);
        Color_Grid = (GridView) findViewById(R.id.Color_Grid);
        Style_Grid = (GridView) findViewById(R.id.Text_Style_Grid);
        Fonts_Grid = (GridView) findViewById(R.id.Fonts_Grid);
        Warning_cancelbtn = (Button) findViewById(R.id.Text_warning_closebtn);
        Warning_setbtn = (Button) findViewById(R.id.Text_warning_setbtn);
        checkBox = (CheckBox) findViewById(R.id.Warning_CheckBox_Text);
        set_btn = (ImageButton) findViewById(R.id.Text_screen_set_btn);
        Add_btn = (ImageButton) findViewById(R.id.text_Addbtn);
        Fonts_btn = (ImageButton) findViewById(R.id.Text_screen_Font_btn);
        Color_btn_Font_btn = (ImageButton) findViewById(R.id.Text_screen_Color_btn);
        back_btn = (ImageButton) findViewById(R.id.Text_Back_Btn);
        true_btn = (ImageButton) findViewById(R.id.Text_True_Btn);
        Down_btn = (ImageButton) findViewById(R.id.Text_screen_down_btn);
        back_color_picker_btn = (ImageButton) findViewById(R.id.back_text_colorpicker);
        Key_btn = (ImageButton) findViewById(R.id.Text_screen_Key_btn);
        Stroke_btn = (ImageButton) findViewById(R.id.Text_screen_Stroke_btn);
        iv_sticker = (StickerView) findViewById(R.id.Text_Sticker);
        imgv = (ImageView) findViewById(R.id.Txt_imgv);
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarText_Layout);

        picker.setShowOldCenterColor(false);
        // Linking the SV bar means saturation and value changes feed into picker.getColor(), which
        // the colour listener reads.
        picker.addSVBar(svBar);

        // Start state: every tool panel and the text panel are hidden, so only the Add button can
        // open the text panel. The warning uses INVISIBLE, so it keeps its layout space.
        Color_wheel.setVisibility(View.GONE);
        Color_Grid.setVisibility(View.GONE);
        Style_Grid.setVisibility(View.GONE);
        Fonts_Grid.setVisibility(View.GONE);
        Text_screen.setVisibility(View.GONE);
        Warning_Panel.setVisibility(View.INVISIBLE);
        progressBar.stop();
        progressBarLayout.setVisibility(View.INVISIBLE);
        // The keyboard tool starts highlighted, which matches the keyboard request at the end of
        // onCreate.
        Key_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);


        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (getIntent().hasExtra("IMG")) {

            Original_bitmap = retrieveBitmap("IMG");
            // Only images narrower than the screen are scaled up, keeping the aspect ratio. For
            // example, 540x720 on a 1080-pixel screen gives a ratio of 2.0 and a result of
            // 1080x1440. Wider images pass through unchanged before ScaleDownBitmap.
            if (Original_bitmap.getWidth() < screenWidth) {
                float ratio = (float) screenWidth / Original_bitmap.getWidth();
                Original_bitmap = Bitmap.createScaledBitmap(Original_bitmap, (int) (Original_bitmap.getWidth() * ratio),
                        (int) (Original_bitmap.getHeight() * ratio), false);
            }
            // Whatever ScaleDownBitmap returns becomes the base image, and its width and height
            // are the final output size used by the confirm button.
            Original_bitmap = commonStuff.ScaleDownBitmap(Original_bitmap);
            imgv.setImageBitmap(Original_bitmap);
            ViewTreeObserver vto = imgv.getViewTreeObserver();
            // Measured sizes are 0 before layout, so sizing waits for the first pre-draw. The
            // listener removes itself, so it runs only once.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imgv.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalHeight = imgv.getMeasuredHeight();
                    finalWidth = imgv.getMeasuredWidth();
                    // Centred, so the sticker view sits exactly over the centered image area.
                    params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
                    iv_sticker.setLayoutParams(params);
                    return true;
                }
            });


        }
        Fonts_Grid.setAdapter(new Text_Adapter());

        Fonts_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The asset name is built from the grid position, the same way Text_Adapter names
                // its previews, so the font clicked is the font shown. A new Style_Adapter is set
                // afterwards so the style previews are redrawn with the new typeface, because they
                // read editText.getTypeface().
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font_" + position + ".ttf");
                editText.setTypeface(face);
                Style_Grid.setAdapter(new Style_Adapter());
            }
        });

        Color_Grid.setAdapter(new Color_Adapter(this));

        Color_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position is used directly as an index into commonStuff.colors, and that
                // string is parsed into the text colour.
                editText.setTextColor(Color.parseColor(commonStuff.colors[position]));
            }
        });


        Style_Grid.setAdapter(new Style_Adapter());

        Style_Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Blank or whitespace-only text adds nothing, and the text panel stays open.
                if (!editText.getText().toString().trim().isEmpty()) {


                    // The position is the same index the style preview used, so the added
                    // sticker matches its thumbnail.
                    iv_sticker.addSticker(text_styles.Text_Styles_Array(position, editText.getText().toString(), editText.getTypeface()));
                    // After a sticker is added, the text panel closes, the Add button slides back
                    // in and the keyboard is dismissed.
                    commonStuff.HideBar(Text_screen);
                    YoYo.with(Techniques.SlideInUp).duration(500).playOn(Add_btn);
                    Add_btn.setVisibility(View.VISIBLE);
                    keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);


                }
            }
        });


        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                // The callback argument is ignored; the picker's current colour is read and
                // applied to the text as the wheel moves.
                int color = picker.getColor();

                editText.setTextColor(color);
            }
        });

        back_color_picker_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the colour wheel back out for the preset colour grid.
                YoYo.with(Techniques.SlideOutRight).duration(500).playOn(Color_wheel);
                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(Color_Grid);
                Color_Grid.setVisibility(View.VISIBLE);
            }
        });


        // All four tool buttons follow one pattern: hide the keyboard, tint their own icon, clear
        // the other three tints and show only their own panel. This one shows the style grid.
        Stroke_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                Stroke_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);
                Fonts_btn.getDrawable().clearColorFilter();
                Color_btn_Font_btn.getDrawable().clearColorFilter();
                Key_btn.getDrawable().clearColorFilter();
                Fonts_Grid.setVisibility(View.GONE);
                Color_wheel.setVisibility(View.GONE);
                Color_Grid.setVisibility(View.GONE);
                Style_Grid.setVisibility(View.VISIBLE);


            }

        });
        // Same pattern; this button shows the preset colour grid.
        Color_btn_Font_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                Color_btn_Font_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);
                Fonts_btn.getDrawable().clearColorFilter();
                Stroke_btn.getDrawable().clearColorFilter();
                Key_btn.getDrawable().clearColorFilter();
                Color_Grid.setVisibility(View.VISIBLE);
                Fonts_Grid.setVisibility(View.GONE);
                Color_wheel.setVisibility(View.GONE);
                Style_Grid.setVisibility(View.GONE);


            }
        });
        // Same pattern; this button shows the font grid.
        Fonts_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                Fonts_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);
                Color_btn_Font_btn.getDrawable().clearColorFilter();
                Stroke_btn.getDrawable().clearColorFilter();
                Key_btn.getDrawable().clearColorFilter();
                Fonts_Grid.setVisibility(View.VISIBLE);
                Color_wheel.setVisibility(View.GONE);
                Color_Grid.setVisibility(View.GONE);
                Style_Grid.setVisibility(View.GONE);
            }
        });
        // Renders the plain text, in the current typeface and colour, into a bitmap sticker.
        // Bounds are measured at 200px but the text is drawn at 150px, so the glyphs fit inside
        // with room to spare. For example, bounds of 600x140 give a 700x210 bitmap. Math.max keeps
        // the height at least 1, which createBitmap needs.
        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!editText.getText().toString().trim().isEmpty()) {

                    keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(200);
                    paint.setTypeface(editText.getTypeface());
                    Rect result = new Rect();
                    paint.getTextBounds(editText.getText().toString(), 0, editText.getText().toString().length(), result);
                    // create bitmap
                    Bitmap bm = Bitmap.createBitmap(result.width() + 100, Math.max(1, result.height() + result.height() / 2), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);  // Create a new canvas with the bitmap
                    paint.setTextSize(150);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(editText.getCurrentTextColor());
                    // With Align.CENTER, x is the horizontal centre: 350 in the example above. y
                    // is the baseline, placed at the height measured at 200px.
                    canvas.drawText(editText.getText().toString(), (result.width() + 100) / 2, result.height(), paint);
                    iv_sticker.addSticker(bm);
                    YoYo.with(Techniques.SlideOutRight).duration(500).playOn(Text_screen);
                    // Only composing spans are cleared; the typed text stays in the field, so it
                    // can be added again or restyled.
                    editText.clearComposingText();

                    YoYo.with(Techniques.SlideInUp).duration(500).playOn(Add_btn);
                    Add_btn.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the keyboard and hides every panel with INVISIBLE instead of GONE, so the panels
        // keep their layout space under the keyboard.
        Key_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Key_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.SRC_IN);
                Color_btn_Font_btn.getDrawable().clearColorFilter();
                Stroke_btn.getDrawable().clearColorFilter();
                Fonts_btn.getDrawable().clearColorFilter();
                keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                Fonts_Grid.setVisibility(View.INVISIBLE);
                Color_wheel.setVisibility(View.INVISIBLE);
                Color_Grid.setVisibility(View.INVISIBLE);
                Style_Grid.setVisibility(View.INVISIBLE);

            }
        });

        // Closes the text panel without adding a sticker and brings the Add button back.
        Down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(Add_btn);

                YoYo.with(Techniques.SlideOutDown).duration(500).playOn(Text_screen);
                Add_btn.setVisibility(View.VISIBLE);
            }
        });

        // Opens the text panel and requests the keyboard; the Add button slides out while the
        // panel is open.
        Add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.SlideOutDown).duration(500).playOn(Add_btn);

                YoYo.with(Techniques.Landing).duration(500).playOn(Text_screen);
                Text_screen.setVisibility(View.VISIBLE);
                keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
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


                // The sticker layer is stretched, with filtering, to the base image's exact size,
                // so sticker positions map proportionally onto the image. The overlay is built on
                // the UI thread, and only saving happens in SendTask.
                Stickers_Bitmap = iv_sticker.createBitmap();
                Stickers_Bitmap = Bitmap.createScaledBitmap(Stickers_Bitmap, Original_bitmap.getWidth(), Original_bitmap.getHeight(), true);
                new SendTask().execute(commonStuff.OverlayBitmap(Original_bitmap, Stickers_Bitmap));


            }

        });

        Warning_setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticked checkbox stores "checkbox" = true under "pixture", so later back
                // presses skip the warning. commit writes it before the finish below reads it.
                if (checkBox.isChecked()) {
                    SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);

                    SharedPreferences.Editor sp_Edit = sp.edit();

                    sp_Edit.putBoolean("checkbox", true);
                    sp_Edit.commit();
                }
                commonStuff.HidePop(Warning_Panel);
                // The flag is set before onBackPressed is called, so that call finishes the
                // activity even when the checkbox was left unticked.
                FinishActivityFlag = 1;
                onBackPressed();

            }
        });

        Warning_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; the flag stays as it was, so the activity remains open.
                commonStuff.HidePop(Warning_Panel);
            }
        });
        Add_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tints the icon while it is pressed and clears the tint on release. Returning
                // false lets the click listener still fire.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Add_btn.getDrawable().setColorFilter(Color.parseColor("#f9764d"), PorterDuff.Mode.MULTIPLY);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Add_btn.getDrawable().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Decodes the image saved under the file name that the intent stores for nameOfKey, from
     * app-private storage. It returns null if the file can't be opened or decoded, since any
     * exception is only printed.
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

    /**
     * If the saved preference is true, the activity finishes at once with a slide animation.
     * Otherwise the warning is shown and the activity stays, unless the flag was already set to 1.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences sp = getSharedPreferences("pixture", Context.MODE_PRIVATE);
        if (sp.getBoolean("checkbox", false)) {
            FinishActivityFlag = 1;

        } else {
            commonStuff.ShowPop(Warning_Panel);
        }
        if (FinishActivityFlag == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Writes bmp as a PNG (quality is ignored for PNG) to the fixed private file "bitmap.png",
     * overwriting any earlier one. It then recycles bmp, so the caller must not use it again, and
     * starts act with the file name under nameOfKey, the same form retrieveBitmap reads.
     */
    public void sendBitmap(Bitmap bmp, Class act, String nameOfKey) {
        try {
            String filename = "bitmap.png";
            FileOutputStream stream = openFileOutput(filename, Context.MODE_PRIVATE);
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
        // A failed write or start returns above, so both the old Edit activity and this one stay.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Closes the Edit activity held in Edit's static field together with this one, so the
        // newly started Edit replaces both.
        Edit.Edit_Activity.finish();
        finish();
    }


    /**
     * Shows the progress overlay while the composite is saved and Edit is started. The String
     * result is always null and only ends the task.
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
            // Removes the "Native" extra from the intent held in Edit's static field, if present,
            // before the image is sent.
            if (Edit.Edit_Intent.hasExtra("Native")) {
                Edit.Edit_Intent.removeExtra("Native");
            }
            sendBitmap(params[0], Edit.class, "IMG");
            return null;
        }


    }

    /**
     * Font previews: a fixed 18 items, where item i uses fonts/font_i.ttf. convertView is never
     * reused, so every call inflates a new view and loads the typeface from assets again.
     */
    class Text_Adapter extends BaseAdapter {


        @Override
        public int getCount() {
            return 18;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View V = inflater.inflate(R.layout.text_view, parent, false);

            TextView tv = (TextView) V.findViewById(R.id.text_view);
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font_" + position + ".ttf");
            tv.setTypeface(face);
            return V;
        }
    }

    /**
     * Style previews: a fixed 17 items, so Text_Styles_Array must accept positions 0 to 16. Each
     * item renders "Abc" in the text field's current typeface and is rebuilt on every call, just
     * like the font grid.
     */
    class Style_Adapter extends BaseAdapter {


        @Override
        public int getCount() {
            return 17;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View V = inflater.inflate(R.layout.img_item, parent, false);
            ImageView imgv = (ImageView) V.findViewById(R.id.img_item);
            View dot_img = V.findViewById(R.id.dot_img_item);
            dot_img.setVisibility(View.INVISIBLE);

            imgv.setImageBitmap(text_styles.Text_Styles_Array(position, "Abc", editText.getTypeface()));

            return V;
        }
    }

}
