package com.galnovik.sho.pixture.SquarFit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquarFitTest {

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void putsThePhotoOnASquareBlurPatternOrColourAndHandsItToEdit() throws Exception {
        Edit edit = Robolectric.buildActivity(Edit.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.Edit_imgV)).getDrawable() != null);
        edit.findViewById(R.id.Edit_SquarFit_Btn).performClick();
        SquarFit fit = Robolectric.buildActivity(SquarFit.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ImageView preview = fit.findViewById(R.id.SquarFit_Blur_ImgV);

        // 1280 x 640 photo centred on a 1280 square; 20 px left of the red/blue edge the blur mixes in blue.
        TestSupport.waitFor(() -> Color.blue(shown(preview).getPixel(600, 10)) > 20);
        assertEquals(1280, shown(preview).getHeight());
        assertEquals(Color.RED, shown(preview).getPixel(600, 330));

        Slider slider = fit.findViewById(R.id.SquarFit_Blur_Slider);
        // Blur 1 when the finger lifts: the edge stays sharp.
        slider.setValue(1, false);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.waitFor(() -> shown(preview).getPixel(600, 10) == Color.RED);
        assertEquals(Color.RED, shown(preview).getPixel(600, 10));

        fit.findViewById(R.id.SquareFit_patterns_btn).performClick();
        ((GridView) fit.findViewById(R.id.SquareFit_pattern_Grid)).performItemClick(null, 0, 0);
        Bitmap tile = BitmapFactory.decodeResource(fit.getResources(), R.drawable.patt_0);
        TestSupport.waitFor(() -> shown(preview).getPixel(10, 14) == tile.getPixel(5, 7));
        assertEquals(tile.getPixel(5, 7), shown(preview).getPixel(10, 14));

        fit.findViewById(R.id.SquareFit_colors_btn).performClick();
        ((GridView) fit.findViewById(R.id.SquarFit_Color_Grid)).performItemClick(null, 3, 0);
        TestSupport.waitFor(() -> shown(preview).getPixel(600, 10) == Color.parseColor("#f44336"));

        TestSupport.failedSave(fit, fit.findViewById(R.id.SquareFit_True_Btn));
        fit.findViewById(R.id.SquareFit_True_Btn).performClick();
        TestSupport.waitFor(() -> fit.isFinishing());
        assertTrue(edit.isFinishing());
        TestSupport.shot(preview); // the preview still draws its bitmap after ✓
        Intent next = shadowOf(fit).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        Bitmap result = shown((ImageView) Robolectric.buildActivity(Edit.class, next).setup().get().findViewById(R.id.Edit_imgV));
        assertEquals(1280, result.getWidth());
        assertEquals(1280, result.getHeight());
        assertEquals(Color.parseColor("#f44336"), result.getPixel(600, 10));
        assertEquals(Color.BLUE, result.getPixel(1000, 640));
    }
}
