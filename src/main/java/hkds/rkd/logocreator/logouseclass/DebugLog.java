/*
 * Writes debug messages to the Android info log under the tag "ColorSeekBarLib", but only while
 * debugEnabled is true; otherwise both methods return without logging anything.
 */
package hkds.rkd.logocreator.logouseclass;

import android.util.Log;
import android.view.View.MeasureSpec;

class DebugLog {
    private static boolean debugEnabled = false;

    public static void logMeasureSpec(int measureSpec) {
        if (debugEnabled) {
            String stringSpec = "";
            // Compares the whole argument with the three mode constants, so a value that equals
            // none of them is logged as its decimal number instead.
            switch(measureSpec) {
                case MeasureSpec.AT_MOST:
                    stringSpec = "AT_MOST";
                    break;
                case MeasureSpec.EXACTLY:
                    stringSpec = "EXACTLY";
                    break;
                case MeasureSpec.UNSPECIFIED:
                    stringSpec = "UNSPECIFIED";
                    break;
                default:
                    stringSpec = String.valueOf(measureSpec);
            }
            Log.i("ColorSeekBarLib", stringSpec);
        }
    }

    public static void log(String message) {
        if (debugEnabled) {
            Log.i("ColorSeekBarLib", message);
        }
    }
}
