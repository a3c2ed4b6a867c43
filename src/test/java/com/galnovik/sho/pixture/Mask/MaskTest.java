package com.galnovik.sho.pixture.Mask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galnovik.sho.pixture.Actions.PaintingScreen;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskTest {

    @Test
    public void okKeepsOnlyThePaintedAreaAndOpensEdit() throws Exception {
        // 200x100: red left half, blue right half; the screen scales it to 1280x640.
        PaintingScreen s = new PaintingScreen(Mask.class, "Mask");
        Mask activity = (Mask) s.activity;
        s.tap(960, 320);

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
