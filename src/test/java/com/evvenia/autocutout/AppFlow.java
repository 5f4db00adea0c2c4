/*
 * Gives the test classes one shared driver. start builds a screen and runs its posted work, and
 * next follows the intent that the previous screen started. pick and draw feed the app the gallery
 * result and finger strokes that a user would give it. Native graphics mode gives bitmaps real
 * pixels, so tests can read colours back.
 */
package com.evvenia.autocutout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenia.autocutout.Activity.Byte_FreeCropActivity;
import com.evvenia.autocutout.Activity.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app as a user does: screens open from the intents that the app itself starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppFlow {
    /** The colour of the picked image. */
    protected static final int PICKED = Color.BLUE;

    /** Runs what is due on the main looper: ad answers and the free-crop screen's delayed ad. */
    protected static void idle() {
        // idleFor moves the paused main looper's clock forward by 200 ms and runs everything due
        // by then; work posted for later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    protected static void offline() {
        // From here on InternetChecker reports false for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, which must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the most recent start, so it must come right after the action that starts the
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Older starts, such as the picker's, are dropped so that a later next on the same screen
        // can't return them.
        shadowOf(from).clearNextStartedActivities();
        return start(type, intent);
    }

    /** Picks an image of the given size from the gallery on home, with the permission granted. */
    protected static ShadowActivity.IntentForResult pick(MainActivity main, int width, int height) throws IOException {
        // With the permission granted, the gallery button goes straight to the picker instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(PICKED);
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result goes back to the request the picker was started with, as the system would
        // deliver it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return picker;
    }

    protected static Byte_FreeCropActivity openCrop(int width, int height) throws IOException {
        MainActivity main = start(MainActivity.class, null);
        pick(main, width, height);
        return next(main, Byte_FreeCropActivity.class);
    }

    /** Draws with the finger through the given x, y pairs on the newest crop view. */
    protected static void draw(Byte_FreeCropActivity crop, int... xy) {
        ViewGroup cropArea = crop.findViewById(R.id.crop_it);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is a down, the last an up and the rest moves; drawLoop's five pairs
            // give a down, three moves and an up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The newest child is the live crop view; the coordinates reach it unchanged, so they
            // are in its own pixels.
            cropArea.getChildAt(cropArea.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    /** A loop around (10,10)-(200,150) that ends near its start. */
    protected static void drawLoop(Byte_FreeCropActivity crop) {
        // The end (12,14) is about 4.5 px from the start, so the stroke counts as a loop.
        draw(crop, 10, 10, 200, 10, 200, 150, 10, 150, 12, 14);
    }

    protected static Bitmap shown(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }
}
