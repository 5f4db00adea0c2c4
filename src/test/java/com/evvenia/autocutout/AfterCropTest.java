/*
 * Follows the result from the free-crop screen onward. openErase and save replay the whole path
 * from home each time, so the hand-off runs through MainActivity.selectedBitmap and ShareData just
 * as it does in the app. Every save adds another file to the creations folder.
 */
package com.evvenia.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenia.autocutout.Activity.Byte_FreeCropActivity;
import com.evvenia.autocutout.Activity.Byte_ShareActivity;
import com.evvenia.autocutout.Activity.Kzone_EraseActivity;
import com.evvenia.autocutout.Activity.Kzone_ImageEditActivity;
import com.evvenia.autocutout.Activity.Kzone_MyCreationActivity;
import com.evvenia.autocutout.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import utils.ShareData;

/** The screens after the crop: erase, edit and save, share, and the creations that were saved. */
public class AfterCropTest extends AppFlow {
    private static Kzone_EraseActivity openErase() throws Exception {
        Byte_FreeCropActivity crop = openCrop(100, 80);
        drawLoop(crop);
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        // idle first lets the crop screen's delayed start of erase happen.
        return next(crop, Kzone_EraseActivity.class);
    }

    private static Byte_ShareActivity save() throws Exception {
        Kzone_EraseActivity erase = openErase();
        erase.findViewById(R.id.iv_done).performClick();
        // Neither erase nor edit finishes on done or save, so each next is read from the screen
        // that started it.
        Kzone_ImageEditActivity edit = next(erase, Kzone_ImageEditActivity.class);
        edit.findViewById(R.id.iv_save).performClick();
        return next(edit, Byte_ShareActivity.class);
    }

    @Test
    public void eraseClearsWhatTheFingerTouches() throws Exception {
        Kzone_EraseActivity erase = openErase();
        ImageView image = erase.findViewById(R.id.image);
        Bitmap bitmap = shown(erase, R.id.image);
        // (160,80) lies inside the kept loop and 55 px from the touch, beyond the 20 px brush, so
        // it must not change.
        int kept = bitmap.getPixel(160, 80);
        float[] touch = {105, 80};
        // The image matrix maps bitmap pixels to view pixels, the reverse of what the activity
        // does, so the touch lands on bitmap pixel (105,80).
        image.getImageMatrix().mapPoints(touch);
        // A single down is enough, because every touch action clears a circle.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touch[0], touch[1], 0));
        assertEquals(0, Color.alpha(bitmap.getPixel(105, 80)));
        assertEquals(kept, bitmap.getPixel(160, 80));
        // The kept pixel is opaque, so the check above can't pass on a pixel that was already
        // clear.
        assertEquals(255, Color.alpha(kept));

        erase.findViewById(R.id.iv_done).performClick();
        next(erase, Kzone_ImageEditActivity.class);
        // Done hands over the very object that was erased, not a copy.
        assertSame(bitmap, MainActivity.selectedBitmap);
    }

    @Test
    public void saveWritesThePngAndSharesIt() throws Exception {
        Byte_ShareActivity share = save();
        Bitmap result = MainActivity.selectedBitmap;
        assertEquals(Kzone_ImageEditActivity.outputPath, ShareData.savedImagePath);
        assertSame(result, ShareData.shareBitmap);
        // Reading the file back from disk checks what was written, not the bitmap in memory.
        Bitmap saved = BitmapFactory.decodeFile(ShareData.savedImagePath);
        assertEquals(result.getPixel(105, 80), saved.getPixel(105, 80));
        // The outside, which the snapshot made white, is still white after the lossless PNG round
        // trip.
        assertEquals(Color.WHITE, saved.getPixel(280, 220));

        assertSame(result, shown(share, R.id.shareimageview));
        Bitmap topBar = ((BitmapDrawable) share.findViewById(R.id.top).getBackground()).getBitmap();
        // The top bar's background isn't a plain copy of the result, since their pixels at (10,10)
        // differ.
        assertNotEquals(result.getPixel(10, 10), topBar.getPixel(10, 10));

        share.findViewById(R.id.iv_instagram).performClick();
        // Each app button targets its own package, while More wraps an untargeted send in a
        // chooser.
        assertSharesTheFile(shadowOf(share).getNextStartedActivity(), "com.instagram.android");
        share.findViewById(R.id.iv_facebook).performClick();
        assertSharesTheFile(shadowOf(share).getNextStartedActivity(), "com.facebook.katana");
        share.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharesTheFile(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);
        // With this on, starting an intent that no installed app handles fails, so the next button
        // takes its not-installed path.
        shadowOf(share.getApplication()).checkActivities(true);
        share.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
        // Turned off again so that the start of home below isn't refused.
        shadowOf(share.getApplication()).checkActivities(false);

        share.findViewById(R.id.home).performClick();
        idle();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home clears the task, so the earlier screens don't stay under it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(share.isFinishing());
    }

    private static void assertSharesTheFile(Intent intent, String target) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(target, intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content Uri under the provider's authority, not as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals(ShareData.fileProviderAuthority, stream.getAuthority());
    }

    @Test
    public void shareBackIconAndBackTwiceGoHome() throws Exception {
        Byte_ShareActivity share = save();
        share.findViewById(R.id.ic_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // A fresh save gives a share screen that has had no back presses yet.
        share = save();
        share.onBackPressed();
        assertFalse(share.isFinishing());
        share.onBackPressed();
        share.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void myCreationsShowsEverySavedImage() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_mycreation).performClick();
        idle();
        // Nothing has been saved in this test's app files yet, so the list is empty.
        assertEquals(0, ((ViewGroup) next(main, Kzone_MyCreationActivity.class).findViewById(R.id.creations)).getChildCount());

        save();
        // The two saves make two distinct temp files, so two images are listed.
        save();
        main.findViewById(R.id.btn_mycreation).performClick();
        idle();
        assertEquals(2, ((ViewGroup) next(main, Kzone_MyCreationActivity.class).findViewById(R.id.creations)).getChildCount());
    }
}
