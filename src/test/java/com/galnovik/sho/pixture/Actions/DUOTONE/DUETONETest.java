/*
 * Robolectric tests for the DUETONE screen: each style button's icon previews its own duotone, the
 * chosen duotone lies over the photo without stretching, and OK saves it at the slider's opacity
 * for Edit. The back warning and clicks made before the photo loads are checked too; the latter
 * must neither crash nor finish the activity.
 */
package com.galnovik.sho.pixture.Actions.DUOTONE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DUETONETest {

    private static Bitmap icon(DUETONE a, int id) {
        // Each style button carries its preview as its background bitmap.
        return ((BitmapDrawable) a.findViewById(id).getBackground()).getBitmap();
    }

    @Test
    public void aDuotoneFadedByTheSliderReachesEditOverThePhoto() throws Exception {
        final DUETONE a = Robolectric.buildActivity(DUETONE.class,
                new Intent().putExtra("Native", TestSupport.withDisc(TestSupport.photo(200, 100)))).setup().get();
        final View progress = a.findViewById(R.id.progressBarDUETONE_Layout);
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        // Each button's icon previews its own duotone of the photo.
        int c = icon(a, R.id.DUETONE_FX1).getWidth() / 4;
        assertNotEquals(icon(a, R.id.DUETONE_FX1).getPixel(c, c), icon(a, R.id.DUETONE_FX2).getPixel(c, c));

        a.findViewById(R.id.DUETONE_FX1).performClick();
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        // The preview shows the duotone over the photo: its left (red) part is no longer red.
        View preview = a.findViewById(R.id.DUETONE_imageV);
        Bitmap shot = TestSupport.shot(preview);
        // A quarter across and halfway down lies in the photo's red left part.
        int duo = shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2);
        assertNotEquals(Color.RED, duo);
        // The effect lies exactly over the photo at its own shape: the disc in its middle stays round.
        Bitmap screen = TestSupport.shot((View) preview.getParent());
        // The area TestSupport.bounds reports around the centre pixel's colour, with tolerance 8,
        // must be square within 3 px, so the effect keeps the photo's proportions.
        Rect disc = TestSupport.bounds(screen, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2), 8);
        assertEquals(disc.width(), disc.height(), 3);

        // Slider 20 gives opacity 50 of 255.
        ((Slider) a.findViewById(R.id.Duetone_Opacity_Seek)).setValue(20, false);
        TestSupport.failedSave(a, a.findViewById(R.id.DUETONE_True_Btn));
        a.findViewById(R.id.DUETONE_True_Btn).performClick();
        TestSupport.waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeStream(a.openFileInput(next.getStringExtra("IMG")));
        assertEquals(1280, out.getWidth());
        // The red photo shows through the duotone laid over it at 50/255.
        int p = out.getPixel(100, 320);
        // Over the red photo each channel is duo * 50 / 255 plus photo * 205 / 255; the photo's
        // red is 255 and its blue 0, so red gets the extra 255 * 205 / 255 = 205 and blue only the
        // duotone's share. With a duotone red of 100, red would be (5000 + 52275) / 255 = 224.
        assertEquals((Color.red(duo) * 50 + 255 * 205) / 255, Color.red(p), 4);
        assertEquals(Color.blue(duo) * 50 / 255, Color.blue(p), 4);
        disc = TestSupport.bounds(out, out.getPixel(640, 320), 8);
        // In the 1280-px output the disc must stay square within 6 px and centred at x 640.
        assertEquals(disc.width(), disc.height(), 6);
        assertEquals(640, disc.exactCenterX(), 3);
    }

    @Test
    public void backWarnsUntilTheBoxIsTicked() throws Exception {
        TestSupport.backWarnsUntilTicked(DUETONE.class, R.id.DUETONE_Back_Btn, R.id.DUETONE_warning_panel,
                R.id.Warning_CheckBox_Duetone, R.id.DUETONE_warning_setbtn);
    }

    @Test
    public void aStyleOrOkBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        DUETONE a = Robolectric.buildActivity(DUETONE.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        // Both clicks run inside TestSupport.noCrash while the photo is still unloaded after
        // create() alone.
        TestSupport.noCrash(() -> {
            a.findViewById(R.id.DUETONE_FX1).performClick();
            a.findViewById(R.id.DUETONE_True_Btn).performClick();
        });
        assertFalse(a.isFinishing());
    }
}
