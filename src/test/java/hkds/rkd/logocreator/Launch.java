package hkds.rkd.logocreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import hkds.rkd.logocreator.logouseclass.logocropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    static final int[] BANDS = {0xFFD03020, 0xFF20A040, 0xFF2040C0};

    /** A 300x200 picture of three upright bands (BANDS, left to right) written to f. */
    static File picture(File f, Bitmap.CompressFormat format) throws IOException {
        int[] px = new int[300 * 200];
        for (int i = 0; i < px.length; i++) {
            px[i] = BANDS[i % 300 / 100];
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 300, 200, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        }
        return f;
    }

    /** Runs the CropImage the caller started, presses Done and hands its result back. */
    static Intent cropDone(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        crop.findViewById(R.id.cropdone).performClick();
        shadowOf(caller).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        return intent;
    }

    /**
     * Stands in for the device's media provider (Robolectric has none): for a target SDK below 30
     * starting IMAGE_CAPTURE has it scan the file:// output, and it answers with the file's Uri.
     */
    static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
