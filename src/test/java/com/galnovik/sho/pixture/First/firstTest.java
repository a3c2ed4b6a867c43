/*
 * Tests the home screen, first, and its four ViewPager pages. Each test begins at the camera
 * screen: a gallery pick is answered with a test photo, and first is built from the Intent the
 * camera then starts, so it carries the photo path in "Native". page() draws frames until the
 * pager settles, checks the four dots, and finds that page's First_Frag by its "key" argument. The
 * tests cover wrapping arrows, each icon starting its activity with the photo, the offline shop
 * dialog, the edit button and back.
 */
package com.galnovik.sho.pixture.First;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.sho.pixture.Actions.Beauty.Beauty;
import com.galnovik.sho.pixture.Actions.Collage.Collage;
import com.galnovik.sho.pixture.Actions.Color_Splash.Color_Splash;
import com.galnovik.sho.pixture.Actions.DUOTONE.DUETONE;
import com.galnovik.sho.pixture.Actions.Dispersion.Dispersion;
import com.galnovik.sho.pixture.Actions.DoubleX.DoubleX_draw;
import com.galnovik.sho.pixture.Actions.Fantasy.Fantasy;
import com.galnovik.sho.pixture.Actions.Fire.Fire;
import com.galnovik.sho.pixture.Actions.Focus.Focus;
import com.galnovik.sho.pixture.Actions.Fog.Fog;
import com.galnovik.sho.pixture.Actions.Glitch.Glitch;
import com.galnovik.sho.pixture.Actions.Mirror.Mirror;
import com.galnovik.sho.pixture.Actions.PosterArt.PosterArt;
import com.galnovik.sho.pixture.Actions.Speed.Speed;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.Mask.Mask;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** first and its pages (First_Frag), opened as the camera screen opens them after a gallery pick. */
@RunWith(RobolectricTestRunner.class)
public class firstTest {
    /**
     * The test photo's path, compared with the "Native" extra that each screen passes on.
     */
    private String photo;
    private first home;

    @Before
    public void open() throws Exception {
        photo = TestSupport.photo(40, 20);
        first_camera camera = Robolectric.buildActivity(first_camera.class).setup().get();
        // The gallery button starts a pick. receiveResult answers that same Intent with RESULT_OK
        // and the photo's file URI.
        camera.findViewById(R.id.cameraGallarybtn).performClick();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo))));
        // first is built from the Intent the camera starts after the pick, which already holds the
        // photo.
        home = Robolectric.buildActivity(first.class, shadowOf(camera).getNextStartedActivity()).setup().get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /**
     * Draws the screen until the pager's scroll settles on the page (a device draws every frame,
     * which drives the pager's scroll; Robolectric draws none), then checks that only its dot is
     * selected and returns the page's view.
     */
    private View page(int page) throws Exception {
        ViewPager pager = home.findViewById(R.id.ViewPagerTest);
        View screen = home.getWindow().getDecorView();
        // A single bitmap-backed canvas, sized to the decor view, is reused for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        TestSupport.waitFor(() -> {
            screen.draw(frame);
            // Settled means the current item is the page and scrollX equals page times the pager
            // width. For example, page 3 on a 480-wide pager settles at scrollX 1440.
            return pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth();
        });
        int[] dots = {R.id.first_dot1, R.id.first_dot2, R.id.first_dot3, R.id.first_dot4};
        for (int i = 0; i < 4; i++) {
            ImageView dot = home.findViewById(dots[i]);
            // getCreatedFromResId gives the drawable resource the dot's image came from. Only the
            // requested page's dot may be dot_selected.
            assertEquals(i == page ? R.drawable.dot_selected : R.drawable.dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The manager can hold fragments for other pages as well, and the "key" argument picks
            // this page's fragment.
            if (f instanceof First_Frag && f.getArguments().getInt("key") == page) return f.getView();
        }
        // Reached when no First_Frag in the manager has the page's key.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void fourPagesWhoseArrowsWrapAndWhoseDotFollows() throws Exception {
        assertEquals(4, ((ViewPager) home.findViewById(R.id.ViewPagerTest)).getAdapter().getCount());
        page(0);
        // Back from page 0 wraps to page 3, and forward from page 3 wraps back to 0.
        click(R.id.first_backword_btn);
        page(3);
        click(R.id.first_forword_btn);
        page(0);
    }

    @Test
    public void eachIconOpensItsScreenWithThePhoto() throws Exception {
        // With checkActivities on, Robolectric's startActivity fails for an activity the manifest
        // does not declare, so every target must be registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each row pairs icon ids with the activity each one opens. The last row has three pairs,
        // the others four.
        Object[][] pages = {
                {R.id.Fire, Fire.class, R.id.Poster, PosterArt.class, R.id.Speed, Speed.class, R.id.DUETONE, DUETONE.class},
                {R.id.DoubleX, DoubleX_draw.class, R.id.Glitch, Glitch.class, R.id.Focus, Focus.class, R.id.Fog, Fog.class},
                {R.id.Fantasy, Fantasy.class, R.id.Color_Effect, Color_Splash.class, R.id.Mask, Mask.class, R.id.Dispersion, Dispersion.class},
                {R.id.Mirror, Mirror.class, R.id.Collage, Collage.class, R.id.Beauty, Beauty.class}};
        for (int p = 0; p < 4; p++) {
            View page = page(p);
            for (int i = 0; i < pages[p].length; i += 2) {
                View icon = page.findViewById((Integer) pages[p][i]);
                // isShown holds only if the icon and every ancestor are visible and attached to
                // the window.
                assertTrue(icon.isShown());
                icon.performClick();
                // getNextStartedActivity removes the Intent it returns, so each click is checked
                // against its own Intent.
                Intent next = shadowOf(home).getNextStartedActivity();
                assertEquals(((Class<?>) pages[p][i + 1]).getName(), next.getComponent().getClassName());
                assertEquals(photo, next.getStringExtra("Native"));
            }
            // This moves to the next page. After page 3 it wraps to 0, and the loop then ends.
            click(R.id.first_forword_btn);
        }
    }

    @Test
    public void offlineTheShopIconAsksForAConnectionAgainUntilCancelled() throws Exception {
        // Back from page 0 wraps to page 3, which holds the shop icon.
        click(R.id.first_backword_btn);
        page(3).findViewById(R.id.Shop_market).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An internet connection is required.", shadowOf(offline).getMessage());

        // The positive button must close this dialog and show a new one, so the test waits until
        // the latest dialog is a different object.
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offline);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(offline.isShowing());
        assertTrue(again.isShowing());

        // The negative button closes the second dialog.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !again.isShowing());
        assertFalse(again.isShowing());
    }

    @Test
    public void theEditIconOpensEditWithThePhoto() {
        click(R.id.first_edit);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getStringExtra("Native"));
    }

    @Test
    public void backLeaves() {
        click(R.id.first_back);
        assertTrue(home.isFinishing());
    }
}
