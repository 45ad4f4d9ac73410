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
        float segment = (float) getWidth() / colors.length;
        int height = getHeight();
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * segment, 0, (i + 1) * segment, height, paint);
            if (colors[i] == selectedColor) {
                // A black ring with a white line inside shows on light and dark colours alike.
                float left = i * segment + 3, right = left + segment - 6;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(Color.BLACK);
                canvas.drawRect(left, 3, right, height - 3, paint);
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                canvas.drawRect(left, 3, right, height - 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && colors.length > 0) {
            int index = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
            setSelectedColor(colors[index]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }
}
