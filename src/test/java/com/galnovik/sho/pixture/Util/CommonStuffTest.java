/*
 * Tests CommonStuff's bitmap helpers on small, hand-set bitmaps whose pixel positions can be
 * traced exactly. The helpers covered are long-side scaling, centre-square cropping, a base64 PNG
 * round trip, trimming to opaque pixels and overlaying. It also checks that the colour adapter's
 * swatches and the pattern and fog resource ids decode in the Robolectric application context.
 */
package com.galnovik.sho.pixture.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Draw.Color_Adapter;
import com.galnovik.sho.pixture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonStuffTest {
    private final CommonStuff cs = new CommonStuff();

    private static Bitmap bm(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void scaleDownCapsLongerSideAt1280BothWays() {
        // 4000x3000 is scaled by 1280/4000 = 0.32 to 1280x960.
        Bitmap land = cs.ScaleDownBitmap(bm(4000, 3000));
        assertEquals(1280, land.getWidth());
        assertEquals(960, land.getHeight());
        // Smaller images are enlarged too: 300x400 is scaled by 1280/400 = 3.2 to 960x1280.
        Bitmap port = cs.ScaleDownBitmap(bm(300, 400));
        assertEquals(960, port.getWidth());
        assertEquals(1280, port.getHeight());
    }

    @Test
    public void scaleSquareCropsTheCentre() {
        Bitmap land = bm(6, 4);
        land.setPixel(1, 0, Color.RED);
        // From 6x4 the centre 4x4 drops one column on each side, so the red pixel at (1,0) moves
        // to (0,0).
        Bitmap sq = cs.ScaleSquare(land);
        assertEquals(4, sq.getWidth());
        assertEquals(4, sq.getHeight());
        assertEquals(Color.RED, sq.getPixel(0, 0));
        Bitmap port = bm(4, 6);
        port.setPixel(0, 4, Color.BLUE);
        // From 4x6 one row goes from the top, so the blue pixel at (0,4) moves to (0,3).
        sq = cs.ScaleSquare(port);
        assertEquals(4, sq.getWidth());
        assertEquals(Color.BLUE, sq.getPixel(0, 3));
    }

    @Test
    public void base64RoundTripKeepsPixels() {
        Bitmap src = bm(3, 2);
        src.eraseColor(Color.GREEN);
        src.setPixel(2, 1, Color.RED);
        // PNG is lossless, so an exact sameAs comparison is valid here, which would not hold for
        // JPEG.
        Bitmap back = cs.decodeBase64(CommonStuff.encodeToBase64(src, Bitmap.CompressFormat.PNG, 100));
        assertTrue(src.sameAs(back));
    }

    @Test
    public void trimCropsToOpaqueBounds() {
        Bitmap src = bm(10, 10);
        src.setPixel(2, 3, Color.RED);
        src.setPixel(6, 7, Color.BLUE);
        // The opaque pixels span x 2 to 6 and y 3 to 7, which gives 5x5. Every other pixel of the
        // new bitmap is transparent.
        Bitmap t = cs.TrimBitmap(src);
        assertEquals(5, t.getWidth());
        assertEquals(5, t.getHeight());
        assertEquals(Color.RED, t.getPixel(0, 0));
        assertEquals(Color.BLUE, t.getPixel(4, 4));
    }

    @Test
    public void overlayDrawsTopOverImmutableBase() {
        int[] px = new int[16];
        java.util.Arrays.fill(px, Color.WHITE);
        Bitmap base = Bitmap.createBitmap(px, 4, 4, Bitmap.Config.ARGB_8888);
        Bitmap top = bm(2, 2);
        top.setPixel(1, 1, Color.RED);
        Bitmap out = cs.OverlayBitmap(base, top);
        assertEquals(4, out.getWidth());
        // The top bitmap is drawn at the origin, so its pixel (1,1) stays at (1,1).
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        assertEquals(Color.WHITE, base.getPixel(1, 1));
    }

    @Test
    public void colorGridStartsWhiteAndEverySwatchParses() {
        Context c = RuntimeEnvironment.getApplication();
        Color_Adapter adapter = new Color_Adapter(c);
        assertTrue(adapter.getCount() >= 14);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, new FrameLayout(c)).findViewById(R.id.pattern_imgv);
            // Each swatch must be an ImageView holding a BitmapDrawable, or these casts throw.
            // Only the first swatch's colour is checked.
            Bitmap swatch = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            if (i == 0) assertEquals(Color.WHITE, swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        }
    }

    @Test
    public void patternsAndFogSamplesDecodeAsBitmaps() {
        Context c = RuntimeEnvironment.getApplication();
        // decodeResource returns null for an id that is not a decodable image.
        for (int id : cs.patterns) assertNotNull(BitmapFactory.decodeResource(c.getResources(), id));
        for (int id : cs.Fog_samples) assertNotNull(BitmapFactory.decodeResource(c.getResources(), id));
    }
}
