/*
 * Tests the filter picker reached from Edit's filters button. It covers the 37 thumbnail buttons,
 * the opacity slider over the preview, and the ✓ button that hands the result to a new Edit.
 * open() builds Edit on a test photo and then the picker from the Intent Edit started, keeping
 * that Edit in a field. ok() presses ✓, waits for the picker to finish, checks that the first Edit
 * finished too, and builds the next Edit to read its photo. Expected colours come from running
 * Myfilters.Filter_7 on an all-red bitmap and blending it by hand.
 */
package com.galnovik.sho.pixture.Filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Edit.Edit_Buttons;
import com.galnovik.sho.pixture.Fx.Myfilters;
import com.galnovik.sho.pixture.ImgView;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Filters_ActTest {

    /**
     * The thumbnail button ids, in index order. An Edit_Buttons instance is created only to read
     * this array.
     */
    private static final int[] FX = new Edit_Buttons().Filters_Buttons_Ids;
    /**
     * Set by open() and read by ok(), which requires this first Edit to be finishing.
     */
    private Edit edit;

    /** Filters_Act opened from Edit's button on a 1280 x 640 red | blue photo. */
    private Filters_Act open() throws Exception {
        edit = Robolectric.buildActivity(Edit.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.Edit_imgV)).getDrawable() != null);
        edit.findViewById(R.id.Edit_Filters_Btn).performClick();
        return Robolectric.buildActivity(Filters_Act.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    /** Presses ✓ and returns the photo that a new Edit, built from the Intent it starts, shows. */
    private Bitmap ok(Filters_Act act) throws Exception {
        TestSupport.failedSave(act, act.findViewById(R.id.Filters_True_Btn));
        act.findViewById(R.id.Filters_True_Btn).performClick();
        // The picker finishes after the click has returned, so the test polls for it.
        TestSupport.waitFor(act::isFinishing);
        assertTrue(edit.isFinishing());
        Edit next = Robolectric.buildActivity(Edit.class, shadowOf(act).getNextStartedActivity()).setup().get();
        return ((BitmapDrawable) ((ImageView) next.findViewById(R.id.Edit_imgV)).getDrawable()).getBitmap();
    }

    private static Bitmap icon(Filters_Act act, int i) {
        // Each thumbnail is the bitmap behind the button's BitmapDrawable background.
        return ((BitmapDrawable) act.findViewById(FX[i]).getBackground()).getBitmap();
    }

    @Test
    public void aPickedFilterShowsOverThePhotoAtTheSliderOpacityAndOkGivesIt() throws Exception {
        Filters_Act act = open();
        Bitmap first = icon(act, 36);
        // Thumbnails are replaced after the screen opens. The wait ends once the last one, index
        // 36, is a different bitmap object.
        TestSupport.waitFor(() -> icon(act, 36) != first);
        // Each pair of neighbouring buttons must hold different bitmap objects.
        for (int i = 1; i < 37; i++) assertNotSame(icon(act, i - 1), icon(act, i));

        act.findViewById(FX[7]).performClick();
        ((Slider) act.findViewById(R.id.Filter_Opacity_Seek)).setValue(50, false);
        ImgView imgV = act.findViewById(R.id.Filters_imageV);
        Bitmap view = Bitmap.createBitmap(imgV.getWidth(), imgV.getHeight(), Bitmap.Config.ARGB_8888);
        // The preview is redrawn into a bitmap until the middle pixel at its left edge stops being
        // the photo's plain red, which means the filter is showing.
        TestSupport.waitFor(() -> { imgV.draw(new Canvas(view)); return view.getPixel(10, imgV.getHeight() / 2) != Color.RED; });

        // G1 (filter 7) at 127/255 over the photo.
        Bitmap photo = Bitmap.createBitmap(1280, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        int g = new Myfilters(act).Filter_7(photo).getPixel(300, 300);
        int p = view.getPixel(10, imgV.getHeight() / 2);
        // Blending filter pixel g over red at alpha a gives red = 255 + (red(g) - 255) * a and
        // green = green(g) * a. For example, a filter green of 200 gives 200 * 127 / 255 = 99.
        // Three steps of tolerance absorb rounding.
        assertEquals(255 + (Color.red(g) - 255) * 127 / 255, Color.red(p), 3);
        assertEquals(Color.green(g) * 127 / 255, Color.green(p), 3);
        // The photo in the next Edit must carry the same blend as the preview.
        p = ok(act).getPixel(300, 300);
        assertEquals(255 + (Color.red(g) - 255) * 127 / 255, Color.red(p), 3);
        assertEquals(Color.green(g) * 127 / 255, Color.green(p), 3);
    }

    @Test
    public void okBeforeAPickGivesThePhotoUnchanged() throws Exception {
        Filters_Act act = open();
        Bitmap first = icon(act, 36);
        TestSupport.waitFor(() -> icon(act, 36) != first);
        Bitmap result = ok(act);
        // With no filter picked, ✓ passes the photo through unchanged: red at the top left and
        // blue at the bottom right of the 1280x640 result.
        assertEquals(Color.RED, result.getPixel(10, 10));
        assertEquals(Color.BLUE, result.getPixel(1270, 630));
    }
}
