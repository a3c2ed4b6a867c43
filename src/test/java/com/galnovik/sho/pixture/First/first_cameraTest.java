/*
 * Tests the camera screen under Robolectric. It covers immediate and delayed shots, the preview
 * with retake and go, the flash cycle, the lockout after switching facing, and gallery picks. Time
 * moves only as the main looper is idled by fixed amounts, so countdowns and lockouts are checked
 * at exact moments. Shots are recognised by a grey middle pixel. Go is checked through the saved
 * JPEG in PixBrush, the media-scanner broadcast and the Intent that opens first.
 */
package com.galnovik.sho.pixture.First;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class first_cameraTest {
    /**
     * Each test gets a fresh camera activity, because JUnit creates a new instance of the class
     * for every test method.
     */
    private final first_camera camera = Robolectric.buildActivity(first_camera.class).setup().get();

    private void click(int id) {
        camera.findViewById(id).performClick();
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within the given time and moves the clock
        // forward by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean previewShown() {
        return camera.findViewById(R.id.camera_preview_view).isShown();
    }

    /** The camera stand-in's plain grey, give or take JPEG's rounding. */
    private static boolean grey(int pixel) {
        // Only red and blue are tested. Red must be within 6 of 0x88 either way (0x82 to 0x8E) and
        // blue exactly equal to red; green may be anything.
        return Math.abs(Color.red(pixel) - 0x88) <= 6 && Color.red(pixel) == Color.blue(pixel);
    }

    /** Picks the photo in the gallery and returns what the camera starts next. */
    private Intent pick(int result) throws Exception {
        // The gallery button must start an ACTION_PICK Intent, and that same Intent is then
        // answered with the given result and the photo's URI.
        click(R.id.cameraGallarybtn);
        Intent gallery = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.fromFile(new File(TestSupport.photo(40, 20)));
        shadowOf(camera).receiveResult(gallery, result, new Intent().setData(photo));
        // Returns null when the camera starts nothing after the result.
        return shadowOf(camera).getNextStartedActivity();
    }

    @Test
    public void aShotAtOnceShowsInThePreviewAndRetakeHidesIt() throws Exception {
        ImageView preview = camera.findViewById(R.id.camera_preview_image);
        click(R.id.cameraCapbtn);
        View frame = camera.findViewById(R.id.camera);
        // The bitmap takes the camera frame's size, and the preview is drawn into it from the
        // origin.
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // The preview shows at once and capture stays disabled while it does. The picture arrives
        // later, so the middle pixel is polled.
        assertTrue(previewShown());
        assertFalse(camera.findViewById(R.id.cameraCapbtn).isEnabled());
        TestSupport.waitFor(() -> {
            preview.draw(new Canvas(shown));
            return grey(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        });
        assertTrue(grey(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        click(R.id.camera_preview_retake_btn);
        // Retake hides the preview and enables capture again.
        assertFalse(previewShown());
        assertTrue(camera.findViewById(R.id.cameraCapbtn).isEnabled());
    }

    @Test
    public void theDelaysCountDownThenShoot() {
        TextView label = camera.findViewById(R.id.cameraTimeTxtv);
        // Each pass presses the delay button once more, stepping through 3, 5 and 10 seconds.
        for (int delay : new int[]{3, 5, 10}) {
            click(R.id.cameradelaybtn);
            click(R.id.cameraCapbtn);
            idle(500);
            // At half a second the label shows a count, and one second later it must read one
            // less.
            int count = Integer.parseInt(label.getText().toString());
            idle(1000);
            assertTrue(label.isShown());
            assertEquals(count - 1, Integer.parseInt(label.getText().toString()));
            // By now 1.5 s have passed. Idling delay minus 2 s more leaves half a second before
            // the shot: with a 5 s delay the clock reaches 4.5 s with no preview, and 5.5 s with
            // it.
            idle(delay * 1000 - 2000);
            assertFalse(previewShown());
            idle(1000);
            assertTrue(previewShown());
            // A tap on the preview where the facing button lies stays on the preview.
            View face = camera.findViewById(R.id.camerafacebtn);
            int[] at = new int[2];
            face.getLocationInWindow(at);
            View window = camera.getWindow().getDecorView();
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
            idle(100);
            // A click on the facing button disables it, as the facing test shows, so staying
            // enabled means the tap never reached it.
            assertTrue(face.isEnabled());
            click(R.id.camera_preview_retake_btn);
            idle(1000); // the countdown runs a second past the shot
            assertFalse(label.isShown());
        }
    }

    @Test
    public void flashCyclesOffOnAuto() {
        ImageView flash = camera.findViewById(R.id.cameraflashbtn);
        for (int icon : new int[]{R.drawable.camera_flash_off, R.drawable.camera_flash_on,
                R.drawable.camera_flash_a, R.drawable.camera_flash_off}) {
            flash.performClick();
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void switchingFacingBlocksCaptureForOneAndAHalfSeconds() {
        click(R.id.camerafacebtn);
        // At 1.2 s capture and facing are both still disabled, and by 1.8 s both are enabled
        // again.
        idle(1200);
        assertFalse(camera.findViewById(R.id.cameraCapbtn).isEnabled());
        assertFalse(camera.findViewById(R.id.camerafacebtn).isEnabled());
        idle(600);
        assertTrue(camera.findViewById(R.id.cameraCapbtn).isEnabled());
        assertTrue(camera.findViewById(R.id.camerafacebtn).isEnabled());
    }

    @Test
    public void goSavesTheShotInPixBrushAndOpensFirstWithItsPath() {
        click(R.id.cameraCapbtn);
        // Go is pressed right after capture, without waiting for the preview picture.
        click(R.id.camera_preview_go_btn);

        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(first.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("Native"));
        // The shot is written directly into PixBrush under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PixBrush"), saved.getParentFile());
        // Passing Options makes decodeFile fill outMimeType, which shows the file's format.
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap shot = BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertTrue(grey(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scanner broadcast must name the saved file's URI.
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aGalleryPickOpensFirstWithThePickedPhoto() throws Exception {
        Intent next = pick(Activity.RESULT_OK);
        assertEquals(first.class.getName(), next.getComponent().getClassName());
        // The extra must be the plain file path that TestSupport.photo returns, while the pick
        // delivered a file URI.
        assertEquals(TestSupport.photo(40, 20), next.getStringExtra("Native"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aCancelledPickLeavesTheCameraAsItWas() throws Exception {
        // A cancelled pick starts nothing and leaves the camera open.
        assertNull(pick(Activity.RESULT_CANCELED));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void backLeaves() {
        click(R.id.cameraBackbtn);
        assertTrue(camera.isFinishing());
    }
}
