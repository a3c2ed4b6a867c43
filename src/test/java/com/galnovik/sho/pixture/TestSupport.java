package com.galnovik.sho.pixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Photos for the screens to open, and a bounded wait for Glide's and AsyncTask's threads. */
public class TestSupport {

    /** A w x h PNG file: red left half, blue right half. Returns its path. */
    public static String photo(int w, int h) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) photo.setPixel(x, y, Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Draws a green disc, half the photo's height across, at the middle of the photo file. */
    public static String withDisc(String path) throws Exception {
        Bitmap photo = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(photo).drawCircle(photo.getWidth() / 2f, photo.getHeight() / 2f, photo.getHeight() / 4f, green);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** What the view shows. */
    public static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The smallest rectangle that holds every pixel within tol levels of the colour in each channel. */
    public static Rect bounds(Bitmap b, int color, int tol) {
        Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) <= tol && Math.abs(Color.green(p) - Color.green(color)) <= tol
                        && Math.abs(Color.blue(p) - Color.blue(color)) <= tol) {
                    r.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return r;
    }

    /** ✓ with a failing save leaves the screen open with nothing started; then saves work again. */
    public static void failedSave(Activity a, View ok) throws InterruptedException {
        // A folder in the place of the screens' "bitmap.png" fails the save, as a full disc would.
        File blocked = new File(a.getFilesDir(), "bitmap.png");
        blocked.delete();
        blocked.mkdirs();
        Intent last = shadowOf(a).peekNextStartedActivity();
        ok.performClick();
        waitForTasks();
        assertFalse(a.isFinishing());
        assertSame(last, shadowOf(a).peekNextStartedActivity());
        blocked.delete();
    }

    /** Back shows the warning panel until "don't ask again" is ticked; after that back leaves at once. */
    public static void backWarnsUntilTicked(Class<? extends Activity> screen, int back, int panel, int box, int set)
            throws Exception {
        Intent in = new Intent().putExtra("Native", photo(20, 10));
        Activity a = Robolectric.buildActivity(screen, in).setup().get();
        a.findViewById(back).performClick();
        assertEquals(View.VISIBLE, a.findViewById(panel).getVisibility());
        assertFalse(a.isFinishing());
        ((CheckBox) a.findViewById(box)).setChecked(true);
        a.findViewById(set).performClick();
        assertTrue(a.isFinishing());
        Activity b = Robolectric.buildActivity(screen, in).setup().get();
        b.findViewById(back).performClick();
        assertTrue(b.isFinishing());
    }

    /** Runs the action and the AsyncTasks it starts; fails if one of their threads throws. */
    public static void noCrash(Runnable action) throws InterruptedException {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        try {
            action.run();
            waitForTasks();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }

    /** Waits until the AsyncTasks started so far have run, and their results are delivered. */
    public static void waitForTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** Runs the main looper until done is true, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
