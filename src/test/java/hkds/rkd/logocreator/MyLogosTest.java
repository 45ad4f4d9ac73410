/*
 * Robolectric tests of the saved-logos grid and the share screen. logos writes a set number of
 * small JPEGs into the storage directory the first page sets up, and grid opens the list and waits
 * for thumbnails. cell and box reach into the grid's rows by position, so they only see children
 * the GridView has laid out. Selection mode, deletion and sharing are driven by clicks followed by
 * short clock advances. They are checked through view visibility, checkbox state, started intents
 * and the files left on disk.
 */
package hkds.rkd.logocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLogosTest {
    /**
     * Running the first page sets storageDirPath; the directory is emptied and refilled with count
     * 20x20 JPEGs named LogoCreator0, LogoCreator1 and so on, so count 0 leaves it empty.
     */
    private static File[] logos(int count) throws Exception {
        Launch.firstPage();
        File dir = new File(Firstpagescreen_activity.storageDirPath);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(dir, "LogoCreator" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return files;
    }

    private static MyLogoCreationpagescreen_activity grid() {
        MyLogoCreationpagescreen_activity grid =
                Robolectric.buildActivity(MyLogoCreationpagescreen_activity.class).setup().get();
        // Lets the thumbnail loads finish before cells are inspected.
        Launch.settle();
        return grid;
    }

    private static ViewGroup cell(Activity a, int i) {
        return (ViewGroup) ((GridView) a.findViewById(R.id.logocreation)).getChildAt(i);
    }

    private static CheckBox box(Activity a, int i) {
        // Relies on the row layout: the checkbox is the first child of the row's second child, the
        // image being the row's first child.
        return (CheckBox) ((ViewGroup) cell(a, i).getChildAt(1)).getChildAt(0);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Advances the main looper clock by 150 ms so work posted with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static void answerYes(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void gridListsSavedLogosShowsEmptyTextAndOpensShare() throws Exception {
        File[] files = logos(2);
        MyLogoCreationpagescreen_activity grid = grid();
        assertEquals(2, ((GridView) grid.findViewById(R.id.logocreation)).getAdapter().getCount());
        assertEquals(View.GONE, shown(grid, R.id.noimagetxt));
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) cell(grid, i).getChildAt(0)).getDrawable());
        }
        cell(grid, 1).performClick();
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(ShareLogoPicturepagescreen_activity.class.getName(), share.getComponent().getClassName());
        // File listing order is not fixed, so either file may sit in cell 1.
        assertTrue(share.getStringExtra("ipath").equals(files[0].getPath()) || share.getStringExtra("ipath").equals(files[1].getPath()));
        assertEquals("adpt", share.getStringExtra("from"));
        assertTrue(grid.isFinishing());

        // Emptying the folder and reopening shows the empty text in place of the grid.
        logos(0);
        grid = grid();
        assertEquals(View.VISIBLE, shown(grid, R.id.noimagetxt));
        assertEquals(View.GONE, shown(grid, R.id.logocreation));
    }

    @Test
    public void selectAllThenBackLeavesSelectionMode() throws Exception {
        logos(2);
        MyLogoCreationpagescreen_activity grid = grid();
        tap(grid, R.id.imgSelAll);
        assertEquals(View.VISIBLE, shown(grid, R.id.img_delsel));
        assertTrue(box(grid, 0).isChecked() && box(grid, 1).isChecked());
        // In selection mode, back leaves the mode instead of closing the screen, hiding the
        // checkboxes and clearing both ticks.
        grid.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.GONE, shown(grid, R.id.img_delsel));
        assertEquals(View.VISIBLE, shown(grid, R.id.select_img));
        assertFalse(grid.isFinishing());
        assertEquals(View.GONE, box(grid, 0).getVisibility());
        assertFalse(box(grid, 0).isChecked() || box(grid, 1).isChecked());
    }

    @Test
    public void deletesOnlyCheckedLogosAfterConfirm() throws Exception {
        File[] files = logos(2);
        MyLogoCreationpagescreen_activity grid = grid();
        tap(grid, R.id.select_img);
        assertEquals(View.VISIBLE, box(grid, 0).getVisibility());
        tap(grid, R.id.img_delsel);
        // Delete with nothing ticked only shows a toast.
        assertEquals("Logo image not selected", ShadowToast.getTextOfLatestToast());
        // In selection mode, tapping a cell ticks its box rather than opening the share screen.
        cell(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(box(grid, 1).isChecked());
        // Unticks 1 and ticks 0, so exactly one logo is selected when delete is confirmed.
        box(grid, 1).performClick();
        box(grid, 0).performClick();
        tap(grid, R.id.img_delsel);
        answerYes("Do you want to delete select logo images ?");
        assertEquals(1, new File(Firstpagescreen_activity.storageDirPath).listFiles().length);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void shareScreenShowsSharesAndDeletesLogo() throws Exception {
        File file = logos(1)[0];
        // The same extras the grid sends when a cell is opened.
        Intent open = new Intent().putExtra("ipath", file.getPath()).putExtra("from", "adpt");
        ShareLogoPicturepagescreen_activity share =
                Robolectric.buildActivity(ShareLogoPicturepagescreen_activity.class, open).setup().get();
        // Waits up to 20 settles for the image to load into the preview.
        for (int i = 0; i < 20 && ((ImageView) share.findViewById(R.id.genimage)).getDrawable() == null; i++) {
            Launch.settle();
        }
        assertNotNull(((ImageView) share.findViewById(R.id.genimage)).getDrawable());
        share.findViewById(R.id.shareimage).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.deleteimage).performClick();
        answerYes("Do you want to delete logo image?");
        assertFalse(file.exists());
        assertEquals("Logo Deleted", ShadowToast.getTextOfLatestToast());
        // After deleting, the share screen reopens the grid and closes itself.
        assertEquals(MyLogoCreationpagescreen_activity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
