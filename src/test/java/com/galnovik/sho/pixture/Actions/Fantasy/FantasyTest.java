/*
 * Robolectric test that opens Fantasy on a half-grey, half-black photo and checks that OK saves a
 * glow, screened over the photo, as the "bitmap.png" passed to Edit.
 */
package com.galnovik.sho.pixture.Actions.Fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FantasyTest {

    @Test
    public void glowBrightensThePhotoAndOkOpensEdit() throws Exception {
        // 200x100: dark grey left half, black right half; the screen scales it to 1280x640.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(64, 64, 64));
        // Columns 100 to 199 turn black, so the edge sits at x 640 once scaled to 1280.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 100; y++) photo.setPixel(x, y, Color.BLACK);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fantasy_photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo path goes in as the "Native" extra.
        Fantasy activity = Robolectric.buildActivity(Fantasy.class, new Intent().putExtra("Native", f.getPath())).setup().get();
        View progress = activity.findViewById(R.id.progressBarFantasy_Layout);
        // Glide decodes on its own threads.
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);

        // TestSupport.failedSave gets the OK button first; the real click after it must still
        // reach Edit.
        TestSupport.failedSave(activity, activity.findViewById(R.id.Fantasy_True_Btn));
        activity.findViewById(R.id.Fantasy_True_Btn).performClick();

        // The next started activity must be Edit, carrying the saved file's name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Bitmap out = BitmapFactory.decodeStream(activity.openFileInput("bitmap.png"));
        // Inside the grey half the blur is grey too: SCREEN gives 255 - 191 * 191 / 255 = 112.
        assertEquals(112, Color.red(out.getPixel(320, 320)), 2);
        // The glow spills past the edge into the black half, and not far beyond.
        assertTrue(Color.red(out.getPixel(642, 320)) > 0);
        // x 960 is 320 px past the edge, beyond the glow's reach, so the black stays 0.
        assertEquals(0, Color.red(out.getPixel(960, 320)));
    }
}
