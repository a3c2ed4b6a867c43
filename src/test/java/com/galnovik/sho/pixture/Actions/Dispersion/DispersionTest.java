/*
 * Robolectric test that paints a dot on the Dispersion screen, sets stretch and direction, picks a
 * texture and checks the image sent to Edit. OK before any drawing must only show a toast; once
 * the mask is set, the painted area is smeared along the chosen direction within the texture.
 */
package com.galnovik.sho.pixture.Actions.Dispersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galnovik.sho.pixture.Actions.PaintingScreen;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DispersionTest {

    @Test
    public void thePaintedAreaScattersAlongTheTextureInEdit() throws Exception {
        PaintingScreen s = new PaintingScreen(Dispersion.class, "Dispersion");
        Dispersion activity = (Dispersion) s.activity;
        ViewGroup preview = activity.findViewById(R.id.Dispersion_action_layout);
        // The preview layout is filled asynchronously, so its first child is awaited.
        TestSupport.waitFor(() -> preview.getChildCount() > 0);
        activity.findViewById(R.id.Dispersion_True_Btn).performClick();
        assertEquals("Oops...Make sure you draw and hit play !", ShadowToast.getTextOfLatestToast());
        // No mask has been set yet, so nothing may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A dot across the red/blue border: photo (1280x640) x 620..740, y 260..380.
        s.tap(680, 320);
        activity.findViewById(R.id.Dispersion_draw_setbtn).performClick();
        // A second set without a tool pick keeps the mask at the preview's size.
        activity.findViewById(R.id.Dispersion_draw_setbtn).performClick();
        ((Slider) activity.findViewById(R.id.Dispersion_Slider_stretch)).setValue(100, false);
        ((Slider) activity.findViewById(R.id.Dispersion_Slider_direction)).setValue(180, false);
        activity.findViewById(R.id.Dispersion_pattern_btn).performClick();
        GridView textures = activity.findViewById(R.id.Dispersion_Textures_Grid);
        // The texture grid's adapter arrives asynchronously; item 1 is picked only once it exists.
        TestSupport.waitFor(() -> textures.getAdapter() != null);
        textures.performItemClick(null, 1, 0);
        View progress = activity.findViewById(R.id.progressBarDispersion_Layout);
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        // The screen draws a frame (Robolectric draws none itself): the preview makes the effect.
        TestSupport.shot(activity.getWindow().getDecorView());

        TestSupport.failedSave(activity, activity.findViewById(R.id.Dispersion_True_Btn));
        activity.findViewById(R.id.Dispersion_True_Btn).performClick();
        // Saving finishes after the click returns, so the started intent is polled.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Bitmap out = BitmapFactory.decodeStream(activity.openFileInput("bitmap.png"));
        // The blue dot is smeared leftwards over the red half, inside the texture's discs only.
        int scattered = out.getPixel(400, 320);
        // x 400 lies 220 px left of the dot's left edge at 620, so blue there shows the smear
        // running leftwards under direction 180; the hex string is the failure message.
        assertTrue(Integer.toHexString(scattered), Color.blue(scattered) > 40);
        assertEquals(Color.RED, out.getPixel(40, 320));
        assertEquals(Color.RED, out.getPixel(400, 40));
        // Points far from the dot, at the left edge, the top and the blue corner, keep the photo's
        // pure colours.
        assertEquals(Color.BLUE, out.getPixel(1240, 600));
    }
}
