package com.galnovik.sho.pixture.Mask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskTest {

    @Test
    public void okKeepsOnlyThePaintedAreaAndOpensEdit() throws Exception {
        // 200x100: red left half, blue right half; the screen scales it to 1280x640.
        Mask activity = Robolectric.buildActivity(Mask.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        View imgv = activity.findViewById(R.id.Mask_draw_imgv);
        View canvas = activity.findViewById(R.id.Mask_draw_layout);
        // Glide decodes on its own threads, then the drawing view takes the photo's size.
        TestSupport.waitFor(() -> imgv.getHeight() > 0 && canvas.getHeight() == imgv.getHeight());
        float x = canvas.getWidth() * 0.75f, y = canvas.getHeight() * 0.5f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 2, y, 0));

        TestSupport.failedSave(activity, activity.findViewById(R.id.Mask_True_Btn));
        activity.findViewById(R.id.Mask_True_Btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Bitmap out = BitmapFactory.decodeStream(activity.openFileInput("bitmap.png"));
        assertEquals(1280, out.getWidth());
        assertEquals(Color.BLUE, out.getPixel(960, 320));
        assertEquals(0, Color.alpha(out.getPixel(320, 320)));
        assertEquals(0, Color.alpha(out.getPixel(960, 40)));
    }
}
