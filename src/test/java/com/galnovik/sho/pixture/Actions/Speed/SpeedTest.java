package com.galnovik.sho.pixture.Actions.Speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import com.galnovik.sho.pixture.Actions.PaintingScreen;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {

    @Test
    public void thePaintedSubjectStaysSharpOverItsTrailsInEdit() throws Exception {
        PaintingScreen s = new PaintingScreen(Speed.class, "Speed");
        Speed activity = (Speed) s.activity;
        ViewGroup preview = activity.findViewById(R.id.Speed_action_layout);
        TestSupport.waitFor(() -> preview.getChildCount() > 0);
        // A dot across the red/blue border: photo (1280x640) x 620..740, y 260..380.
        s.tap(680, 320);
        ((Slider) activity.findViewById(R.id.Speed_Slider_Distance)).setValue(30, false);
        ((Slider) activity.findViewById(R.id.Speed_Slider_Angle)).setValue(180, false);
        TestSupport.waitFor(() -> activity.Xangle < 0);
        activity.findViewById(R.id.Speed_draw_setbtn).performClick();
        // Every redraw of the preview shows the same trails, none piled up from the frame before.
        assertTrue(TestSupport.shot(preview).sameAs(TestSupport.shot(preview)));

        TestSupport.failedSave(activity, activity.findViewById(R.id.Speed_True_Btn));
        activity.findViewById(R.id.Speed_True_Btn).performClick();
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Bitmap out = BitmapFactory.decodeStream(activity.openFileInput("bitmap.png"));
        assertEquals(Color.BLUE, out.getPixel(700, 320));
        int trail = out.getPixel(700, 40);
        assertTrue(Integer.toHexString(trail), Color.red(trail) > 40 && Color.blue(trail) > 40);
        assertEquals(Color.RED, out.getPixel(40, 320));
        assertEquals(Color.BLUE, out.getPixel(1240, 600));
    }

    @Test
    public void theSlidersMoveBeforeThereIsAPreview() throws Exception {
        // Opened without a photo, the screen never lays out a preview to redraw.
        Speed activity = Robolectric.buildActivity(Speed.class).setup().get();
        ((Slider) activity.findViewById(R.id.Speed_Slider_Distance)).setValue(30, false);
        ((Slider) activity.findViewById(R.id.Speed_Slider_Angle)).setValue(90, false);
        TestSupport.waitForTasks();
        assertEquals(6, activity.distance);
        assertEquals(1, activity.Yangle, 1e-6);
    }
}
