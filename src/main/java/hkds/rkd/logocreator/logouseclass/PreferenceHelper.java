/*
 * Groups static helpers: SharedPreferences storage for the rate-us flags and a "later" counter,
 * plus bitmap rotation and flipping, an EXIF orientation reader, aspect-ratio fitting, linear
 * interpolation and a random size. The preference methods use static fields that only the
 * constructor sets, so a PreferenceHelper must be built before any of them is called, or they
 * throw NullPointerException. Building another one replaces the shared fields for every caller.
 */
package hkds.rkd.logocreator.logouseclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class PreferenceHelper {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static String PREFS_NAME = "SAVED_DATA";

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns min + (value / scale) * (max - min); scale = 10, value = 5, min 0 and max 100 give
     * 50. Float division means scale = 0 yields Infinity or NaN instead of throwing.
     */
    public static float interpolate(int scale, int value, float min, float max) {
        return min + ((float) value / scale) * (max - min);
    }

    public static int randomSize() {
        Random ran = new Random();
        // nextInt(36) returns 0 to 35, so the result falls between 15 and 50 inclusive.
        return ran.nextInt(36) + 15;
    }

    /**
     * Returns degrees for the three rotations, 1 for a horizontal flip and 2 for a vertical flip.
     * Everything else gives -1, including a missing tag (read as NORMAL), TRANSPOSE and TRANSVERSE.
     */
    public static int getExifRotation(String imgPath)
            throws IOException {
       ExifInterface exif = new ExifInterface(imgPath);
       int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

       switch (orientation) {
       case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
          return 1;
       case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
       case ExifInterface.ORIENTATION_TRANSPOSE:
       case ExifInterface.ORIENTATION_TRANSVERSE:
       default:
          return -1;
       case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
       case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
       case ExifInterface.ORIENTATION_FLIP_VERTICAL:
          return 2;
    }
 }

    public static Bitmap rotateBitmap(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        // The rotation is about the origin, and createBitmap sizes the result to the rotated
        // bounds. A 200x100 bitmap turned 90 degrees comes back 100x200, with filtering on.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis, and createBitmap moves the result back into view, so
        // the output keeps the source size.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns the largest width and height that keep the source aspect ratio and fit inside maxW
     * by maxH, truncated to ints. For 400x200 into 300x300, the ratio is 2 and 300/300 = 1 is not
     * larger, so h = 300 / 2 = 150 and w = 300.
     */
    public static HashMap<String, Integer> fitDimensions(int width, int height, int maxW, int maxH) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        float ratio = (float) width / height;
        int w = maxW;
        int h = maxH;
        if ((float) maxW / maxH > ratio) {
            w = (int) (h * ratio);
        } else {
            h = (int) (w / ratio);
        }
        map.put("w", w); //fitted width
        map.put("h", h); //fitted height
        return map;
    }

    public static void setLaterCount(int count) {
        // commit writes to disk synchronously. Its boolean result is ignored here and in the other
        // setters.
        editor.putInt("setLaterCount", count);
        editor.commit();
    }

    public static void setFirstTimeRateUs(boolean flag) {
        editor.putBoolean("set_FirstTimeRateUs", flag);
        editor.commit();
    }

    public static int getLaterCount() {
        // Keys that were never stored read as 0 or false.
        return preferences.getInt("setLaterCount", 0);
    }

    public static void setRateUsFinish(boolean flag) {
        editor.putBoolean("set_RateUsFinish", flag);
        editor.commit();
    }

    public static boolean isFirstTimeRateUs() {
        return preferences.getBoolean("set_FirstTimeRateUs", false);
    }

    public static boolean isRateUsFinish() {
        return preferences.getBoolean("set_RateUsFinish", false);
    }
}
