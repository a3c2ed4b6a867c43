package com.galnovik.sho.pixture.Actions.Glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlitchTest {

    @Test
    public void aGlitchPickReachesEditBlendedOverThePhoto() throws Exception {
        final Glitch glitch = Robolectric.buildActivity(Glitch.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> glitch.Original_Bitmap != null);
        Bitmap original = glitch.Original_Bitmap;

        glitch.findViewById(R.id.Glitch_FX1).performClick();
        TestSupport.waitFor(() -> glitch.FINAL_BITMAP != original);
        TestSupport.failedSave(glitch, glitch.findViewById(R.id.Glitch_True_Btn));
        glitch.findViewById(R.id.Glitch_True_Btn).performClick();

        Intent next = shadowOf(glitch).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeStream(glitch.openFileInput(next.getStringExtra("IMG")));
        assertNotNull(out);
        assertEquals(original.getWidth(), out.getWidth());
        assertFalse(out.sameAs(original));
    }
}
