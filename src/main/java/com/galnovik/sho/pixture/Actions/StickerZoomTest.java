/*
 * Test screen that shows one sticker in a StickerView with delete, zoom and flip-horizontal icons,
 * then swaps it on user input. The button puts in a new drawable sticker, and the slider rebuilds
 * a sticker from the preloaded bitmap bm faded by adjustOpacity. bm is loaded in onCreate before
 * the listeners are set, since the slider listener reads it on every move.
 */
package com.galnovik.sho.pixture.Actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.rey.material.widget.Slider;
import com.galnovik.sho.pixture.R;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.util.Arrays;

public class StickerZoomTest extends AppCompatActivity {
    private Button btn;
    private StickerView stickerView;
    private DrawableSticker sticker;
    private Slider slider;
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_zoom_test);
        stickerView = (StickerView) findViewById(R.id.Test_sticker_view);
        btn = (Button) findViewById(R.id.Test_btn);
        slider = (Slider) findViewById(R.id.Test_Seek);


        // Each icon pairs a drawable with an event object that the StickerView runs when that icon
        // is touched.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

       bm = BitmapFactory.decodeResource(getResources(), R.drawable.character);
                stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));

        sticker = new DrawableSticker(getResources().getDrawable(R.drawable.emoji) );
        stickerView.addSticker(sticker);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // This local sticker shadows the field, so the field still refers to the earlier
               // sticker after a button press.
               Sticker sticker = new DrawableSticker(getResources().getDrawable(R.drawable.character));

                stickerView.replace(sticker);
            }
        });
        slider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {

                 // The slider value is scaled by 2.5 and truncated to an alpha; value 40 gives
                 // 100, so pixels keep about 39% of their alpha.
                 sticker = new DrawableSticker( new BitmapDrawable(getResources(), adjustOpacity(bm,(int) (2.5 * newValue))));
                stickerView.replace(sticker);
            }
        });

    }


    /**
     * Multiplies every pixel's alpha by opacity/255. A mutable input is changed in place and
     * returned; an immutable one is first copied to a mutable ARGB_8888 bitmap, leaving the input
     * as it was.
     */
    public Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Only the low 8 bits are kept and shifted into the alpha byte, so 255 gives 0xFF000000
        // and 256 wraps to 0.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the existing colours and scales their alpha by the source alpha, so the RGB
        // part of colour has no effect.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }
}
