package hkds.rkd.logocreator.logouseclass.logotextsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
        float cell = (float) getWidth() / colors.length;
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, height, paint);
        }
        if (selection >= 0 && selection < colors.length) {
            // A black ring with a white line inside shows on light and dark cells alike.
            float left = selection * cell + 3, right = left + cell - 6;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, 3, right, height - 3, paint);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, 3, right, height - 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int position = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
            setSelection(position);
            if (listener != null) {
                listener.onColorChanged(position, colors[position]);
            }
        }
        return true;
    }
}
