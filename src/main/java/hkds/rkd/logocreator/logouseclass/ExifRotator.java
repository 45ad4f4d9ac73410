/*
 * Reads a file's EXIF orientation tag and returns a mutable ARGB_8888 copy of the bitmap, turned
 * by 90, 180 or 270 degrees when the tag asks for that. An IOException while reading the tag gives
 * null.
 */
package hkds.rkd.logocreator.logouseclass;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifRotator {
    /**
     * Static, so each call overwrites them with the size of the bitmap it was given, measured
     * before any rotation.
     */
    static int imageHeight, imageWidth;
    public static Bitmap applyExifOrientation(File srcFile, Bitmap bitmap) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(srcFile.getAbsolutePath());
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // NORMAL maps to 1 and every other value to 0, and both fail the check below, so flips
            // and transposes come back unrotated.
            rotation = (rotation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 :
                    (rotation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 :
                            (rotation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                                    (rotation == ExifInterface.ORIENTATION_NORMAL ? 1 : 0))));
            Matrix matrix = new Matrix();
            // The source size is the full extent passed to createBitmap.
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            if (rotation > 1) {
                matrix.preRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            }
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            return null;
        }
    }
}
