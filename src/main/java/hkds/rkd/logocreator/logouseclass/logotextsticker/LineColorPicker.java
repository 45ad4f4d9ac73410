package hkds.rkd.logocreator.logouseclass.logotextsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of equal segments, one per colour given to setColors. Tapping a segment selects its colour
 * and reports it.
 */
public class LineColorPicker extends View {
    private int[] colors = new int[0];
    private int selectedColor;
    private LineColorChangeListener listener;
    private final Paint paint = new Paint();

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Marks the segment holding this colour.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(LineColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int selected = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == selectedColor) {
                selected = i;
            }
        }
        drawRow(canvas, paint, colors, selected, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && colors.length > 0) {
            setSelectedColor(colors[indexAt(event.getX(), colors.length, getWidth())]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }

    /**
     * Draws the colours as equal cells across width and rings the selected cell (-1 for none).
     */
    static void drawRow(Canvas canvas, Paint paint, int[] colors, int selected, int width, int height) {
        float cell = (float) width / colors.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, height, paint);
        }
        if (selected >= 0 && selected < colors.length) {
            // A black ring with a white line inside shows on light and dark colours alike.
            float left = selected * cell + 3, right = left + cell - 6;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, 3, right, height - 3, paint);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, 3, right, height - 3, paint);
        }
    }

    /**
     * The cell under x, kept within the row.
     */
    static int indexAt(float x, int count, int width) {
        return Math.max(0, Math.min(count - 1, (int) (x * count / width)));
    }
}
