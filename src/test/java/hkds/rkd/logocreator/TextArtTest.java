/*
 * Covers text stickers in the editor. A dialog collects the text, refuses a blank entry with an
 * error, and adds a TextArtView to the main frame, and the same dialog later edits the touched
 * art. Other tests drag, resize and rotate the box with its handles, and check that long text
 * shrinks to fit. The rest drive the colour, font, alignment, gradient, shadow and opacity panels,
 * each opened from its toolbar button, on the art just added. Fonts are compared by measured text
 * width, since a Typeface is not compared with the asset file it came from.
 */
package hkds.rkd.logocreator;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import hkds.rkd.logocreator.Editorpagescreen_activity.TextArtView;
import hkds.rkd.logocreator.logouseclass.logotextsticker.ResizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtTest {
    /**
     * Field initialisers run for each test instance, so every test gets its own editor and frame.
     */
    private Editorpagescreen_activity ed = Launch.editor();
    private RelativeLayout frame = ed.findViewById(R.id.edtrmainfrm);

    private Dialog open() {
        ed.findViewById(R.id.logoedtrop2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text and presses OK; settle lets the new or edited view lay out before callers read
     * its size.
     */
    private void enter(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.textEditetxt)).setText(text);
        d.findViewById(R.id.okDialogBtn).performClick();
        Launch.settle();
    }

    private TextArtView add(String text) {
        enter(open(), text);
        // New art is appended to the frame, so the last child is the newest.
        return (TextArtView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Fingerprints a typeface by the width of Logo Wave at text size 40; the font checks compare
     * these widths with a 0.01 tolerance.
     */
    private float width(Typeface font) {
        Paint p = new Paint();
        p.setTextSize(40);
        p.setTypeface(font);
        return p.measureText("Logo Wave");
    }

    private float font(String file) {
        return width(Typeface.createFromAsset(ed.getAssets(), file));
    }

    /**
     * Unlike StickerTest.touch, this does not settle, so callers settle themselves where they need
     * layout.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private View panel(int button, int view) {
        ed.findViewById(button).performClick();
        Launch.settle();
        return ed.findViewById(view);
    }

    /**
     * Treats the slider as 40 equal cells and taps the centre of the given cell; on a 400 px
     * slider, for example, cell 36 is tapped at x 365.
     */
    private void tap(View slider, int cell) {
        float x = (cell + 0.5f) * slider.getWidth() / 40;
        touch(slider, MotionEvent.ACTION_DOWN, x, 5);
        touch(slider, MotionEvent.ACTION_UP, x, 5);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * panel must be open and settled first.
     */
    private void row(int recycler, int position, int clickable) {
        ((RecyclerView) ed.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.findViewById(clickable).performClick();
    }

    @Test
    public void addsTextAfterBlankError() {
        int children = frame.getChildCount();
        Dialog d = open();
        // Blank text sets the Enter Text error, keeps the dialog open and adds no child; the
        // second entry on the same dialog then succeeds.
        enter(d, "");
        assertEquals("Enter Text", ((EditText) d.findViewById(R.id.textEditetxt)).getError().toString());
        assertTrue(d.isShowing());
        assertEquals(children, frame.getChildCount());
        enter(d, "Logo");
        assertFalse(d.isShowing());
        TextArtView art = (TextArtView) frame.getChildAt(children);
        assertEquals("Logo", art.textView.getText().toString());
        // New art defaults to black text in cardtextstyle4; the second check, against
        // cardtextstyle1, shows that the width match is not a coincidence.
        assertEquals(Color.BLACK, art.textView.getCurrentTextColor());
        assertEquals(font("cardtextstyle4.ttf"), width(art.textView.getTypeface()), 0.01);
        assertNotEquals(font("cardtextstyle1.ttf"), width(art.textView.getTypeface()), 0.01);
    }

    @Test
    public void editsTheTouchedArtAndDeletesIt() {
        TextArtView first = add("One");
        TextArtView second = add("Two");
        // A down and up on the first art selects it, so its edit button opens the dialog filled
        // with One, and OK changes only that art.
        touch(first.textView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first.textView, MotionEvent.ACTION_UP, 10, 10);
        first.findViewById(R.id.edit_text).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("One", ((EditText) d.findViewById(R.id.textEditetxt)).getText().toString());
        enter(d, "Uno");
        assertEquals("Uno", first.textView.getText().toString());
        assertEquals("Two", second.textView.getText().toString());
        // Close detaches the art from the frame entirely, leaving its parent null.
        first.findViewById(R.id.close).performClick();
        assertNull(first.getParent());
        assertSame(frame, second.getParent());
    }

    @Test
    public void handlesMoveRotateAndResizeTheBox() {
        TextArtView art = add("Move");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) art.getLayoutParams();
        touch(art.textView, MotionEvent.ACTION_DOWN, 100, 100);
        // The first move shifts the box by (40, 30). The move to x 2000 leaves leftMargin at 40,
        // the value it had before that move.
        touch(art.textView, MotionEvent.ACTION_MOVE, 140, 130);
        touch(art.textView, MotionEvent.ACTION_MOVE, 2000, 130);
        touch(art.textView, MotionEvent.ACTION_UP, 2000, 130);
        Launch.settle();
        assertEquals(40, lp.leftMargin);
        assertEquals(30, lp.topMargin);
        View zoom = art.findViewById(R.id.zoom);
        // After these two zoom moves, the box must be 420 wide, and its left margin must have gone
        // from 40 to -10.
        touch(zoom, MotionEvent.ACTION_DOWN, 300, 300);
        touch(zoom, MotionEvent.ACTION_MOVE, 350, 300);
        touch(zoom, MotionEvent.ACTION_MOVE, 200, 300);
        Launch.settle();
        assertEquals(420, art.getWidth());
        assertEquals(-10, lp.leftMargin);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        // Screen-space centre of the box, from the frame's screen position, the current margins
        // and half the box size; the rotate gestures below are placed around it.
        int cx = at[0] + lp.leftMargin + art.getWidth() / 2, cy = at[1] + lp.topMargin + art.getHeight() / 2;
        View rotate = art.findViewById(R.id.rotate);
        touch(rotate, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touch(rotate, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(90f, art.getRotation(), 0.01);
    }

    @Test
    public void refitShrinksLongTextIntoTheBox() {
        // The longer text must end at a smaller text size than the short text, with its laid-out
        // height no taller than the view.
        ResizeTextView shortText = add("Hi").textView;
        ResizeTextView longText = add("A much longer logo text that has to wrap").textView;
        assertTrue(longText.getTextSize() < shortText.getTextSize());
        assertTrue(longText.getLayout().getHeight() <= longText.getHeight());
    }

    @Test
    public void colourPanelColoursTheText() {
        TextArtView art = add("Red");
        // Cell 36 of the text colour slider must give #D50000.
        tap(panel(R.id.textColorBtn, R.id.textcolorpicker), 36);
        assertEquals(Color.parseColor("#D50000"), art.textView.getCurrentTextColor());
    }

    @Test
    public void fontPanelChangesTheTypeface() {
        TextArtView art = add("Font");
        panel(R.id.textStyleBtn, R.id.txstylestickerrecycler);
        // Row 0 of the style list must apply the cardtextstyle1 font.
        row(R.id.txstylestickerrecycler, 0, R.id.textstyleview);
        assertEquals(font("cardtextstyle1.ttf"), width(art.textView.getTypeface()), 0.01);
    }

    @Test
    public void alignmentButtonsSetGravity() {
        TextArtView art = add("Side");
        panel(R.id.textAlignmentBtn, R.id.textAlignmentView);
        ed.findViewById(R.id.textLeftBtn).performClick();
        // Gravity values: 51 is TOP|LEFT (48 + 3), 53 is TOP|RIGHT (48 + 5) and 17 is CENTER.
        assertEquals(51, art.textView.getGravity());
        ed.findViewById(R.id.textRightBtn).performClick();
        assertEquals(53, art.textView.getGravity());
        ed.findViewById(R.id.textCenterBtn).performClick();
        assertEquals(17, art.textView.getGravity());
    }

    @Test
    public void gradientFillsTheTextUntilAColourIsPicked() {
        TextArtView art = add("Grad");
        panel(R.id.textGradientBtn, R.id.textGradientRecycler);
        row(R.id.textGradientRecycler, 1, R.id.gradientlayout);
        // Gradient row 1 stores a path ending in tgrad02.png; the view is drawn once into a
        // scratch bitmap before its paint is checked for a BitmapShader.
        assertTrue(art.textView.gradientPath.endsWith("textGradient/tgrad02.png"));
        ResizeTextView tv = art.textView;
        Bitmap shot = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
        tv.draw(new Canvas(shot));
        assertTrue(tv.getPaint().getShader() instanceof BitmapShader);
        // Picking a solid colour from cell 37 must clear both the stored gradient path and the
        // shader.
        tap(panel(R.id.textColorBtn, R.id.textcolorpicker), 37);
        assertNull(tv.gradientPath);
        assertNull(tv.getPaint().getShader());
    }

    @Test
    public void shadowPanelSetsColourBlurAndOffset() {
        TextArtView art = add("Shade");
        View panel = panel(R.id.textShadowBtn, R.id.textShadowView);
        // Cell 21 of the shadow slider gives #1565C0; blur progress 100 gives radius 20, and
        // offset progress 0 gives -10 for both dx and dy.
        tap(panel.findViewById(R.id.textshadowcolorslider), 21);
        ((SeekBar) ed.findViewById(R.id.textBlurSeek)).setProgress(100);
        ((SeekBar) ed.findViewById(R.id.textoffsetSeek)).setProgress(0);
        ResizeTextView tv = art.textView;
        assertEquals(Color.parseColor("#1565C0"), tv.getShadowColor());
        assertEquals(20f, tv.getShadowRadius(), 0.01);
        assertEquals(-10f, tv.getShadowDx(), 0.01);
        assertEquals(-10f, tv.getShadowDy(), 0.01);
        // Changing the text colour afterwards must keep the shadow's blur and offset.
        tap(panel(R.id.textColorBtn, R.id.textcolorpicker), 36);
        assertEquals(20f, tv.getShadowRadius(), 0.01);
        assertEquals(-10f, tv.getShadowDx(), 0.01);
        assertEquals(-10f, tv.getShadowDy(), 0.01);
    }

    @Test
    public void opacityBarFadesTheText() {
        // Opening the opacity panel and setting its bar to 40 must fade the text to alpha 0.4.
        TextArtView art = add("Fade");
        ((SeekBar) panel(R.id.textOpacityBtn, R.id.textOpacitySeek)).setProgress(40);
        assertEquals(0.4f, art.textView.getAlpha(), 0.001);
    }
}
