/*
 * Blurs cheaply: detail is lost in a tiny copy, and filtering smooths it back out when the copy is
 * scaled up.
 */
package com.evvenia.autocutout.view;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageBackgroundBuilder {
    /**
     * Returns a new blurred copy of the bitmap, at its size: scaled down sixteen times, then back
     * up with filtering.
     */
    public static Bitmap build(Context context, Bitmap bitmap) {
        // For 100x80 the small copy is 6x5; max keeps a side under 16 at 1 rather than 0, since a
        // zero size is rejected.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
