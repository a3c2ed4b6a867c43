package com.galnovik.sho.pixture.Actions;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerZoomTestTest {

    @Test
    public void showsTheStickerWithIconsSwapsAndFadesIt() throws Exception {
        StickerZoomTest activity = Robolectric.buildActivity(StickerZoomTest.class).setup().get();
        StickerView view = activity.findViewById(R.id.Test_sticker_view);
        TestSupport.waitFor(() -> view.getWidth() > 0);
        int w = view.getWidth(), h = view.getHeight(), s = Math.min(w, h) / 4;
        // The red emoji, centred in half the view, with icons at three corners (not left-bottom).
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(0xffdf1f2c, shown.getPixel(w / 2, h / 2));
        int iconEdge = (int) (13 * activity.getResources().getDisplayMetrics().density);
        assertEquals(0x99, Color.alpha(shown.getPixel(w / 2 - s - iconEdge, h / 2 - s)));
        assertEquals(0x99, Color.alpha(shown.getPixel(w / 2 + s + iconEdge, h / 2 - s)));
        assertEquals(0x99, Color.alpha(shown.getPixel(w / 2 + s + iconEdge, h / 2 + s)));
        assertEquals(0, Color.alpha(shown.getPixel(w / 2 - s - iconEdge, h / 2 + s)));

        activity.findViewById(R.id.Test_btn).performClick();
        assertEquals(0xff661fdf, view.createBitmap().getPixel(w / 2, h / 2));

        // Slider 40 gives alpha 2.5 * 40 = 100.
        ((Slider) activity.findViewById(R.id.Test_Seek)).setValue(40, false);
        assertEquals(100, Color.alpha(view.createBitmap().getPixel(w / 2, h / 2)), 1);
    }
}
