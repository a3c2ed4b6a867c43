/*
 * Follows a photo through the Edit screen. It starts Edit with a file path in the "Native" extra,
 * waits for the image to load, and checks its decoded size and colour. It then presses crop and
 * save. The crop hand-off is checked by decoding the app-private file named in the started
 * Intent's "IMG" extra. The save is checked by listing the PixBrush folder on external storage and
 * reading the first broadcast sent.
 */
package com.galnovik.sho.pixture.Edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Crop.Crop;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    @Test
    public void showsTheNativePhotoHandsItToAToolAndSavesIt() throws Exception {
        Edit edit = Robolectric.buildActivity(Edit.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        final ImageView imgV = (ImageView) edit.findViewById(R.id.Edit_imgV);
        // The image is set after setup returns, so the test polls until the ImageView has a
        // drawable.
        TestSupport.waitFor(() -> imgV.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) imgV.getDrawable()).getBitmap();
        assertEquals(1280, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(1000, 300));
        // Edit keeps a static reference to its running instance, and it must point at this
        // activity.
        assertEquals(edit, Edit.Edit_Activity);

        edit.findViewById(R.id.Edit_Crop_Btn).performClick();
        Intent tool = shadowOf(edit).getNextStartedActivity();
        assertEquals(Crop.class.getName(), tool.getComponent().getClassName());
        Bitmap handed = BitmapFactory.decodeStream(edit.openFileInput(tool.getStringExtra("IMG")));
        // sameAs compares size, config and every pixel, so the crop tool gets exactly the bitmap
        // being shown.
        assertTrue(handed.sameAs(shown));

        edit.findViewById(R.id.Edit_Save_Btn).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PixBrush").listFiles();
        // Exactly one file may appear in the folder, and its height of 640 shows the full-size
        // photo was written.
        assertEquals(1, saved.length);
        assertEquals(640, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        // The first broadcast the application sent must be a media-scanner request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
