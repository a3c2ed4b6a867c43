/*
 * Tests the single-screen effects activity. It takes a file URI string in "Filter_img_URI" and
 * shows one of eleven effects chosen with buttons fxbtn1 to fxbtn11, found by resource name. The
 * first test sets a SeekBar opacity of 128 and checks that every effect gives a distinct pixel. It
 * then checks effect 1's exact colour on the red half. The second test checks the output width for
 * a landscape photo, and that pressing an effect on an unreadable file throws nothing. The
 * RealMedia shadow lets MediaStore's real bitmap loading run.
 */
package com.galnovik.sho.pixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Filter_ActivityTest.RealMedia.class)
public class Filter_ActivityTest {

    @Test
    public void eachButtonShowsItsEffectAtTheBarsOpacity() throws Exception {
        // The 60x100 photo is portrait. Scaled to 1000 high it is 600 wide, so x 450 falls in the
        // blue right half and x 150 in the red left half.
        String uri = Uri.fromFile(new File(TestSupport.photo(60, 100))).toString();
        Filter_Activity activity = Robolectric.buildActivity(Filter_Activity.class, new Intent().putExtra("Filter_img_URI", uri)).setup().get();
        ImageView img = activity.findViewById(R.id.img_Filter);
        ((SeekBar) activity.findViewById(R.id.FX_Opicity)).setProgress(128);

        Set<Integer> shown = new HashSet<>();
        // Buttons go from 11 down to 1 so that effect 1 is the one still shown when the red half
        // is sampled after the loop.
        for (int i = 11; i >= 1; i--) {
            activity.findViewById(activity.getResources().getIdentifier("fxbtn" + i, "id", activity.getPackageName())).performClick();
            // The result is the photo at 1000 px high; its blue half's middle differs per effect.
            int p = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(450, 500);
            assertNotEquals(Color.BLUE, p);
            shown.add(p);
        }
        // Eleven different colours at one pixel mean no two effects gave the same result there.
        assertEquals(11, shown.size());
        // Effect 1 screens #182168 over the red half; at 128/255 that lays (255, 17, 52).
        int p = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(150, 500);
        assertEquals(255, Color.red(p));
        // Green and blue allow one step for rounding in the blend.
        assertEquals(17, Color.green(p), 1);
        assertEquals(52, Color.blue(p), 1);
    }

    @Test
    public void aLandscapePhotoTakesEveryEffectAndAnUnreadableOneNone() throws Exception {
        String uri = Uri.fromFile(new File(TestSupport.photo(200, 100))).toString();
        Filter_Activity activity = Robolectric.buildActivity(Filter_Activity.class, new Intent().putExtra("Filter_img_URI", uri)).setup().get();
        ImageView img = activity.findViewById(R.id.img_Filter);
        for (int i = 1; i <= 11; i++) {
            activity.findViewById(activity.getResources().getIdentifier("fxbtn" + i, "id", activity.getPackageName())).performClick();
            // For the 200x100 landscape photo, every effect gives a result 2000 px wide.
            assertEquals(2000, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        }
        Filter_Activity unread = Robolectric.buildActivity(Filter_Activity.class,
                new Intent().putExtra("Filter_img_URI", Uri.fromFile(new File("/missing.png")).toString())).setup().get();
        // There is no assertion: the test passes as long as the press on a missing file throws
        // nothing.
        unread.findViewById(R.id.fxbtn1).performClick();
    }

    /** No methods: the framework's own getBitmap reads the file, not Robolectric's blank 100x100. */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class RealMedia {}
}
