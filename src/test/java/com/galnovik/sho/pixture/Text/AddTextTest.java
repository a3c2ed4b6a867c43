/*
 * Checks the add-text screen from end to end under Robolectric. The screen is opened on a 200x100
 * test photo, and text is typed into it. One test picks a font, a colour and a style, drags the
 * text, and confirms it. It then measures the photo handed back to the edit screen to check the
 * text's position, shape and colour there. The other test checks that blank text adds nothing
 * visible.
 */
package com.galnovik.sho.pixture.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galnovik.sho.pixture.Crop.CropTest;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Sticker.Sticker_lib.StickerView;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * Opens AddText from the edit screen's text button on a 200x100 photo, presses the add button
     * and types the text, so every test starts with text entered and nothing placed yet.
     */
    private static AddText typed(String text) throws Exception {
        AddText add = CropTest.fromEdit(AddText.class, R.id.Edit_Text_Btn, TestSupport.photo(200, 100));
        add.findViewById(R.id.text_Addbtn).performClick();
        ((EditText) add.findViewById(R.id.Text_EditTxt)).setText(text);
        return add;
    }

    /** How many pixels of the column range [x0, x1) have the colour. */
    private static int count(Bitmap b, int x0, int x1, int color) {
        int n = 0;
        for (int x = x0; x < x1; x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void fontColourSetAndStyleGiveThePhotoWithTheTextToANewEdit() throws Exception {
        AddText add = typed("Hi");
        EditText text = add.findViewById(R.id.Text_EditTxt);
        ((GridView) add.findViewById(R.id.Fonts_Grid)).performItemClick(null, 5, 0);
        // Any font pick must replace the default typeface; only the change is checked, not which
        // font it is.
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        ((GridView) add.findViewById(R.id.Color_Grid)).performItemClick(null, 12, 0);
        add.findViewById(R.id.Text_screen_set_btn).performClick();
        // The "set" sticker is dragged from the middle to the top left; the style one stays there.
        StickerView stickers = add.findViewById(R.id.Text_Sticker);
        float w = stickers.getWidth(), h = stickers.getHeight();
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 4, h / 4, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 4, h / 4, 0));
        // Style 16: white letters with a pink edge.
        ((GridView) add.findViewById(R.id.Text_Style_Grid)).performItemClick(null, 16, 0);
        // The text is found on screen and in the result by this green, so the colour pick at
        // position 12 has to yield exactly this value.
        int green = Color.parseColor("#4caf50");
        Bitmap screen = TestSupport.shot((View) stickers.getParent());
        // The photo's on-screen area is the union of its red and blue regions, so the text's
        // position can be expressed relative to the photo.
        Rect photo = TestSupport.bounds(screen, Color.RED, 0);
        photo.union(TestSupport.bounds(screen, Color.BLUE, 0));
        Rect placed = TestSupport.bounds(screen, green, 0);
        TestSupport.failedSave(add, add.findViewById(R.id.Text_True_Btn));
        add.findViewById(R.id.Text_True_Btn).performClick();

        // The returned photo is 1280x640: the 200x100 test photo with its longer side brought to
        // 1280.
        Bitmap shown = CropTest.backInEdit(add);
        // The text lands where it was placed on the photo, in the shape it had there.
        Rect landed = TestSupport.bounds(shown, green, 0);
        // Relative positions are compared, not pixels. For example, text centred a quarter of the
        // way across the on-screen photo must land near x 320 of 1280, within 2%.
        assertEquals((placed.exactCenterX() - photo.left) / photo.width(), landed.exactCenterX() / 1280, 0.02);
        assertEquals((placed.exactCenterY() - photo.top) / photo.height(), landed.exactCenterY() / 640, 0.02);
        // The aspect ratio may drift more than the position, because the edge and the resampling
        // change small text's outline.
        assertEquals((float) placed.width() / placed.height(), (float) landed.width() / landed.height(), 0.3);
        // The white letters of style 16 must appear in the middle half of the columns, 320 to 960.
        assertTrue(count(shown, 320, 960, Color.WHITE) > 1000);
    }

    @Test
    public void blankTextAddsNothing() throws Exception {
        // ASCII spaces, and a full-width space as CJK keyboards type it.
        for (String blank : new String[] {"  ", "\u3000"}) {
            // Each blank string gets a fresh screen, so the two cases share no stickers.
            AddText add = typed(blank);
            add.findViewById(R.id.Text_screen_set_btn).performClick();
            for (int style : new int[] {0, 1, 16}) { // shadow, glow and stroke styles
                ((GridView) add.findViewById(R.id.Text_Style_Grid)).performItemClick(null, style, 0);
            }
            Bitmap layer = ((StickerView) add.findViewById(R.id.Text_Sticker)).createBitmap();
            // A new ARGB_8888 bitmap is fully transparent, so any shadow, glow or stroke drawn for
            // blank text would make this comparison fail.
            assertTrue(layer.sameAs(Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
