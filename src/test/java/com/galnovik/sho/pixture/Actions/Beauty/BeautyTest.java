/*
 * Robolectric tests that drive the Beauty activity through its own buttons, finger taps and
 * sliders, then read pixels back from the preview or from FINAL_BITMAP. Each test opens the
 * activity with the photo path in the "Native" extra and waits until layout has sized the views.
 * Every tool is confirmed with the true button, and each tap is followed by waiting until the
 * progress bar is hidden, so the next read sees the finished result. The assertions take the
 * 200x100 photo as red on the left half and blue on the right, shown at 1280x640. Storage, network
 * and saved preferences are steered through a system property, the connectivity shadow and shared
 * preferences.
 */
package com.galnovik.sho.pixture.Actions.Beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    /** Opens Beauty on the photo as first's icon does, and waits until its views are sized. */
    private static Beauty open(String photo) throws Exception {
        // setup() takes the activity through create, start and resume; the brush views get their
        // size only after layout, so the hair view's width is polled rather than read at once.
        Beauty b = Robolectric.buildActivity(Beauty.class, new Intent().putExtra("Native", photo)).setup().get();
        View hair = b.findViewById(R.id.BEAUTY_HairV);
        TestSupport.waitFor(() -> hair.getLayoutParams().width > 0);
        return b;
    }

    /** Taps a button and waits for the task it may start. */
    private static void tap(Beauty b, int id) throws Exception {
        b.findViewById(id).performClick();
        View progress = b.findViewById(R.id.progressBarBEAUTY_Layout);
        // The hidden progress bar is the only sign that a started task is done, so a tap that
        // starts nothing passes as soon as the bar is not showing.
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
    }

    /** A finger dot on a view, at fractions of its size. */
    private static void dot(Beauty b, int id, float fx, float fy) {
        View v = b.findViewById(id);
        // Fractions become view pixels, e.g. 0.25 of a 1280-wide view is x 320. A DOWN and an UP
        // at the same spot, with no move between, make a single tap.
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The centre pixel of what the view draws. */
    private static int shown(View v) {
        return TestSupport.shot(v).getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static File png(String path, int color) throws Exception {
        // A 200x100 bitmap has the same 2:1 shape as the 1280x640 result, so a pixel's place
        // scales evenly by 6.4.
        Bitmap bm = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void assertRgb(int r, int g, int b, int p) {
        String got = Color.red(p) + "," + Color.green(p) + "," + Color.blue(p);
        // Each channel may be off by up to 2, which absorbs rounding in blending and scaling; the
        // failure message gives the colour actually found.
        assertTrue(got, Math.abs(Color.red(p) - r) <= 2 && Math.abs(Color.green(p) - g) <= 2 && Math.abs(Color.blue(p) - b) <= 2);
    }

    @Test
    public void previewToolsLayTheirEffectAtTheSliderOpacity() throws Exception {
        Beauty b = open(png("grey.png", Color.rgb(100, 100, 100)).getPath());
        tap(b, R.id.BEAUTY_Skin);
        b.findViewById(R.id.BEAUTY_Skin_5).performClick();
        ((Slider) b.findViewById(R.id.BEAUTY_Skin_Seek)).setValue(40, false);
        // Swatch #ffdbac in OVERLAY over grey 100 gives 200,172,135; Skin Tone lays it at 80/255,
        // and the slider's 40 lays that at 100/255: 100 + 100/255 * 80/255 * (200 - 100) = 112.
        assertRgb(112, 109, 104, shown(b.findViewById(R.id.BEAUTY_imageV)));
        tap(b, R.id.BEAUTY_True_Btn);
        // (640, 320) is the centre of the 1280x640 result, the same spot that shown() reads from
        // the preview.
        assertRgb(112, 109, 104, b.FINAL_BITMAP.getPixel(640, 320));

        tap(b, R.id.BEAUTY_Brighten);
        ((Slider) b.findViewById(R.id.BEAUTY_Opacity_Seek)).setValue(100, false);
        int preview = shown(b.findViewById(R.id.BEAUTY_imageV));
        tap(b, R.id.BEAUTY_True_Btn);
        assertTrue(Color.red(preview) > 125);
        // The saved result must match what the preview showed, within the same tolerance.
        assertRgb(Color.red(preview), Color.green(preview), Color.blue(preview), b.FINAL_BITMAP.getPixel(640, 320));

        // Back on the main screen asks first; the ticked box is remembered.
        b.onBackPressed();
        assertEquals(View.VISIBLE, b.Warning_Panel.getVisibility());
        assertFalse(b.isFinishing());
        b.checkBox.setChecked(true);
        b.Warning_setbtn.performClick();
        assertTrue(b.isFinishing());
        assertTrue(b.getSharedPreferences("pixture", Context.MODE_PRIVATE).getBoolean("checkbox", false));
    }

    @Test
    public void brushToolsChangeOnlyTheBrushedArea() throws Exception {
        // The 200x100 photo shows at 1280x640; the brush views stretch it to their size.
        Beauty b = open(TestSupport.photo(200, 100));
        tap(b, R.id.BEAUTY_Firm);
        dot(b, R.id.BEAUTY_FirmV, 0.5f, 0.5f);
        tap(b, R.id.BEAUTY_True_Btn);
        // x 632 is 8 px left of the centre line, so it lies under the dot on the red side of the
        // border; y 40 on the next line lies far from the dot and must stay pure red.
        int p = b.FINAL_BITMAP.getPixel(632, 320);
        // Smoothed: red and blue run into each other across the border, under the dot only.
        assertTrue(Color.red(p) < 230 && Color.blue(p) > 25);
        assertEquals(Color.RED, b.FINAL_BITMAP.getPixel(632, 40));

        tap(b, R.id.BEAUTY_Teeth);
        dot(b, R.id.BEAUTY_TeethV, 0.25f, 0.5f);
        tap(b, R.id.BEAUTY_True_Btn);
        // 0.25 of the width and 0.5 of the height map to (320, 320) in the result, inside the red
        // half.
        p = b.FINAL_BITMAP.getPixel(320, 320);
        // Whitened: green and blue come up in the red.
        assertTrue(Color.green(p) > 50 && Color.blue(p) > 50);
        assertEquals(Color.RED, b.FINAL_BITMAP.getPixel(320, 40));
    }

    @Test
    public void colourToolsPaintAndEraseThePickedColour() throws Exception {
        Beauty b = open(TestSupport.photo(200, 100));
        tap(b, R.id.BEAUTY_Hair);
        b.findViewById(R.id.BEAUTY_Color).performClick();
        GridView colours = b.findViewById(R.id.BEAUTY_Color_Grid);
        // Position 1 is the grid's second swatch, black.
        colours.performItemClick(null, 1, 0);
        dot(b, R.id.BEAUTY_HairV, 0.25f, 0.3f);
        dot(b, R.id.BEAUTY_HairV, 0.25f, 0.7f);
        b.findViewById(R.id.BEAUTY_Erase).performClick();
        // The eraser goes over the second dot only, so of the two painted dots just the first, at
        // y 0.3 × 640 = 192, keeps the colour.
        dot(b, R.id.BEAUTY_HairV, 0.25f, 0.7f);
        tap(b, R.id.BEAUTY_True_Btn);

        // Lips starts painting again even after its eraser was left on.
        tap(b, R.id.BEAUTY_Lips);
        b.findViewById(R.id.BEAUTY_Erase).performClick();
        tap(b, R.id.BEAUTY_True_Btn);
        tap(b, R.id.BEAUTY_Lips);
        dot(b, R.id.BEAUTY_LipsV, 0.75f, 0.5f);
        tap(b, R.id.BEAUTY_True_Btn);

        // Black (the grid's second colour) half over the photo where painted and not erased.
        assertRgb(127, 0, 0, b.FINAL_BITMAP.getPixel(320, 192));
        // The erased dot at y 0.7 × 640 = 448 is left as the plain red photo.
        assertEquals(Color.RED, b.FINAL_BITMAP.getPixel(320, 448));
        assertRgb(0, 0, 127, b.FINAL_BITMAP.getPixel(960, 320));
    }

    @Test
    public void accessoriesComeFromStorageAndStayCachedForOfflineUse() throws Exception {
        // Storage reads are pointed at a folder in the cache directory, where the two PNGs below
        // stand in for the Man and Woman accessories.
        System.setProperty("pixture.storage.dir", new File(RuntimeEnvironment.getApplication().getCacheDir(), "storage").getPath());
        png("storage/Beauty/Woman/woman.png", Color.GREEN);
        png("storage/Beauty/Man/man.png", Color.YELLOW);
        Beauty b = open(TestSupport.photo(200, 100));
        tap(b, R.id.BEAUTY_Accessories);
        GridView grid = b.findViewById(R.id.BEAUTY_Accessories_Grid);
        b.findViewById(R.id.BEAUTY_Accessories_screen_Man_btn).performClick();
        // The grid fills in the background, so the test polls until the first cell shows the
        // yellow Man image.
        TestSupport.waitFor(() -> grid.getChildCount() > 0 && shown(grid.getChildAt(0)) == Color.YELLOW);
        assertEquals(Color.YELLOW, shown(grid.getChildAt(0)));
        b.findViewById(R.id.BEAUTY_Accessories_screen_Woman_btn).performClick();
        TestSupport.waitFor(() -> grid.getChildCount() > 0 && shown(grid.getChildAt(0)) == Color.GREEN);
        assertEquals(Color.GREEN, shown(grid.getChildAt(0)));

        grid.performItemClick(null, 0, 0);
        View up = b.findViewById(R.id.BEAUTY_Accessories_screen_up_btn);
        TestSupport.waitFor(() -> up.getVisibility() == View.VISIBLE);
        // Picking item 0 stores the "Woman0" flag that marks it as kept for offline use.
        assertTrue(b.getSharedPreferences("pixture", Context.MODE_PRIVATE).getBoolean("Woman0", false));
        b.findViewById(R.id.BEAUTY_Back_Btn).performClick();

        ConnectivityManager cm = (ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the connectivity check report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(b, R.id.BEAUTY_Accessories);
        // Item 5 was never fetched, so offline it only raises the toast, while item 0 still opens
        // from the cache.
        grid.performItemClick(null, 5, 0);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, up.getVisibility());
        tap(b, R.id.BEAUTY_True_Btn);

        assertFalse(b.isPurchased("com.galnovik.sho.adremove"));
        TestSupport.failedSave(b, b.findViewById(R.id.BEAUTY_True_Btn));
        // After the failed save set up on the line above, a second tap on the true button goes on
        // to start the next screen.
        tap(b, R.id.BEAUTY_True_Btn);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        // The "IMG" extra names a file in the app's private files, which holds the saved picture.
        Bitmap out = BitmapFactory.decodeStream(b.openFileInput(next.getStringExtra("IMG")));
        // The cached sticker, centred in half the view, over the photo; the edge stays red.
        assertRgb(0, 255, 0, out.getPixel(400, 320));
        assertEquals(Color.RED, out.getPixel(100, 320));
    }

    @Test
    public void aToolBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        // Only create() is run, so the views are not yet sized and the photo is not loaded; every
        // tool is clicked in that state.
        Beauty b = Robolectric.buildActivity(Beauty.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        TestSupport.noCrash(() -> {
            for (int id : new int[] {R.id.BEAUTY_Firm, R.id.BEAUTY_Acne, R.id.BEAUTY_Skin, R.id.BEAUTY_Retouch, R.id.BEAUTY_Smooth,
                    R.id.BEAUTY_Brighten, R.id.BEAUTY_Hair, R.id.BEAUTY_Lips, R.id.BEAUTY_Teeth, R.id.BEAUTY_Accessories}) {
                b.findViewById(id).performClick();
            }
        });
    }
}
