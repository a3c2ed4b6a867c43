package com.galnovik.sho.pixture.Actions.PosterArt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosterArtTest {

    @Test
    public void aPosterStyleFadedByTheSliderReachesEditOverThePhoto() throws Exception {
        final PosterArt a = Robolectric.buildActivity(PosterArt.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> ((ImageView) a.findViewById(R.id.PosterArt_BGImgv)).getDrawable() != null);
        a.findViewById(R.id.PosterArt_FX1).performClick();
        final View progress = a.findViewById(R.id.progressBarPosterArt_Layout);
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
        // The preview shows the poster over the photo: its left (red) part is no longer red.
        View preview = a.findViewById(R.id.PosterArt_imageV);
        Bitmap shot = TestSupport.shot(preview);
        int poster = shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2);
        assertNotEquals(Color.RED, poster);

        // Slider 20 gives opacity 50 of 255.
        ((Slider) a.findViewById(R.id.Poster_Opacity_Seek)).setValue(20, false);
        TestSupport.failedSave(a, a.findViewById(R.id.PosterArt_True_Btn));
        a.findViewById(R.id.PosterArt_True_Btn).performClick();
        TestSupport.waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeStream(a.openFileInput(next.getStringExtra("IMG")));
        assertEquals(1280, out.getWidth());
        // The red photo shows through the poster laid over it at 50/255.
        int p = out.getPixel(100, 320);
        assertEquals((Color.red(poster) * 50 + 255 * 205) / 255, Color.red(p), 4);
        assertEquals(Color.blue(poster) * 50 / 255, Color.blue(p), 4);
    }

    @Test
    public void backWarnsUntilTheBoxIsTicked() throws Exception {
        TestSupport.backWarnsUntilTicked(PosterArt.class, R.id.PosterArt_Back_Btn, R.id.PosterArt_warning_panel,
                R.id.Warning_CheckBox_Poster, R.id.PosterArt_warning_setbtn);
    }

    @Test
    public void aStyleOrOkBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        PosterArt a = Robolectric.buildActivity(PosterArt.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        TestSupport.noCrash(() -> {
            a.findViewById(R.id.PosterArt_FX1).performClick();
            a.findViewById(R.id.PosterArt_True_Btn).performClick();
        });
        assertFalse(a.isFinishing());
    }
}
