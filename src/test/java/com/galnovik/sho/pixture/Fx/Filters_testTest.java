package com.galnovik.sho.pixture.Fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Filters_testTest.RealMedia.class)
public class Filters_testTest {

    @Test
    public void barsChangeThePhotoAndTheTextLine() throws Exception {
        String uri = Uri.fromFile(new File(TestSupport.photo(60, 40))).toString();
        Filters_test activity = Robolectric.buildActivity(Filters_test.class, new Intent().putExtra("Edit_img_URI", uri)).setup().get();
        ImageView img = activity.findViewById(R.id.Fx_imgV);

        // The hue bar redraws at once: 120 degrees turns the red half green.
        ((SeekBar) activity.findViewById(R.id.Fx_hue_bar)).setProgress(120);
        int p = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(10, 20);
        assertEquals(0, Color.red(p));
        assertEquals(0x71, Color.green(p), 2);

        // The other bars redraw on release. The last step, sharpen, is RenderScript, which
        // computes nothing under Robolectric, so only the text line can be checked here.
        Bitmap hued = ((BitmapDrawable) img.getDrawable()).getBitmap();
        int[] ids = {R.id.Fx_brightness_bar, R.id.Fx_contrast_bar, R.id.Fx_saturation_bar, R.id.Fx_sharpness_bar,
                R.id.Fx_red_bar, R.id.Fx_green_bar, R.id.Fx_blue_bar, R.id.Fx_alfa_bar};
        int[] values = {300, 50, 0, 50, 49, 99, 0, 99};
        for (int i = 0; i < ids.length; i++) {
            SeekBar bar = activity.findViewById(ids[i]);
            bar.setProgress(values[i]);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        assertNotSame(hued, ((BitmapDrawable) img.getDrawable()).getBitmap());
        assertEquals("Br: 50.0/ Con: 2.0/ Sat: 0/ Sha: 0.5/ R: 0.5/ G: 1.0/ B: 0.01/ A: 1.0",
                ((TextView) activity.findViewById(R.id.Fx_txtV)).getText().toString());
    }

    @Test
    public void hueAndTheOtherBarsCombine() throws Exception {
        String uri = Uri.fromFile(new File(TestSupport.photo(60, 40))).toString();
        Probe activity = Robolectric.buildActivity(Probe.class, new Intent().putExtra("Edit_img_URI", uri)).setup().get();
        SeekBar hue = activity.findViewById(R.id.Fx_hue_bar), brightness = activity.findViewById(R.id.Fx_brightness_bar);

        // A bar moved after the hue keeps the hue: the chain starts from the tinted photo. Green
        // and alpha stay whole, as their bars show.
        hue.setProgress(120);
        brightness.setProgress(300);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(0, Color.red(activity.in.getPixel(10, 20)));
        assertEquals(1f, activity.green, 0);
        assertEquals(1f, activity.alpha, 0);

        // Releasing the hue bar keeps the other bars: the whole chain redraws.
        hue.setProgress(90);
        shadowOf(hue).getOnSeekBarChangeListener().onStopTrackingTouch(hue);
        assertSame(activity.out, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.Fx_imgV)).getDrawable()).getBitmap());
    }

    @Test
    public void unreadablePhotoLeavesTheBarsHarmless() throws Exception {
        String uri = Uri.fromFile(new File("no-such-photo.png")).toString();
        Filters_test activity = Robolectric.buildActivity(Filters_test.class, new Intent().putExtra("Edit_img_URI", uri)).setup().get();
        TestSupport.noCrash(() -> ((SeekBar) activity.findViewById(R.id.Fx_hue_bar)).setProgress(120));
    }

    /** Records what the adjustment chain is given and what it returns. */
    public static class Probe extends Filters_test {
        Bitmap in, out;
        float green, alpha;

        @Override
        public Bitmap setAdj_fx(Bitmap src, float c, float b, int s, float sh, float r, float bl, float g, float a) {
            in = src;
            green = g;
            alpha = a;
            return out = super.setAdj_fx(src, c, b, s, sh, r, bl, g, a);
        }
    }

    /** No methods: the framework's own getBitmap reads the file, not Robolectric's blank 100x100. */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class RealMedia {}
}
