/*
 * Robolectric tests, with native graphics so pixels can be read back, for the editor's drawing
 * layer (in its glitter and freehand modes) and its paint view. Each test gets its own editor
 * through the field initialiser and sends synthetic touch sequences with drag. It then checks the
 * view's own bitmap or a snapshot rendered by shot. The count helper turns a bitmap into a pixel
 * tally, with colour 0 meaning any non-transparent pixel, so a total of 0 proves a surface is
 * empty.
 */
package hkds.rkd.logocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import hkds.rkd.logocreator.logouseclass.PaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {
    /**
     * Built once per test instance, so every test starts from a freshly opened editor whose data
     * the first page has already extracted.
     */
    private Editorpagescreen_activity ed = Launch.editor();

    private void click(int id) {
        ed.findViewById(id).performClick();
        Launch.settle();
    }

    /**
     * Sends DOWN at the first (x, y) pair, one MOVE per later pair and UP at the last pair; the
     * array needs an even length of at least two, and with exactly two the UP lands on the DOWN
     * point with no MOVE between.
     */
    private static void drag(View v, float... xy) {
        int n = xy.length;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < n; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Colour 0 is special: the signum of the alpha gives 1 for any pixel that is not
                // fully transparent, so count(b, 0) is the number of drawn pixels; any other
                // colour must match exactly, alpha included.
                n += color == 0 ? Integer.signum(Color.alpha(p)) : p == color ? 1 : 0;
            }
        }
        return n;
    }

    private static Bitmap shot(View v) {
        // The view must already be laid out, since a bitmap of zero width or height cannot be
        // created.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private void bar(int id, int progress) {
        ((SeekBar) ed.findViewById(id)).setProgress(progress);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void glitterSetStampsItsColourAndEraseClearsIt() {
        DrawonLayoutView layer = ed.findViewById(R.id.drawingviewlayout);
        int w = layer.getWidth(), h = layer.getHeight();
        drag(layer, 10, 10, w / 2f, h / 2f);
        // Before the glitter tool is chosen, a drag must not even allocate the layer's bitmap.
        assertNull(layer.canvasBitmap);
        click(R.id.logoedtrop4);
        click(R.id.glitterimage8);
        drag(layer, 10, 10, w / 2f, h / 2f);
        assertTrue(count(layer.canvasBitmap, Color.parseColor("#D81B60")) > 20);
        click(R.id.glitterEraseBtn);
        // Lifted away from the down point: erased to the end, as wide as the 20 dp (40 px) brush.
        layer.canvasBitmap.eraseColor(Color.RED);
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, h / 2f, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, w, h / 2f, 0));
        // 15 px below the line is inside half of the 40 px width and is cleared to transparent 0;
        // 25 px below is outside and keeps the red fill.
        assertEquals(0, layer.canvasBitmap.getPixel(w / 2, h / 2 + 15));
        assertEquals(Color.RED, layer.canvasBitmap.getPixel(w / 2, h / 2 + 25));
        // Each group of four values is one row's two end points, with rows 12 px apart (y = 3 * i,
        // i stepping by 4); h / 12 + 2 groups push the last row past the bottom, e.g. h = 600
        // gives 52 rows ending at y = 612.
        float[] zigzag = new float[4 * (h / 12 + 2)];
        for (int i = 0; i < zigzag.length; i += 4) {
            zigzag[i + 1] = zigzag[i + 3] = i * 3;
            // When i % 8 == 0 the row runs from x 0 to w, otherwise from w to 0, so consecutive
            // points also join the rows and the 40 px brush sweeps the whole layer.
            zigzag[i + (i % 8 == 0 ? 2 : 0)] = w;
        }
        drag(layer, zigzag);
        assertEquals(0, count(layer.canvasBitmap, 0));
        bar(R.id.glitersekbar, 6);
        assertEquals(8, layer.divisions);
        // 51 / 255 = 0.2, the alpha the whole layer is expected to take.
        bar(R.id.glitteropasek, 51);
        assertEquals(0.2f, layer.getAlpha(), 0.001);
    }

    @Test
    public void freehandLayerKeepsEachStrokeInItsColourUntilErased() {
        DrawonLayoutView layer = ed.findViewById(R.id.drawingviewlayout);
        // The flag is static and outlives the test, so finally restores it for whatever runs next
        // in the same process.
        Editorpagescreen_activity.isDrawEnabled = false;
        try {
            layer.setPaintMode(true);
            layer.setColor(Color.RED);
            drag(layer, 20, 50, 150, 50);
            layer.setColor(Color.BLUE);
            drag(layer, 20, 120, 150, 120);
            layer.setErase(false);
            assertEquals(Color.RED, shot(layer).getPixel(80, 50));
            assertEquals(Color.BLUE, shot(layer).getPixel(80, 120));
            layer.useEraser();
            drag(layer, 20, 50, 150, 50);
            assertEquals(0, shot(layer).getPixel(80, 50));
            assertEquals(Color.BLUE, shot(layer).getPixel(80, 120));
        } finally {
            Editorpagescreen_activity.isDrawEnabled = true;
        }
    }

    @Test
    public void paintStrokeInChosenColourSizeEraseAndReset() {
        PaintView paint = ed.findViewById(R.id.paintDrawingView);
        drag(paint, 20, 50, 150, 50);
        assertEquals(0, count(shot(paint), 0));
        click(R.id.logoedtrop7);
        View slider = ed.findViewById(R.id.paintcolorpicker);
        // Middle of the 22nd of 40 equal slices of the slider's width; only an UP event is sent
        // there.
        float x = 21.5f * slider.getWidth() / 40;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        bar(R.id.paintDrawSeekBar, 30);
        Bitmap preview = ((BitmapDrawable) ((ImageView) ed.findViewById(R.id.paintBrushPreview)).getDrawable()).getBitmap();
        assertEquals(Color.YELLOW, preview.getPixel(43, 30));
        assertEquals(0, preview.getPixel(47, 30));
        drag(paint, 20, 50, 150, 50);
        int blue = Color.parseColor("#1565C0");
        // The stroke runs along y = 50; 12 px below is still inside it at this size, and 20 px
        // below is not.
        assertEquals(blue, shot(paint).getPixel(80, 62));
        assertEquals(0, shot(paint).getPixel(80, 70));
        click(R.id.paintEraseBtn);
        drag(paint, 20, 50, 150, 50);
        assertEquals(0, shot(paint).getPixel(80, 50));
        click(R.id.paintDrawBtn);
        drag(paint, 20, 120, 150, 120);
        assertEquals(blue, shot(paint).getPixel(80, 120));
        click(R.id.ResetDrawing);
        assertEquals(0, count(shot(paint), 0));
        assertEquals("Reset Drawing", ShadowToast.getTextOfLatestToast());
        drag(paint, 20, 120, 150, 120);
        click(R.id.logoedtrop7);
        click(R.id.saveursimage);
        Bitmap jpeg = BitmapFactory.decodeFile(shadowOf(ed).getNextStartedActivity().getStringExtra("ipath"));
        assertEquals(jpeg.getWidth(), jpeg.getHeight());
        int saved = jpeg.getPixel(80, 120);
        // JPEG compression shifts colours, so the saved stroke is checked by ranges rather than
        // the exact blue.
        assertTrue(Color.blue(saved) > 150 && Color.red(saved) < 80);
    }
}
