/*
 * Exercises the free-crop screen on a freshly picked 100x80 image. It checks the size of the crop
 * area, loop and open-stroke outlines, the hints shown when done can't go on, and the reset,
 * rotate, close and back tools.
 */
package com.evvenia.autocutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenia.autocutout.Activity.Byte_FreeCropActivity;
import com.evvenia.autocutout.Activity.Kzone_EraseActivity;
import com.evvenia.autocutout.Activity.MainActivity;
import com.evvenia.autocutout.view.CropView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FreeCropTest extends AppFlow {
    private final Byte_FreeCropActivity crop;

    /**
     * JUnit builds a new instance for each test, so every test gets its own home screen, pick and
     * crop screen.
     */
    public FreeCropTest() throws Exception {
        crop = openCrop(100, 80);
    }

    @Test
    public void loopKeepsTheInsideAndHandsTheSnapshotToErase() {
        View cropArea = crop.findViewById(R.id.crop_it);
        // 100x80 grows by 10% steps until it is wide enough for the 320 px screen.
        assertEquals(309, cropArea.getLayoutParams().width);
        // Truncating after each 10% step gives 100, 110, 121 … 281, 309 and 80, 88, 96 … 220, 242
        // after twelve steps; a thirteenth step would reach 339, which is too wide.
        assertEquals(242, cropArea.getLayoutParams().height);

        drawLoop(crop);
        assertTrue(CropView.isInside());
        crop.findViewById(R.id.iv_done).performClick();
        Bitmap result = shown(crop, R.id.our_image);
        // (105,80) lies inside the loop around (10,10)-(200,150), and (280,220) lies outside it.
        assertEquals(PICKED, result.getPixel(105, 80));
        assertEquals(0, Color.alpha(result.getPixel(280, 220)));

        View resultArea = crop.findViewById(R.id.rootRelative);
        // The erase screen starts only after a delay, and idle lets that delay pass.
        idle();
        Kzone_EraseActivity erase = next(crop, Kzone_EraseActivity.class);
        // A width equal to the area's shows that erase gets a bitmap as wide as the area, not the
        // original 100x80 image.
        assertEquals(resultArea.getWidth(), MainActivity.selectedBitmap.getWidth());
        assertEquals(PICKED, MainActivity.selectedBitmap.getPixel(105, 80));
        // In that bitmap the cleared outside reads as opaque white, not transparent.
        assertEquals(Color.WHITE, MainActivity.selectedBitmap.getPixel(280, 220));
        assertNotNull(erase);
    }

    @Test
    public void openStrokeKeepsTheOutside() {
        // CropView closes this back to (10,10), giving a triangle above the line from (10,10) to
        // (300,240). At x=225 that line is near y=180, so (225,85) is inside and cleared. At x=60
        // it is near y=50, so (60,150) is outside and kept.
        draw(crop, 10, 10, 300, 10, 300, 240);
        assertFalse(CropView.isInside());
        crop.findViewById(R.id.iv_done).performClick();
        Bitmap result = shown(crop, R.id.our_image);
        assertTrue(Color.alpha(result.getPixel(225, 85)) < 40);
        assertEquals(PICKED, result.getPixel(60, 150));
    }

    @Test
    public void doneWithoutOutlineShowsTheHint() {
        crop.findViewById(R.id.iv_done).performClick();
        // The hint is a snackbar, which shows once the looper runs.
        idle();
        assertEquals("Please Crop it", ((TextView) crop.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void doneOfflineShowsNoInternet() {
        offline();
        drawLoop(crop);
        crop.findViewById(R.id.iv_done).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.nointernet));
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void toolsResetRotateCloseAndBack() {
        drawLoop(crop);
        crop.findViewById(R.id.iv_done).performClick();
        // Reset wipes the shared outline and the shown result.
        crop.findViewById(R.id.reset).performClick();
        assertTrue(CropView.points.isEmpty());
        assertNull(shown(crop, R.id.our_image));

        crop.findViewById(R.id.rotate).performClick();
        ViewGroup cropArea = crop.findViewById(R.id.crop_it);
        assertEquals(242, cropArea.getLayoutParams().width);
        assertEquals(309, cropArea.getLayoutParams().height);
        // Each new crop view replaces the old one, so no earlier image shows underneath.
        assertEquals(1, cropArea.getChildCount());

        crop.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, crop.findViewById(R.id.closeView).getVisibility());

        // Back needs two presses, because the first leaves the screen open.
        crop.onBackPressed();
        assertFalse(crop.isFinishing());
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void tallImageStaysInsideTheAreaWhenGrownAndTurned() throws Exception {
        // The area is 319x410 px. 100x380 can't grow by 10% without passing 410 in height.
        Byte_FreeCropActivity tall = openCrop(100, 380);
        View cropArea = tall.findViewById(R.id.crop_it);
        assertEquals(100, cropArea.getLayoutParams().width);
        assertEquals(380, cropArea.getLayoutParams().height);

        // Turned, it is 380 wide, so it shrinks to the 319 px width.
        tall.findViewById(R.id.rotate).performClick();
        assertEquals(319, cropArea.getLayoutParams().width);
        // 100 × 319 / 380 is 83.9, truncated to 83, so the turned image keeps its aspect ratio.
        assertEquals(83, cropArea.getLayoutParams().height);
    }

    @Test
    public void backIconFinishes() {
        crop.findViewById(R.id.ivBack).performClick();
        assertTrue(crop.isFinishing());
    }
}
