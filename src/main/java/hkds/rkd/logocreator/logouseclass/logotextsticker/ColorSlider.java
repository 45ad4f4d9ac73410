/*
 * A row of colour cells read from R.array.colorcode in the constructor and drawn with
 * LineColorPicker.drawRow. Lifting a finger picks the cell under it through
 * LineColorPicker.indexAt, marks it and reports the position and colour. Unlike LineColorPicker,
 * the selection is kept by index rather than by colour.
 */
package hkds.rkd.logocreator.logouseclass.logotextsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hkds.rkd.logocreator.R;

/**
 * Row of equal-width colour cells taken from R.array.colorcode. Tapping a cell selects it and
 * reports its position and colour.
 */
public class ColorSlider extends View {
    public interface ColorSliderListener {
        void onColorChanged(int position, int color);
    }

    private final int[] colors;
    private final Paint paint = new Paint();
    /**
     * Index of the ringed cell; -1 draws no ring, because drawRow skips indices outside the row.
     */
    private int selection = -1;
    private ColorSliderListener listener;

    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = getResources().getIntArray(R.array.colorcode);
    }

    public void setListener(ColorSliderListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the cell at position; -1 marks none.
     */
    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LineColorPicker.drawRow(canvas, paint, colors, selection, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only UP selects, so a drag picks the cell where the finger lifts. Consuming DOWN is what
        // makes the UP arrive here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // indexAt clamps to the row: for example, 10 colours across 500 px with x = 260 gives
            // cell 5.
            int position = LineColorPicker.indexAt(event.getX(), colors.length, getWidth());
            setSelection(position);
            if (listener != null) {
                listener.onColorChanged(position, colors[position]);
            }
        }
        return true;
    }
}
