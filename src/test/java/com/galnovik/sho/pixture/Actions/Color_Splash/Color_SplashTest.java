/*
 * Robolectric tests for Color_Splash driven through PaintingScreen: one paints and erases dots and
 * checks that only the kept dot holds its colour while the rest turns grey; the other applies
 * before the photo loads and expects the activity to stay open.
 */
package com.galnovik.sho.pixture.Actions.Color_Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.galnovik.sho.pixture.Actions.PaintingScreen;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Color_SplashTest {

    private static void assertGrey(int level, int pixel) {
        // Shifts 0, 8 and 16 pick blue, green and red; each must equal level within 2, and alpha
        // is not checked.
        for (int shift = 0; shift <= 16; shift += 8) assertEquals(level, (pixel >> shift) & 0xFF, 2);
    }

    @Test
    public void thePhotoTurnsGreyExceptThePaintedArea() throws Exception {
        PaintingScreen s = new PaintingScreen(Color_Splash.class, "ColorFx");
        s.panels();
        // ✓ before painting shows the tutorial instead of leaving.
        s.click("True_Btn");
        assertEquals(View.VISIBLE, s.view("Tutorial_view").getVisibility());
        assertNull(shadowOf(s.activity).peekNextStartedActivity());
        s.click("Tutorial_got_btn");
        s.tools();
        s.tap(320, 320);
        s.tap(960, 320);
        // The erase tool then clears the second dot at (960, 320).
        s.click("erase_btn");
        s.tap(960, 320);
        Bitmap out = s.setAndOk();
        // The red dot keeps its colour, 80 px from its centre too (the fifth brush size: 200 px).
        assertEquals(Color.RED, out.getPixel(320, 320));
        assertEquals(Color.RED, out.getPixel(400, 320));
        // The rest is grey, the erased dot too (the fifth eraser size).
        assertGrey(0x36, out.getPixel(100, 50));
        // The red half turns grey 0x36 and the blue half the darker 0x12, which the erased dot
        // shares.
        assertGrey(0x12, out.getPixel(960, 320));
        assertGrey(0x12, out.getPixel(1040, 320));
        PaintingScreen.laterVisits(Color_Splash.class, "ColorFx");
    }

    @Test
    public void applyBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        Color_Splash a = Robolectric.buildActivity(Color_Splash.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        a.findViewById(R.id.ColorFx_draw_setbtn).performClick();
        assertFalse(a.isFinishing());
    }
}
