/*
 * Robolectric test for DoubleX_draw: a grey thumbnail is stored as the first background, picked
 * from the grid, and a short stroke is painted. After set and OK, the saved image must show the
 * photo screened with that background inside the stroke and unchanged elsewhere.
 */
package com.galnovik.sho.pixture.Actions.DoubleX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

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
public class DoubleX_drawTest {

    /**
     * Writes a 200x100 PNG of one colour, creating parent directories first, and returns the same
     * file.
     */
    private static File png(File f, int color) throws Exception {
        Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void setScreensTheStoredBackgroundIntoThePaintedAreaOnly() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Points pixture.storage.dir at a cache subfolder, under which the next line stores
        // thumbnail (0).
        System.setProperty("pixture.storage.dir", new File(dir, "storage").getPath());
        png(new File(dir, "storage/DoubleX/thumbnails/DX_thumbnail (0).jpg"), 0xFF808080);
        File photo = png(new File(dir, "photo.png"), 0xFF404040);
        DoubleX_draw activity = Robolectric.buildActivity(DoubleX_draw.class,
                new Intent().putExtra("Native", photo.getPath())).setup().get();
        View imgv = activity.findViewById(R.id.DoubleX_draw_imgv);
        View canvas = activity.findViewById(R.id.DoubleX_draw_layout);
        // Both heights must match before touching, so stroke coordinates on the canvas map onto
        // the shown photo.
        TestSupport.waitFor(() -> imgv.getHeight() > 0 && canvas.getHeight() == imgv.getHeight());

        GridView grid = activity.findViewById(R.id.DoubleX_BGs_Grid);
        grid.performItemClick(null, 0, 0);
        // Position 0 starts a gallery pick instead of choosing a stored background.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        grid.performItemClick(null, 1, 0);
        SharedPreferences prefs = activity.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        // Position 1 loads the stored thumbnail; the doubleX_1 preference turning true is awaited
        // before drawing.
        TestSupport.waitFor(() -> prefs.getBoolean("doubleX_1", false));

        // Three quarters across and halfway down the canvas becomes (960, 320) in the 1280x640
        // output.
        float x = canvas.getWidth() * 0.75f, y = canvas.getHeight() * 0.5f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 2, y, 0));
        activity.findViewById(R.id.DoubleX_draw_setbtn).performClick();
        TestSupport.failedSave(activity, activity.findViewById(R.id.DoubleX_True_Btn));
        activity.findViewById(R.id.DoubleX_True_Btn).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Bitmap out = BitmapFactory.decodeStream(activity.openFileInput("bitmap.png"));
        // SCREEN of 0x40 and 0x80: 255 - 191 * 127 / 255 = 160, inside the stroke only.
        int inside = Color.red(out.getPixel(960, 320));
        assertTrue("inside " + inside, Math.abs(inside - 160) <= 2);
        // (320, 320) lies outside the stroke and keeps the photo's 0x404040.
        assertEquals(0xFF404040, out.getPixel(320, 320));
    }
}
