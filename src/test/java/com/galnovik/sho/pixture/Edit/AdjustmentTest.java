/*
 * Checks the adjustment screen's six tools as far as the values of their GPUImage filters. The
 * test opens Edit on a test photo, follows its adjustment button into Adjustment, and reads
 * private GPUImage fields by reflection. For each tool it presses the button and checks that only
 * that tool's slider is visible. It then moves the slider to 75 and reads the matching parameter
 * from the same index in the filter group. The rendered output itself is never checked.
 */
package com.galnovik.sho.pixture.Edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.rey.material.widget.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** GPUImage renders through OpenGL ES, which the host lacks: this goes as far as its filters. */
@RunWith(RobolectricTestRunner.class)
public class AdjustmentTest {

    /**
     * Looks the field up only on the object's own class, not its superclasses, and lifts private
     * access. It throws NoSuchFieldException if the name is not declared there.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theSixSlidersSetGpuImagesFiltersOnThePhoto() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 is how reqGlEsVersion encodes OpenGL ES 2.0. It is placed on Robolectric's
        // ActivityManager shadow before either activity is built, so both see it from the start.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Edit edit = Robolectric.buildActivity(Edit.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.Edit_imgV)).getDrawable() != null);
        edit.findViewById(R.id.Edit_Adjustment_Btn).performClick();
        // Adjustment is built from the exact Intent that Edit started for the adjustment button,
        // so it gets whatever Edit passed along.
        Adjustment adj = Robolectric.buildActivity(Adjustment.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        GPUImageView gpu = adj.findViewById(R.id.Adj_imageV);
        // mCurrentBitmap is the bitmap GPUImage was given. The 200x100 file reaches it 1280 wide,
        // with blue at x 1000.
        Bitmap photo = (Bitmap) field(gpu.getGPUImage(), "mCurrentBitmap");
        assertEquals(1280, photo.getWidth());
        assertEquals(Color.BLUE, photo.getPixel(1000, 300));

        // In the group's order: contrast, brightness, saturation, white balance, vignette, sharpen.
        int[] buttons = {R.id.Adj_Contrast_btn, R.id.Adj_Brightness_btn, R.id.Adj_Saturation_btn,
                R.id.Adj_Warm_btn, R.id.Adj_Vignette_btn, R.id.Adj_Sharpen_btn};
        int[] sliders = {R.id.Contrast_Slider, R.id.Brightness_Slider, R.id.Saturation_Slider,
                R.id.Warm_Slider, R.id.Vignette_Slider, R.id.Sharpen_Slider};
        String[] values = {"mContrast", "mBrightness", "mSaturation", "mTemperature", "mVignetteStart", "mSharpness"};
        // These are the expected parameter values at slider position 75, matched by index to
        // buttons, sliders and field names. They are compared within 0.001.
        float[] at75 = {1.5f, 0.25f, 1.5f, 7000f, 0.1875f, 1.5f};
        for (int i = 0; i < 6; i++) {
            adj.findViewById(buttons[i]).performClick();
            for (int s = 0; s < 6; s++) {
                // The pressed tool's slider must be VISIBLE and the other five GONE, not merely
                // INVISIBLE.
                assertEquals(s == i ? View.VISIBLE : View.GONE, adj.findViewById(sliders[s]).getVisibility());
            }
            ((Slider) adj.findViewById(sliders[i])).setValue(75, false);
            List<GPUImageFilter> group = ((GPUImageFilterGroup) gpu.getFilter()).getFilters();
            // The group is read again after every change and must still hold six filters, so index
            // i always picks tool i's filter.
            assertEquals(6, group.size());
            assertEquals(at75[i], (float) field(group.get(i), values[i]), 1e-3f);
        }
    }
}
