/*
 * Exercises sticker creation and handling in the editor with native graphics, so bitmaps hold real
 * pixels. Logo stickers come through a chain of two result screens, a category list and then a sub
 * grid, and each result is passed back by hand with receiveResult. Symbol stickers come from a
 * recycler row, and photo stickers come from a gallery or camera pick that passes through
 * CropImage. The last test switches between two symbol stickers to show that opacity, colour
 * filter, flip, drag, rotate, zoom and close act on the touched sticker, and that each sticker
 * keeps its own settings.
 */
package hkds.rkd.logocreator;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static hkds.rkd.logocreator.Launch.BANDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import hkds.rkd.logocreator.logouseclass.StickerView;
import hkds.rkd.logocreator.logouseclass.logocropper.CropImage;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * Rebuilt before each test by open(); every helper below reads its views from it.
     */
    private Editorpagescreen_activity editor;

    @Before
    public void open() {
        editor = Launch.editor();
    }

    /**
     * Builds a single-pointer event at (x, y) in the view's own coordinates, with zero down and
     * event times. It dispatches the event and then calls Launch.settle before the caller asserts.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        Launch.settle();
    }

    /**
     * Reads a private field by reflection. Only the object's own class is searched, so a field
     * declared in a superclass throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Bitmap image(ImageView v) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Compares the four 8-bit channels of two ARGB ints one by one, allowing a difference of up to
     * 6 in each. For example, 0xFF102030 against 0xFF12202E passes, while 0xFF102030 against
     * 0xFF182030 fails on red, where the difference is 8.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 6);
        }
    }

    private StickerView last() {
        RelativeLayout frame = editor.findViewById(R.id.edtrmainfrm);
        // The newest sticker is read as the frame's last child, so this works only while nothing
        // else is added to the frame after it.
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private int centre(StickerView s) {
        Bitmap b = image(s.stickerImage);
        // The middle pixel of the sticker's bitmap serves as a fingerprint of which asset was
        // loaded.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Clicks the framelayout inside a laid-out row. getChildAt counts visible children, which
     * match adapter positions only while the list is unscrolled.
     */
    private StickerView symbol(int row) {
        RecyclerView list = editor.findViewById(R.id.symbolRecyclerView);
        list.getChildAt(row).findViewById(R.id.framelayout).performClick();
        Launch.settle();
        return last();
    }

    @Test
    public void logoPickedThroughCategoryScreensBecomesLogoSticker() {
        editor.findViewById(R.id.logoedtrop1).performClick();
        IntentForResult toCategory = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Editorpagescreen_activity.GALLERY_ADD_LOGO, toCategory.requestCode);
        ChooseLogoCategorypagescreen_activity category = Robolectric.buildActivity(
                ChooseLogoCategorypagescreen_activity.class, toCategory.intent).setup().get();
        ListView list = category.findViewById(R.id.categorylist);
        // Row 0 of the category list must open the sub screen with cat logoshape and title Shape.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent toSub = shadowOf(category).getNextStartedActivityForResult().intent;
        assertEquals("logoshape", toSub.getStringExtra("cat"));
        assertEquals("Shape", toSub.getStringExtra("strtit"));

        ChooseLogosubStickerpagescreen_activity sub = Robolectric.buildActivity(
                ChooseLogosubStickerpagescreen_activity.class, toSub).setup().get();
        // Backing out of the sub screen hands its result to the category screen, which must stay
        // open so another category can be chosen.
        sub.findViewById(R.id.screenback).performClick();
        shadowOf(category).receiveResult(toSub, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        assertFalse(category.isFinishing());

        // Builds a fresh sub screen from the same intent; settle lets the grid lay out its cells
        // before a cell is clicked.
        sub = Robolectric.buildActivity(ChooseLogosubStickerpagescreen_activity.class, toSub).setup().get();
        Launch.settle();
        GridView grid = sub.findViewById(R.id.categorywisestckrgrid);
        grid.getChildAt(2).findViewById(R.id.subitemimageview).performClick();
        assertEquals(RESULT_OK, shadowOf(sub).getResultCode());
        // Results are forwarded one hop at a time, sub to category and then category to editor;
        // the category screen finishes and passes isgallery=no on to the editor.
        shadowOf(category).receiveResult(toSub, RESULT_OK, shadowOf(sub).getResultIntent());
        assertTrue(category.isFinishing());
        assertEquals("no", shadowOf(category).getResultIntent().getStringExtra("isgallery"));
        shadowOf(editor).receiveResult(toCategory.intent, shadowOf(category).getResultCode(),
                shadowOf(category).getResultIntent());
        StickerView sticker = last();
        assertEquals("logo", sticker.getWhichSticker());
        // Grid cell 2 must yield this opaque centre colour; picking a different cell fails here.
        assertEquals(0xFFB21B2E, centre(sticker));

        // A second category screen shows that its own back button cancels the chain with
        // RESULT_CANCELED.
        category = Robolectric.buildActivity(ChooseLogoCategorypagescreen_activity.class, toCategory.intent).setup().get();
        category.findViewById(R.id.screenback).performClick();
        assertTrue(category.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(category).getResultCode());
    }

    @Test
    public void symbolRowAddsSymbolSticker() {
        // Opens the symbol panel so the symbol recycler has rows before symbol() clicks one.
        editor.findViewById(R.id.logoedtrop3).performClick();
        Launch.settle();
        StickerView sticker = symbol(1);
        assertEquals("symbol", sticker.getWhichSticker());
        assertEquals(0xFFA30ACC, centre(sticker));
    }

    /**
     * Shared by the gallery and camera paths. The crop request asks for a 3:3 square, and the
     * sticker must be a 400x400 bitmap whose left, middle and right samples match the three BANDS
     * colours within the near() tolerance.
     */
    private void assertPhotoSticker(Intent crop) {
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));
        StickerView sticker = last();
        assertEquals("photo", sticker.getWhichSticker());
        Bitmap b = image(sticker.stickerImage);
        assertEquals(400, b.getWidth());
        assertEquals(400, b.getHeight());
        near(BANDS[0], b.getPixel(5, 200));
        near(BANDS[1], b.getPixel(200, 200));
        near(BANDS[2], b.getPixel(395, 200));
    }

    @Test
    public void galleryPhotoIsCroppedIntoPhotoSticker() throws Exception {
        editor.findViewById(R.id.addPhotoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editGalleryBtn).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Editorpagescreen_activity.GALLERY_REQUEST, pick.requestCode);
        // Writes the test picture as a PNG in the cache and returns its file URI as the pick
        // result.
        File file = Launch.picture(new File(editor.getCacheDir(), "pick.png"), Bitmap.CompressFormat.PNG);
        shadowOf(editor).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertPhotoSticker(Launch.cropDone(editor));
    }

    @Test
    public void cameraPhotoIsCroppedIntoPhotoSticker() throws Exception {
        // Registers Launch.Media under MediaStore.AUTHORITY before the camera button is pressed.
        Robolectric.setupContentProvider(Launch.Media.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.addPhotoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editCameraBtn).performClick();
        IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(Editorpagescreen_activity.CROP_FROM_CAMERA, shot.requestCode);
        // The editor chooses where the camera writes. The test writes a JPEG at that path itself
        // and returns RESULT_OK with no data intent.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Launch.picture(new File(output.getPath()), Bitmap.CompressFormat.JPEG);
        shadowOf(editor).receiveResult(shot.intent, RESULT_OK, null);
        assertPhotoSticker(Launch.cropDone(editor));
    }

    @Test
    public void cropReturnsFramedSquareMovesAndCancels() throws Exception {
        // CropImage takes its input and gives its output through static fields. The source is set
        // before the activity is built, croppedBitmap is read after done, and both values persist
        // across tests.
        CropImage.sourceBitmap = BitmapFactory.decodeFile(
                Launch.picture(new File(editor.getCacheDir(), "c.png"), Bitmap.CompressFormat.PNG).getPath());
        Intent square = new Intent().putExtra("aspectX", 3).putExtra("aspectY", 3);
        CropImage crop = Robolectric.buildActivity(CropImage.class, square).setup().get();
        // Accepting the default frame gives a 160x160 square; samples at columns 0, 80 and 159
        // land in the three bands in order, so the frame reaches across all three.
        crop.findViewById(R.id.cropdone).performClick();
        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap b = CropImage.croppedBitmap;
        assertEquals(160, b.getWidth());
        assertEquals(160, b.getHeight());
        assertEquals(BANDS[0], b.getPixel(0, 80));
        assertEquals(BANDS[1], b.getPixel(80, 80));
        assertEquals(BANDS[2], b.getPixel(159, 80));

        crop = Robolectric.buildActivity(CropImage.class, square).setup().get();
        View view = crop.findViewById(R.id.cropview);
        // Presses at the centre of the crop view and drags 1000 px right, far past the edge. The
        // result is still 160 wide, but it now starts in the middle band and reaches the right
        // band by column 61.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x + 1000, y);
        crop.findViewById(R.id.cropdone).performClick();
        b = CropImage.croppedBitmap;
        assertEquals(160, b.getWidth());
        assertEquals(BANDS[1], b.getPixel(0, 80));
        assertEquals(BANDS[2], b.getPixel(61, 80));

        crop = Robolectric.buildActivity(CropImage.class, square).setup().get();
        // Cancel returns RESULT_CANCELED and leaves croppedBitmap null, so the crop from the steps
        // above is gone.
        crop.findViewById(R.id.cropcancel).performClick();
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(CropImage.croppedBitmap);
    }

    @Test
    public void stickerControlsActOnSelectedSticker() throws Exception {
        editor.findViewById(R.id.logoedtrop3).performClick();
        Launch.settle();
        // Adds two symbol stickers from rows 0 and 1; b is added last.
        StickerView a = symbol(0), b = symbol(1);
        SeekBar opacity = editor.findViewById(R.id.opasekbr);
        View filter = editor.findViewById(R.id.filterColorSeekbar);
        // Touching a sticker selects it and shows the colour filter bar; opacity progress 40 then
        // becomes alpha 0.4 on that sticker.
        touch(a.stickerImage, ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lincolorfilterlay).getVisibility());
        opacity.setProgress(40);
        assertEquals(0.4f, a.stickerImage.getAlpha(), 0.001f);
        // A touch at the middle of the filter bar must give a MULTIPLY filter in #2196F3; the
        // equality check compares both colour and mode.
        touch(filter, ACTION_DOWN, filter.getWidth() / 2f, filter.getHeight() / 2f);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2196F3"), PorterDuff.Mode.MULTIPLY),
                a.stickerImage.getColorFilter());

        // Selecting b loads its own untouched state into the controls, progress 100 and bar
        // position 0, while a keeps 0.4. Selecting a again restores 40 and position 22, the slot
        // chosen by the middle touch.
        touch(b.stickerImage, ACTION_DOWN, 100, 100);
        assertEquals(100, opacity.getProgress());
        assertEquals(0, field(filter, "colorBarPosition"));
        assertEquals(0.4f, a.stickerImage.getAlpha(), 0.001f);
        touch(a.stickerImage, ACTION_DOWN, 100, 100);
        assertEquals(40, opacity.getProgress());
        assertEquals(22, field(filter, "colorBarPosition"));

        // Flip mirrors the image with scaleX -1. A move to (150, 130) after the earlier press at
        // (100, 100) leaves the margins at 50 and 30.
        a.flipButton.performClick();
        assertEquals(-1f, a.stickerImage.getScaleX(), 0f);
        touch(a.stickerImage, ACTION_MOVE, 150, 130);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.getLayoutParams();
        assertEquals(50, lp.leftMargin);
        assertEquals(30, lp.topMargin);

        int[] at = new int[2];
        ((View) a.getParent()).getLocationOnScreen(at);
        // Screen-space centre of a, built from the parent's screen position, the margins just set
        // and half the sticker's size; the rotate gestures are placed around this point.
        int cx = at[0] + 50 + a.getWidth() / 2, cy = at[1] + 30 + a.getHeight() / 2;
        // Pressing 100 px right of the centre and moving to 100 px below it turns the sticker 90
        // degrees; screen y grows downward.
        touch(a.rotateButton, ACTION_DOWN, cx + 100, cy);
        touch(a.rotateButton, ACTION_MOVE, cx, cy + 100);
        assertEquals(90f, a.getRotation(), 0f);

        int width = a.getWidth();
        // Dragging the zoom handle 100 px down must widen the sticker and keep its width and
        // height equal.
        touch(a.zoomButton, ACTION_DOWN, 300, 300);
        touch(a.zoomButton, ACTION_MOVE, 300, 400);
        assertTrue(lp.width > width);
        assertEquals(lp.width, lp.height);

        // Close sets the sticker to GONE and removes it from the editor's stickerViews list, while
        // b stays in that list.
        a.closeButton.performClick();
        assertEquals(View.GONE, a.getVisibility());
        List<?> stickers = (List<?>) field(editor, "stickerViews");
        assertFalse(stickers.contains(a));
        assertTrue(stickers.contains(b));
    }
}
