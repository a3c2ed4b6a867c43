package com.galnovik.sho.pixture.Actions.Fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class FireTest {

    @Test
    public void thePaintedAreaCatchesFire() throws Exception {
        PaintingScreen s = new PaintingScreen(Fire.class, "Fire");
        s.panels();
        s.tools();
        // The fire, dust and flame textures decode on Glide's threads too. They are 1280 px
        // squares laid unscaled from the photo's top-left corner, so they cover the whole photo.
        long start = System.currentTimeMillis();
        TestSupport.waitFor(() -> System.currentTimeMillis() > start + 1000);
        s.tap(128, 128);
        // ✓ while the fire still renders does nothing: the unburnt photo is not sent.
        s.click("draw_setbtn");
        s.click("True_Btn");
        View progress = s.activity.findViewById(R.id.progressBarFire_Layout);
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        long rendered = System.currentTimeMillis();
        TestSupport.waitFor(() -> s.activity.isFinishing() || System.currentTimeMillis() > rendered + 2000);
        assertFalse(s.activity.isFinishing());
        Bitmap out = s.setAndOk();
        int fire = out.getPixel(128, 128);
        assertTrue(Integer.toHexString(fire), Color.green(fire) > 200 && Color.blue(fire) > 200);
        assertEquals(Color.RED, out.getPixel(128, 500));
        assertEquals(Color.BLUE, out.getPixel(960, 320));
        PaintingScreen.laterVisits(Fire.class, "Fire");
    }

    @Test
    public void setBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        // Straight after onCreate: Glide's threads have not delivered the photo yet.
        Fire a = Robolectric.buildActivity(Fire.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        a.findViewById(R.id.Fire_draw_setbtn).performClick();
        assertFalse(a.isFinishing());
    }
}
