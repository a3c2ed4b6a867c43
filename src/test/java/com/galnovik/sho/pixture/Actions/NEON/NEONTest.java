package com.galnovik.sho.pixture.Actions.NEON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NEONTest {

    private static Bitmap icon(NEON a, int id) {
        return ((BitmapDrawable) a.findViewById(id).getBackground()).getBitmap();
    }

    @Test
    public void aNeonPickShowsItsEffect() throws Exception {
        final NEON a = Robolectric.buildActivity(NEON.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        // All icons first show the plain photo; ChooseNEON's icons then replace them (7..10 stay plain).
        TestSupport.waitFor(() -> a.findViewById(R.id.NEON_FX1).getBackground() instanceof BitmapDrawable
                && icon(a, R.id.NEON_FX1) != icon(a, R.id.NEON_FX7));
        int c = icon(a, R.id.NEON_FX1).getWidth() / 2;
        assertNotEquals(icon(a, R.id.NEON_FX1).getPixel(c / 2, c), icon(a, R.id.NEON_FX7).getPixel(c / 2, c));

        a.findViewById(R.id.NEON_FX1).performClick();
        final ImageView imgV = a.findViewById(R.id.NEON_imageV);
        TestSupport.waitFor(() -> imgV.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
        assertEquals(1280, shown.getWidth());
        // Pink neon glows along the red/blue edge at x = 640, over a dark tint elsewhere.
        int edge = shown.getPixel(640, 320), flat = shown.getPixel(320, 320);
        assertNotEquals(Color.RED, flat);
        assertTrue(Color.red(edge) > Color.red(flat) + 100 && Color.blue(edge) > Color.blue(flat) + 40);
    }

    @Test
    public void aStyleBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        NEON a = Robolectric.buildActivity(NEON.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        TestSupport.noCrash(() -> a.findViewById(R.id.NEON_FX1).performClick());
    }
}
