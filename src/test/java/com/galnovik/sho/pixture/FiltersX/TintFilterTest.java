/*
 * Runs TintFilter in place on a 4x2 decoded test photo wrapped in Image. It checks one red pixel
 * and one blue pixel against the tint worked out in the comment below.
 */
package com.galnovik.sho.pixture.FiltersX;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TintFilterTest {

    @Test
    public void tintsThePhotoByTheLumaOfItsNegative() throws Exception {
        // decodeFile gives an immutable bitmap. The mutable ARGB_8888 copy lets the filter write
        // into the same bitmap the asserts read.
        Bitmap photo = BitmapFactory.decodeFile(TestSupport.photo(4, 2)).copy(Bitmap.Config.ARGB_8888, true);
        new TintFilter().process(new Image(photo));
        // Red's negative (0,255,255) has Luma 200, blue's (255,255,0) 236; each channel of the
        // default tint is 255, so every channel is Luma * 255 >> 8.
        assertEquals(Color.rgb(199, 199, 199), photo.getPixel(0, 0));
        assertEquals(Color.rgb(235, 235, 235), photo.getPixel(3, 1));
    }
}
