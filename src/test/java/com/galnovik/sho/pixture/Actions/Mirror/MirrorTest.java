package com.galnovik.sho.pixture.Actions.Mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class MirrorTest {

    /** A finger drag by dx, then a frame drawn as the screen would. */
    private static void drag(View v, float dx) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        TestSupport.shot(v);
    }

    @Test
    public void aDraggedMirrorStyleReachesEditAs1280Square() throws Exception {
        // 1280x1280, red left half, blue right half: the 640-wide tile shows the red half at first.
        final Mirror a = Robolectric.buildActivity(Mirror.class,
                new Intent().putExtra("Native", TestSupport.photo(1280, 1280))).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.progressBarMirror_Layout).getVisibility() == View.INVISIBLE);
        // Style 9: the tile mirrored on the left, the tile itself on the right.
        a.findViewById(R.id.Mirror_FX10).performClick();
        View v = a.findViewById(R.id.Mirror_draw_layout);
        // A drag to the right stops at the photo's left edge; one to the left then pans 320 px.
        drag(v, 500);
        drag(v, -320);
        TestSupport.failedSave(a, a.findViewById(R.id.Mirror_True_Btn));
        a.findViewById(R.id.Mirror_True_Btn).performClick();
        TestSupport.waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        Bitmap out = BitmapFactory.decodeStream(a.openFileInput(next.getStringExtra("IMG")));
        assertEquals(1280, out.getWidth());
        assertEquals(1280, out.getHeight());
        // The tile holds photo columns 320..959: red, then blue from its column 320 on.
        assertEquals(Color.BLUE, out.getPixel(319, 640));
        assertEquals(Color.RED, out.getPixel(320, 640));
        assertEquals(Color.RED, out.getPixel(959, 640));
        assertEquals(Color.BLUE, out.getPixel(960, 640));
    }

    @Test
    public void aBandStyleKeepsItsTileWhenTheViewIsResized() throws Exception {
        final Mirror a = Robolectric.buildActivity(Mirror.class,
                new Intent().putExtra("Native", TestSupport.photo(1280, 1280))).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.progressBarMirror_Layout).getVisibility() == View.INVISIBLE);
        // Style 2: two 1280x640 bands of the photo's top half, red left and blue right.
        a.findViewById(R.id.Mirror_FX3).performClick();
        Mirror_View v = a.findViewById(R.id.Mirror_draw_layout);
        // A resize, then a frame drawn, which fills the tile the export is made from.
        v.layout(0, 0, v.getWidth() + 80, v.getHeight() + 80);
        TestSupport.shot(v);
        Bitmap out = v.getBitmap();
        assertEquals(Color.RED, out.getPixel(639, 320));
        assertEquals(Color.BLUE, out.getPixel(640, 320));
        assertEquals(Color.BLUE, out.getPixel(1279, 960));
    }

    @Test
    public void aDragStyleOrOkBeforeThePhotoHasLoadedDoesNothing() throws Exception {
        Mirror a = Robolectric.buildActivity(Mirror.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).create().get();
        View v = a.findViewById(R.id.Mirror_draw_layout);
        v.layout(0, 0, 100, 100);
        TestSupport.noCrash(() -> {
            drag(v, 50);
            a.findViewById(R.id.Mirror_FX3).performClick();
            a.findViewById(R.id.Mirror_True_Btn).performClick();
        });
        assertFalse(a.isFinishing());
    }

    @Test
    public void backWarnsUntilTheBoxIsTicked() throws Exception {
        TestSupport.backWarnsUntilTicked(Mirror.class, R.id.Mirror_Back_Btn, R.id.Mirror_warning_panel,
                R.id.Warning_CheckBox_Mirror, R.id.Mirror_warning_setbtn);
    }
}
