package com.galnovik.sho.pixture.Actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.TestSupport;

import org.robolectric.Robolectric;

/**
 * Drives a painting screen (Fire, Focus, Color_Splash ...) as a user does. Its views are named
 * "<prefix>_<name>" alike in every such screen.
 */
public class PaintingScreen {
    public final Activity activity;
    private final String prefix;

    /** Opens the screen as First_Frag does, on a 200x100 photo (shown as 1280x640), and waits for layout. */
    public PaintingScreen(Class<? extends Activity> screen, String prefix) throws Exception {
        this.prefix = prefix;
        activity = Robolectric.buildActivity(screen,
                new Intent().putExtra("Native", TestSupport.photo(200, 100))).setup().get();
        View imgv = view("draw_imgv"), canvas = view("draw_layout");
        TestSupport.waitFor(() -> imgv.getHeight() > 0 && canvas.getHeight() == imgv.getHeight());
    }

    public View view(String name) {
        return byId(prefix + "_" + name);
    }

    private View byId(String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public void click(String name) {
        view(name).performClick();
    }

    /** A finger tap on the drawing view at photo pixel (x, y) of the 1280x640 photo. */
    public void tap(int x, int y) {
        View canvas = view("draw_layout");
        float vx = x * canvas.getWidth() / 1280f, vy = y * canvas.getHeight() / 640f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, vx, vy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, vx, vy, 0));
    }

    /** The tutorial shows on first use and from i; back shows the warning panel, which close hides. */
    public void panels() {
        View tutorial = view("Tutorial_view"), warning = view("warning_panel");
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        click("Tutorial_got_btn");
        assertNotEquals(View.VISIBLE, tutorial.getVisibility());
        click("i_btn");
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        click("Tutorial_got_btn");
        click("Back_Btn");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(activity.isFinishing());
        click("warning_closebtn");
        assertNotEquals(View.VISIBLE, warning.getVisibility());
    }

    /** A second tap on a tool opens its five sizes; the fifth is picked for both; the brush is left picked. */
    public void tools() {
        View brushes = view("brush_size_panel"), erasers = view("eraser_size_panel");
        click("brush_btn"); // the brush starts picked, so this is its second tap
        assertEquals(View.VISIBLE, brushes.getVisibility());
        click("BrushSize_5");
        assertNotEquals(View.VISIBLE, brushes.getVisibility());
        click("erase_btn");
        click("erase_btn");
        assertEquals(View.VISIBLE, erasers.getVisibility());
        click("EraserSize_5");
        assertNotEquals(View.VISIBLE, erasers.getVisibility());
        click("brush_btn");
    }

    /** Later visits: no tutorial; leaving with "don't ask again" ticked; then back leaves at once. */
    public static void laterVisits(Class<? extends Activity> screen, String prefix) throws Exception {
        PaintingScreen second = new PaintingScreen(screen, prefix);
        assertNotEquals(View.VISIBLE, second.view("Tutorial_view").getVisibility());
        second.click("Back_Btn");
        ((CheckBox) second.byId("Warning_CheckBox_" + prefix)).setChecked(true);
        second.click("warning_setbtn");
        assertTrue(second.activity.isFinishing());
        PaintingScreen third = new PaintingScreen(screen, prefix);
        third.click("Back_Btn");
        assertTrue(third.activity.isFinishing());
        assertNotEquals(View.VISIBLE, third.view("warning_panel").getVisibility());
    }

    /**
     * Presses set, waits for the effect, presses ✓ with a failing save, then ✓ again; Edit must
     * start with "IMG": returns its photo.
     */
    public Bitmap setAndOk() throws Exception {
        click("draw_setbtn");
        View progress = byId("progressBar" + prefix + "_Layout");
        TestSupport.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        TestSupport.failedSave(activity, view("True_Btn"));
        click("True_Btn");
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The screen still draws while it closes: the photo it shows is not recycled.
        TestSupport.shot(view("draw_imgv"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Edit.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeStream(activity.openFileInput(next.getStringExtra("IMG")));
    }
}
