/*
 * Robolectric tests of the editor's background panel, built on the Launch helpers and on
 * StickerTest's image and near. The first test taps the second row of each of the three image
 * tabs, checks the shown image's centre pixel and that only that row is highlighted, then checks
 * that choosing a colour clears the image and the highlight. The second sends a gallery pick and
 * then a camera shot through the 3:3 crop and checks that each crop becomes the background image.
 */
package hkds.rkd.logocreator;

import static android.app.Activity.RESULT_OK;
import static hkds.rkd.logocreator.Launch.BANDS;
import static hkds.rkd.logocreator.StickerTest.image;
import static hkds.rkd.logocreator.StickerTest.near;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import hkds.rkd.logocreator.logouseclass.logocropper.CropImage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
    /**
     * Centre pixel of the bitmap the view shows, taken through StickerTest.image.
     */
    private static int centre(ImageView v) {
        Bitmap b = image(v);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * A row's highlight is read as the colour of mainbglayoutimg's ColorDrawable background; 0
     * means not highlighted.
     */
    private static int rowColour(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.mainbglayoutimg).getBackground()).getColor();
    }

    @Test
    public void imageTabsShowTappedFileAndColourReplacesIt() {
        Editorpagescreen_activity editor = Launch.editor();
        // Pressed before any of the panel's tabs, lists or picker are used.
        editor.findViewById(R.id.logoedtrop5).performClick();
        ImageView background = editor.findViewById(R.id.logobackgroundimage);
        RecyclerView list = editor.findViewById(R.id.bkgrecycler_view);
        int[] tabs = {R.id.backgroundimage, R.id.gradientbackground, R.id.texturebackground};
        int[] colours = {0xFF4767B2, 0xFFB26509, 0xFFE60B54};
        // tabs and colours are paired by index: tapping row 1 on tab i should put colours[i] at
        // the centre of the background.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(tabs[i]).performClick();
            Launch.settle();
            // Row 1 is unhighlighted before its tap and highlighted after it, while row 0 stays 0,
            // so only the tapped row is marked.
            assertEquals(0, rowColour(list, 1));
            list.getChildAt(1).findViewById(R.id.bkgimgview).performClick();
            Launch.settle();
            assertEquals(colours[i], centre(background));
            assertEquals(0xFFFFC107, rowColour(list, 1));
            assertEquals(0, rowColour(list, 0));
        }

        editor.findViewById(R.id.backgroundcolor).performClick();
        Launch.settle();
        View picker = editor.findViewById(R.id.bkgcolorpicker);
        // An UP at x = width-1 lands in the rightmost cell of the picker, the only event needed to
        // choose a colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, picker.getWidth() - 1, 5, 0));
        Launch.settle();
        // A colour choice removes the image and paints the view's background instead.
        assertNull(image(background));
        assertEquals(0xFF3E2723, ((ColorDrawable) background.getBackground()).getColor());
        editor.findViewById(R.id.texturebackground).performClick();
        Launch.settle();
        // Back on an image tab after a colour was chosen, the earlier row is no longer
        // highlighted.
        assertEquals(0, rowColour(list, 1));
    }

    @Test
    public void galleryAndCameraPicturesAreCroppedIntoBackground() throws Exception {
        Editorpagescreen_activity editor = Launch.editor();
        ImageView background = editor.findViewById(R.id.logobackgroundimage);
        editor.findViewById(R.id.logoedtrop5).performClick();
        editor.findViewById(R.id.imggalry).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bgGalleryView).getVisibility());
        editor.findViewById(R.id.bgGalleryBtn).performClick();
        // The gallery button must start ACTION_PICK for a result under PICK_FROM_FILE.
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Editorpagescreen_activity.PICK_FROM_FILE, pick.requestCode);
        File file = Launch.picture(new File(editor.getCacheDir(), "bg.png"), Bitmap.CompressFormat.PNG);
        // The file's Uri is returned as the picked item. The crop request that follows must ask
        // for a 3:3 aspect.
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = Launch.cropDone(editor);
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));
        Bitmap fromGallery = image(background);
        // assertSame checks that the background holds CropImage.croppedBitmap itself.
        assertSame(CropImage.croppedBitmap, fromGallery);
        assertEquals(BANDS[1], centre(background));

        // Registers Launch.Media under the MediaStore authority so the camera flow can obtain its
        // output Uri.
        Robolectric.setupContentProvider(Launch.Media.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.bgCameraBtn).performClick();
        IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Editorpagescreen_activity.CAMERA_REQUEST, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the EXTRA_OUTPUT path the way a camera app would. The result
        // carries no data, so the editor has to read the file.
        Launch.picture(new File(output.getPath()), Bitmap.CompressFormat.JPEG);
        shadowOf(editor).receiveResult(shot.intent, RESULT_OK, null);
        Launch.cropDone(editor);
        assertNotSame(fromGallery, image(background));
        // near is used instead of an exact match because JPEG is lossy. The extra pixel checks
        // that the crop also covers the part expected to match BANDS[0].
        near(BANDS[1], centre(background));
        near(BANDS[0], image(background).getPixel(0, 80));
    }
}
