package hkds.rkd.logocreator;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.RelativeLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Test
    public void opensWithSquareFrameAndPopup() {
        Editorpagescreen_activity editor = Launch.editor();
        RelativeLayout frame = editor.findViewById(R.id.edtrmainfrm);
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), frame.getHeight());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(new File(editor.getFilesDir(), "LogoMakerData/logobackground").isDirectory());
    }
}
