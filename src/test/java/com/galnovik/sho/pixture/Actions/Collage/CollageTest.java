/*
 * Robolectric tests that open the Collage screen with a photo path as the "Native" extra, act on
 * it through clicks and grid item clicks, and read back the image handed to Edit. The helpers run
 * in order: open waits for the first load, background samples the live screen, and ok finishes the
 * activity, so it comes last.
 */
package com.galnovik.sho.pixture.Actions.Collage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    /**
     * setup() runs the lifecycle to visible, but the photo loads afterwards, so the helper polls
     * until the progress layout is INVISIBLE before returning.
     */
    private static Collage open() throws Exception {
        final Collage a = Robolectric.buildActivity(Collage.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.progressBarCollage_Layout).getVisibility() == View.INVISIBLE);
        return a;
    }

    private static Bitmap ok(Collage a) throws Exception {
        TestSupport.failedSave(a, a.findViewById(R.id.Collage_True_Btn));
        a.findViewById(R.id.Collage_True_Btn).performClick();
        // isFinishing can turn true after the click returns, so it is polled before the started
        // intent is read.
        TestSupport.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        // The "IMG" extra names a file in the app's private files, hence openFileInput.
        return BitmapFactory.decodeStream(a.openFileInput(next.getStringExtra("IMG")));
    }

    private static int background(Collage a) {
        // Pixel (0, 0) is enough: a colour fills the view evenly and a tiled pattern starts at
        // that corner.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.Collage_BGImgV_ImgV)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void aGalleryPhotoJoinsThePhotoCardOverTheChosenBackground() throws Exception {
        final Collage a = open();
        // The gallery hands back a plain green photo.
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File f = new File(a.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.findViewById(R.id.Collage_add_btn).performClick();
        // receiveResult replays RESULT_OK with the file URI as if the gallery had answered the
        // ACTION_PICK.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        TestSupport.waitFor(() -> a.findViewById(R.id.progressBarCollage_Layout).getVisibility() == View.INVISIBLE);

        // A pattern background is the pattern tiled from the corner; then a colour replaces it.
        a.findViewById(R.id.Collage_BG_btn).performClick();
        a.findViewById(R.id.Collage_top_bar_pattern_btn).performClick();
        ((GridView) a.findViewById(R.id.Collage_pattern_Grid)).performItemClick(null, 1, 1);
        // Grid position 1 is expected to show patt_1, so its top-left pixel is what the background
        // must become.
        final int patt = BitmapFactory.decodeResource(a.getResources(), R.drawable.patt_1).getPixel(0, 0);
        TestSupport.waitFor(() -> background(a) == patt);
        assertEquals(patt, background(a));
        a.findViewById(R.id.Collage_BG_btn).performClick();
        a.findViewById(R.id.Collage_top_bar_colors_btn).performClick();
        ((GridView) a.findViewById(R.id.Collage_Color_Grid)).performItemClick(null, 3, 3);
        final int colour = Color.parseColor("#f44336");
        TestSupport.waitFor(() -> background(a) == colour);

        Bitmap out = ok(a);
        assertEquals(1280, out.getWidth());
        // (8, 8) lies outside both cards, so it shows the chosen colour.
        assertEquals(colour, out.getPixel(8, 8));
        // The photo's card (red at its left) peeks out left of the green card laid over it.
        assertEquals(Color.RED, out.getPixel(336, 640));
        assertEquals(Color.GREEN, out.getPixel(736, 736));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aWideScreenPutsThePhotoOnTheStickerView() throws Exception {
        Bitmap out = ok(open());
        // Fitted into the middle half (not CollageView's 60%) over the first colour, #8bc34a.
        assertEquals(Color.parseColor("#8bc34a"), out.getPixel(8, 8));
        // The middle half of the 1280-px width runs from x 320 to 960, so x 288 is still
        // background while 480 falls in the photo's red part and 800 in its blue part.
        assertEquals(Color.parseColor("#8bc34a"), out.getPixel(288, 640));
        assertEquals(Color.RED, out.getPixel(480, 640));
        assertEquals(Color.BLUE, out.getPixel(800, 640));
    }

    @Test
    public void backWarnsUntilTheBoxIsTicked() throws Exception {
        TestSupport.backWarnsUntilTicked(Collage.class, R.id.Collage_Back_Btn, R.id.Collage_warning_panel,
                R.id.Warning_CheckBox_Collage, R.id.Collage_warning_setbtn);
    }
}
