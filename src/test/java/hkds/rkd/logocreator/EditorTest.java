/*
 * Robolectric tests of the logo editor screen's frame, saving and leaving. Each test opens an
 * editor through Launch, acts on its views or dialogs, and checks the files in the storage
 * directory, the toast and the activity started next. The helpers answer and savedAndShared bundle
 * the dialog and save checks that several tests repeat.
 */
package hkds.rkd.logocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Test
    public void opensWithSquareFrameAndPopup() {
        Editorpagescreen_activity editor = Launch.editor();
        RelativeLayout frame = editor.findViewById(R.id.edtrmainfrm);
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), frame.getHeight());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The data extracted by the first page must be present once the editor is up.
        assertTrue(new File(editor.getFilesDir(), "LogoMakerData/logobackground").isDirectory());
    }

    /**
     * Checks that the newest dialog is a showing AlertDialog with exactly this message, then
     * presses the given button and lets the resulting work run.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        Launch.settle();
    }

    private static File[] saved() {
        File[] files = new File(Firstpagescreen_activity.storageDirPath).listFiles();
        // listFiles gives null when the directory does not exist, which counts here as no saved
        // logos.
        return files == null ? new File[0] : files;
    }

    /**
     * A save must leave exactly one JPEG named LogoCreator plus digits, show the toast, start the
     * share screen with that file's path and close the editor.
     */
    private static File savedAndShared(Editorpagescreen_activity editor) {
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("LogoCreator\\d+\\.jpg"));
        assertEquals("Logo Created", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareLogoPicturepagescreen_activity.class.getName(), share.getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), share.getStringExtra("ipath"));
        assertTrue(editor.isFinishing());
        return files[0];
    }

    @Test
    public void savesTextLogoAsJpegOfFrameAndOpensShare() {
        Editorpagescreen_activity editor = Launch.editor();
        for (File f : saved()) {
            f.delete();
        }
        // Also removes the now empty directory, so the save has to create it again.
        new File(Firstpagescreen_activity.storageDirPath).delete();
        editor.findViewById(R.id.logoedtrop2).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textEditetxt)).setText("Logo");
        input.findViewById(R.id.okDialogBtn).performClick();
        Launch.settle();
        editor.findViewById(R.id.saveursimage).performClick();
        // The saved image keeps the frame's on-screen size.
        Bitmap jpeg = BitmapFactory.decodeFile(savedAndShared(editor).getPath());
        RelativeLayout frame = editor.findViewById(R.id.edtrmainfrm);
        assertEquals(frame.getWidth(), jpeg.getWidth());
        assertEquals(frame.getHeight(), jpeg.getHeight());
    }

    @Test
    public void saveWithNothingDoneAsksThenSaves() {
        Editorpagescreen_activity editor = Launch.editor();
        for (File f : saved()) {
            f.delete();
        }
        editor.findViewById(R.id.saveursimage).performClick();
        // Nothing is written until the question is answered.
        assertEquals(0, saved().length);
        answer("Do you want to save without create logo image?", AlertDialog.BUTTON_POSITIVE);
        savedAndShared(editor);
    }

    @Test
    public void backAsksAndOnlyYesLeaves() {
        Editorpagescreen_activity editor = Launch.editor();
        // The system back press and the screen's back button ask the same question; No keeps the
        // editor open and Yes closes it.
        editor.onBackPressed();
        answer("Do you want to go back without saving the logo image?", AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.screenback).performClick();
        answer("Do you want to go back without saving the logo image?", AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}
