package com.galnovik.sho.pixture.Sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Sticker.Sticker_lib.StickerView;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddStickerTest {

    private static final String[] FILES = {"Emotions/emotion", "Miscellaneous/misc", "Characters/character", "Words/word"};
    private static final int[] COLOURS = {Color.GREEN, Color.CYAN, Color.MAGENTA, Color.YELLOW};
    private static final int[] CATEGORY = {R.id.Sticker_screen_Emoji_btn, R.id.Sticker_screen_Misc_btn,
            R.id.Sticker_screen_Char_btn, R.id.Sticker_screen_Words_btn};
    private Edit edit;

    /** The storage stand-in's folder holds sticker 0 of each category, a 40 x 40 square of its colour. */
    @Before
    public void stickers() throws Exception {
        File storage = Files.createTempDirectory("stickers").toFile();
        System.setProperty("pixture.storage.dir", storage.getPath());
        for (int i = 0; i < 4; i++) {
            File f = new File(storage, "Stickers/" + FILES[i] + ".png");
            f.getParentFile().mkdirs();
            Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bm.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        edit = Robolectric.buildActivity(Edit.class,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        TestSupport.waitFor(() -> ((ImageView) edit.findViewById(R.id.Edit_imgV)).getDrawable() != null);
    }

    /** AddSticker opened from Edit's button, online or not. */
    private AddSticker open(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
        edit.findViewById(R.id.Edit_Sticker_Btn).performClick();
        return Robolectric.buildActivity(AddSticker.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    /** The colour at the centre of the first item of the sticker grid, as it is drawn. */
    private static int firstItem(GridView grid) {
        if (grid.getChildCount() == 0) return 0;
        ImageView iv = grid.getChildAt(0).findViewById(R.id.img_item);
        return TestSupport.shot(iv).getPixel(iv.getWidth() / 2, iv.getHeight() / 2);
    }

    @Test
    public void gridsLoadAPickAddsMarksAndCachesItOfflineTheCachedOneIsAddedAndOkGivesIt() throws Exception {
        AddSticker online = open(true);
        View bar = online.findViewById(R.id.sticker_bar);
        online.findViewById(R.id.Addbtn).performClick();
        GridView grid = online.findViewById(R.id.Emoji_Grid);
        for (int i = 0; i < 4; i++) {
            online.findViewById(CATEGORY[i]).performClick();
            final int colour = COLOURS[i];
            TestSupport.waitFor(() -> firstItem(grid) == colour);
            assertEquals(colour, firstItem(grid));
        }
        grid.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, online.findViewById(R.id.Sticker_screen).getVisibility());
        // The picker is closed, so back goes on to the leaving warning.
        online.onBackPressed();
        assertEquals(View.VISIBLE, online.findViewById(R.id.sticker_warning_panel).getVisibility());
        Bitmap stickers = ((StickerView) online.findViewById(R.id.Sticker_imgv)).createBitmap();
        assertEquals(Color.YELLOW, stickers.getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));
        SharedPreferences sp = online.getSharedPreferences("pixture", Context.MODE_PRIVATE);
        assertTrue(sp.getBoolean("Stickers_Words_0", false));
        assertNotNull(sp.getString("Stickers_Words_source0", null));

        AddSticker offline = open(false);
        offline.findViewById(R.id.Addbtn).performClick();
        offline.findViewById(R.id.Sticker_screen_Words_btn).performClick();
        ((GridView) offline.findViewById(R.id.Emoji_Grid)).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.sticker_bar).getVisibility());
        offline.onBackPressed();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.sticker_warning_panel).getVisibility());
        TestSupport.failedSave(offline, offline.findViewById(R.id.Sticker_True_Btn));
        offline.findViewById(R.id.Sticker_True_Btn).performClick();
        TestSupport.waitFor(offline::isFinishing);
        assertTrue(edit.isFinishing());
        Edit next = Robolectric.buildActivity(Edit.class, shadowOf(offline).getNextStartedActivity()).setup().get();
        Bitmap result = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.Edit_imgV)).getDrawable()).getBitmap();
        assertEquals(Color.RED, result.getPixel(10, 10));
        assertEquals(Color.BLUE, result.getPixel(1270, 630));
        // The cached sticker is a JPEG: yellow within a few levels.
        int p = result.getPixel(640, 320);
        assertEquals(255, Color.red(p), 8);
        assertEquals(255, Color.green(p), 8);
        assertEquals(0, Color.blue(p), 8);
    }

    @Test
    public void offlineAnUncachedStickerAsksForTheInternet() throws Exception {
        AddSticker offline = open(false);
        offline.findViewById(R.id.Addbtn).performClick();
        ((GridView) offline.findViewById(R.id.Emoji_Grid)).performItemClick(null, 0, 0);
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.Sticker_screen).getVisibility());
    }
}
