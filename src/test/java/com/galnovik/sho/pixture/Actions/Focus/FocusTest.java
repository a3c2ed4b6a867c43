package com.galnovik.sho.pixture.Actions.Focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Actions.PaintingScreen;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FocusTest {

    @Test
    public void thePaintedSubjectStaysSharpOverTheBlur() throws Exception {
        PaintingScreen s = new PaintingScreen(Focus.class, "Focus");
        s.panels();
        s.tools();
        // Dots on the red/blue edge (x = 640); the upper one is erased again.
        s.tap(640, 480);
        s.tap(640, 120);
        s.click("erase_btn");
        s.tap(640, 120);
        // ✓ while a second mask still renders does nothing: the first mask's picture is not sent.
        View progress = s.activity.findViewById(R.id.progressBarFocus_Layout);
        s.click("draw_setbtn");
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        s.click("erase_btn");
        s.click("draw_setbtn");
        s.click("True_Btn");
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        long rendered = System.currentTimeMillis();
        TestSupport.waitFor(() -> s.activity.isFinishing() || System.currentTimeMillis() > rendered + 2000);
        assertFalse(s.activity.isFinishing());
        // The settings slider, dragged from 50 to about 18, blurs less.
        s.click("setting_btn");
        Slider slider = (Slider) s.view("Slider_Blur");
        ImageView blurred = (ImageView) s.view("blur_imgv");
        Drawable before = blurred.getDrawable();
        float x = slider.getWidth() / 2f, y = slider.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : x * 0.4f, y, 0));
        TestSupport.waitFor(() -> blurred.getDrawable() != before);
        Bitmap out = s.setAndOk();
        // Sharp inside the painted dot, 70 px from its centre too (the fifth brush size: 200 px).
        assertEquals(Color.RED, out.getPixel(635, 480));
        assertEquals(Color.BLUE, out.getPixel(645, 480));
        assertEquals(Color.RED, out.getPixel(635, 550));
        // Blurred across the edge elsewhere, the erased dot too (the fifth eraser size) ...
        for (int y2 : new int[]{300, 120, 200}) assertNotEquals(Color.RED, out.getPixel(635, y2));
        // ... but only near it: the default blur (50) still mixes blue in 50 px away.
        assertEquals(Color.RED, out.getPixel(590, 300));
        PaintingScreen.laterVisits(Focus.class, "Focus");
    }

    @Test
    public void aStoredImageOpensAndSends() throws Exception {
        // The photo as a file in private storage, named by the "IMG" extra.
        Files.copy(Paths.get(TestSupport.photo(200, 100)),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "bitmap.png").toPath());
        ActivityController<Focus> c = Robolectric.buildActivity(Focus.class, new Intent().putExtra("IMG", "bitmap.png")).create();
        // Set straight after onCreate, before Glide's threads have delivered the photo, does nothing.
        c.get().findViewById(R.id.Focus_draw_setbtn).performClick();
        Focus a = c.start().postCreate(null).resume().visible().get();
        View imgv = a.findViewById(R.id.Focus_draw_imgv), canvas = a.findViewById(R.id.Focus_draw_layout);
        View progress = a.findViewById(R.id.progressBarFocus_Layout);
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE && canvas.getHeight() == imgv.getHeight());
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        a.findViewById(R.id.Focus_draw_setbtn).performClick();
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        a.findViewById(R.id.Focus_True_Btn).performClick();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(Edit.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
