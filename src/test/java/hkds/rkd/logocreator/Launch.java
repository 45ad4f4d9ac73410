package hkds.rkd.logocreator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts screens the way the app reaches them, for the tests. */
final class Launch {
    private Launch() {
    }

    /** Runs main-looper work and lets background loads (data archive, Glide, image loader) land. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first page, once its UnzipTask has extracted LogoMakerData.zip (or found it there). */
    static ActivityController<Firstpagescreen_activity> firstPage() {
        ActivityController<Firstpagescreen_activity> controller =
                Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        File data = new File(controller.get().getFilesDir(), "LogoMakerData/logoshape");
        for (int i = 0; i < 200 && !data.isDirectory(); i++) {
            settle();
        }
        settle();
        return controller;
    }

    /** The editor, opened after the first page prepared the data and the storage path. */
    static Editorpagescreen_activity editor() {
        firstPage();
        Editorpagescreen_activity editor = Robolectric.buildActivity(Editorpagescreen_activity.class).setup().get();
        settle();
        return editor;
    }
}
