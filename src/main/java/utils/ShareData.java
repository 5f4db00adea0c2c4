/*
 * The edit screen sets both bitmap fields before it starts the share screen; the authority has to
 * match the provider declared in the manifest.
 */
package utils;

import android.graphics.Bitmap;

/**
 * What the edit screen saved, for the share screen: the image and its file, served through the
 * manifest's FileProvider under this authority.
 */
public class ShareData {
    public static Bitmap shareBitmap;
    public static String savedImagePath;
    public static String fileProviderAuthority = "com.evvenia.autocutout.fileprovider";
}
