package com.galnovik.sho.pixture.Crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** Starts Edit with "Native" = photo, waits for it and opens the tool from Edit's button. */
    public static <T extends Activity> T fromEdit(Class<T> tool, int button, String photo) throws Exception {
        Edit edit = Robolectric.buildActivity(Edit.class, new Intent().putExtra("Native", photo)).setup().get();
        ImageView imgV = edit.findViewById(R.id.Edit_imgV);
        TestSupport.waitFor(() -> imgV.getDrawable() != null);
        edit.findViewById(button).performClick();
        return Robolectric.buildActivity(tool, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    /** Waits for the tool's ✓ to start Edit with "IMG" and returns the photo a new Edit shows. */
    public static Bitmap backInEdit(Activity tool) throws Exception {
        TestSupport.waitFor(tool::isFinishing);
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("IMG"));
        Edit edit = Robolectric.buildActivity(Edit.class, next).setup().get();
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.Edit_imgV)).getDrawable()).getBitmap();
    }

    @Test
    public void ratiosRotateFlipAndTrueGiveTheCroppedPhotoToANewEdit() throws Exception {
        // Red top left, blue top right, green below.
        String path = TestSupport.photo(200, 100);
        Bitmap photo = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(photo);
        c.clipRect(0, 50, 200, 100);
        c.drawColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Crop crop = fromEdit(Crop.class, R.id.Edit_Crop_Btn, path);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        int[] ids = {R.id.Crop_Free, R.id.Crop_Squar, R.id.Crop_3_4, R.id.Crop_4_3, R.id.Crop_3_2,
                R.id.Crop_9_16, R.id.Crop_16_9, R.id.Crop_2_3};
        float[] ratios = {2f, 1f, 3 / 4f, 4 / 3f, 3 / 2f, 9 / 16f, 16 / 9f, 2 / 3f};
        for (int i = 0; i < ids.length; i++) {
            crop.findViewById(ids[i]).performClick();
            Bitmap b = view.getCroppedBitmap();
            assertEquals(ratios[i], (float) b.getWidth() / b.getHeight(), 0.02f);
        }
        // Both flips: green on top, blue left and red right below; turned right, green is right,
        // blue top left, red bottom left.
        crop.findViewById(R.id.Crop_Flip_V).performClick();
        crop.findViewById(R.id.Crop_Flip_H).performClick();
        crop.findViewById(R.id.Crop_Rotate_CW).performClick();
        Bitmap b = view.getCroppedBitmap();
        assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 4, b.getHeight() / 4));
        assertEquals(Color.RED, b.getPixel(b.getWidth() / 4, b.getHeight() * 3 / 4));
        assertEquals(Color.GREEN, b.getPixel(b.getWidth() * 3 / 4, b.getHeight() / 2));
        crop.findViewById(R.id.Crop_Rotate_CCW).performClick();
        crop.findViewById(R.id.Crop_Squar).performClick();
        TestSupport.failedSave(crop, crop.findViewById(R.id.Crop_True_Btn));
        crop.findViewById(R.id.Crop_True_Btn).performClick();

        Bitmap shown = backInEdit(crop);
        int side = shown.getWidth();
        assertEquals(side, shown.getHeight());
        assertTrue(side < 640);
        assertEquals(Color.GREEN, shown.getPixel(side / 2, side / 4));
        assertEquals(Color.BLUE, shown.getPixel(side / 4, side * 3 / 4));
        assertEquals(Color.RED, shown.getPixel(side * 3 / 4, side * 3 / 4));
    }

    @Test
    public void backWarnsUntilDontShowAgainIsTickedAndSet() throws Exception {
        Crop crop = fromEdit(Crop.class, R.id.Edit_Crop_Btn, TestSupport.photo(200, 100));
        View panel = crop.findViewById(R.id.Crop_warning_panel);
        crop.findViewById(R.id.Crop_Back_Btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        crop.findViewById(R.id.Crop_warning_closebtn).performClick();
        assertTrue(panel.getVisibility() != View.VISIBLE);
        assertFalse(crop.isFinishing());

        crop.onBackPressed();
        crop.findViewById(R.id.Warning_CheckBox_Crop).performClick();
        crop.findViewById(R.id.Crop_warning_setbtn).performClick();
        assertTrue(crop.isFinishing());
        assertTrue(crop.getSharedPreferences("pixture", Context.MODE_PRIVATE).getBoolean("checkbox", false));

        Crop again = fromEdit(Crop.class, R.id.Edit_Crop_Btn, TestSupport.photo(200, 100));
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(again.findViewById(R.id.Crop_warning_panel).getVisibility() != View.VISIBLE);
    }
}
