/*
 * Drives the drawing tool from start to finish. It opens the tool from the edit screen on a red
 * and blue test photo and paints with the brush. It then clears that stroke, paints a second one
 * and erases across it with the eraser. Last, it reads pixels of the photo that a new edit screen
 * shows. Strokes are raw touch events sent to the drawing layer, given as fractions of that
 * layer's size, so they land on fixed rows and columns of the 1280x640 result.
 */
package com.galnovik.sho.pixture.Draw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.galnovik.sho.pixture.Crop.CropTest;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    /** A finger stroke; the tool paints it 20 px above the finger. */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        // Each stroke is a down, a single move and an up, so it draws one straight segment. Every
        // y is shifted down by 20 so that the painted line lands on the y the caller gave.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0 + 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1 + 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1 + 20, 0));
    }

    @Test
    public void strokesClearAndEraserGiveThePhotoWithTheStrokesToANewEdit() throws Exception {
        Draw draw = CropTest.fromEdit(Draw.class, R.id.Edit_Draw_Btn, TestSupport.photo(200, 100));
        FrameLayout layout = draw.findViewById(R.id.Draw_layout);
        // The drawing layer is not there when the activity opens. The wait ends once the layout
        // holds a second child, and that child is the layer every touch below goes to.
        TestSupport.waitFor(() -> layout.getChildCount() == 2);
        View canvas = layout.getChildAt(1);
        float w = canvas.getWidth(), h = canvas.getHeight();
        // A device draws the layer before any touch; Robolectric draws nothing by itself.
        canvas.draw(new Canvas(Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888)));

        ((GridView) draw.findViewById(R.id.draw_Color_Grid)).performItemClick(null, 3, 0);
        draw.findViewById(R.id.draw_brush_btn).performClick();
        draw.findViewById(R.id.Draw_BrushSize_5).performClick();
        // Rows are fractions of the layer height, so 0.25 and 0.75 become rows 160 and 480 of the
        // 640-high photo, where the asserts look.
        stroke(canvas, 0.1f * w, 0.25f * h, 0.9f * w, 0.25f * h);
        draw.findViewById(R.id.draw_clear_btn).performClick();
        draw.findViewById(R.id.draw_clear_setbtn).performClick();
        stroke(canvas, 0.1f * w, 0.75f * h, 0.9f * w, 0.75f * h);
        draw.findViewById(R.id.draw_erase_btn).performClick();
        draw.findViewById(R.id.draw_erase_btn).performClick();
        draw.findViewById(R.id.Draw_EraserSize_5).performClick();
        // This vertical erase at 0.25 of the width runs from mid-height to the bottom edge. It
        // crosses the kept stroke at column 320 of the 1280-wide photo, so that pixel shows the
        // photo's red again.
        stroke(canvas, 0.25f * w, 0.5f * h, 0.25f * w, h);
        TestSupport.failedSave(draw, draw.findViewById(R.id.Draw_True_Btn));
        draw.findViewById(R.id.Draw_True_Btn).performClick();

        // The photo is 1280x640: the cleared stroke is gone, the kept one red, erased at x 320.
        Bitmap shown = CropTest.backInEdit(draw);
        // Row 160 held the first stroke, which the clear removed, so the photo's blue shows there
        // again.
        assertEquals(Color.BLUE, shown.getPixel(1000, 160));
        assertEquals(Color.parseColor("#f44336"), shown.getPixel(1000, 480));
        assertEquals(Color.RED, shown.getPixel(320, 480));
        // Column 320 at row 160 was never painted and keeps the photo's red.
        assertEquals(Color.RED, shown.getPixel(320, 160));
    }
}
