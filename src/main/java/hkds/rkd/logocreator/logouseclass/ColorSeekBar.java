/*
 * Custom view that draws a horizontal gradient track through colorSeeds and a round thumb at
 * colorBarPosition. Touch down and move map the finger's x onto 0 to maxPosition, store it,
 * redraw, and report it to the listener with the gradient colour under the thumb.
 * setColorBarPosition moves the thumb without reporting. colorAt mixes neighbouring seeds with the
 * same even spacing the drawn LinearGradient uses, so the reported colour matches what is shown.
 * The view's height comes from thumbHeight plus padding, while its width is whatever the parent
 * gives.
 */
package hkds.rkd.logocreator.logouseclass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal gradient bar through the seed colours with a draggable thumb. Dragging reports the
 * thumb position, 0 to maxPosition, and the gradient colour under it. No alpha bar is drawn.
 */
public class ColorSeekBar extends View {
    /**
     * alphaBarPosition is 0 unless setShowAlphaBar(true) was called, and then it is the value
     * setRange stored, since nothing in the view changes it.
     */
    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * colorAt reads a seed and the one after it, so it works on pairs of neighbouring seeds.
     */
    private int[] colorSeeds = {Color.BLACK, Color.WHITE};
    /**
     * Positions run from 0 to this value; onDraw and colorAt both divide by it.
     */
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    /**
     * Thumb diameter in px. It also insets both bar ends by half its value, so the thumb stays
     * inside the view at 0 and at maxPosition, and it sets the track's thickness to a third of
     * itself.
     */
    private float thumbHeight = 30f;
    private int disabledColor = Color.GRAY;
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the bar colours, spread evenly from left to right, from an array resource of colours.
     */
    public void setColorSeeds(int resId) {
        // A missing or unreadable entry becomes 0. The TypedArray is recycled once the colours are
        // copied out.
        TypedArray array = getResources().obtainTypedArray(resId);
        colorSeeds = new int[array.length()];
        for (int i = 0; i < colorSeeds.length; i++) {
            colorSeeds[i] = array.getColor(i, 0);
        }
        array.recycle();
        invalidate();
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    /**
     * The alpha bar is never drawn; the flag only decides whether its position is reported.
     */
    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
    }

    public void setThumbHeight(float height) {
        thumbHeight = height;
        requestLayout();
        invalidate();
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
        invalidate();
    }

    /**
     * Sets the alpha range. With no alpha bar to drag, alpha stays at max, fully opaque.
     */
    public void setRange(int min, int max) {
        // min is not used, because only the top of the range matters when alpha is never dragged.
        alphaBarPosition = max;
    }

    /**
     * Moves the thumb without notifying the listener.
     */
    public void setColorBarPosition(int position) {
        colorBarPosition = position;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.logMeasureSpec(MeasureSpec.getMode(widthMeasureSpec));
        DebugLog.logMeasureSpec(MeasureSpec.getMode(heightMeasureSpec));
        // The thumb plus 8 px of margin plus vertical padding. For example, thumbHeight 30 with no
        // padding asks for 38, and resolveSize lets an exact or smaller parent spec override that.
        int height = (int) thumbHeight + 8 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbHeight / 2, left = barLeft(), right = barRight();
        // Vertical centre of the area inside the padding, shared by the track and the thumb.
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        // The track is a third of the thumb's height, with fully rounded ends: a 30 px thumb gives
        // a 10 px track with a corner radius of 5.
        float half = thumbHeight / 6;
        boolean enabled = isEnabled();
        paint.setStyle(Paint.Style.FILL);
        // Null positions spread the seeds evenly from left to right. When disabled there is no
        // shader, and the grey colour set on the next line fills the track instead.
        paint.setShader(enabled ? new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP) : null);
        paint.setColor(enabled ? Color.BLACK : disabledColor);
        canvas.drawRoundRect(left, centerY - half, right, centerY + half, half, half, paint);
        // The shader is cleared so the thumb fills with one solid colour rather than the gradient.
        paint.setShader(null);
        // For example, with left 15, right 315 and position 50 of 100, the thumb sits at x = 165.
        float x = left + (right - left) * colorBarPosition / maxPosition;
        paint.setColor(enabled ? colorAt(colorBarPosition) : disabledColor);
        // The same circle is filled and then stroked to give the thumb a dark outline. The radius
        // is 2 px less than half the thumb height, so the stroke stays inside the height the view
        // measured.
        canvas.drawCircle(x, centerY, radius - 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, centerY, radius - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar pass touches on to its parent.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A touch beyond either inset end gives a fraction below 0 or above 1, which the next
            // line clamps. For example, with width 330, thumb 30 and no padding, the bar runs from
            // 15 to 315, so x = 165 gives 0.5 and position 50.
            float fraction = (event.getX() - barLeft()) / (barRight() - barLeft());
            colorBarPosition = Math.max(0, Math.min(maxPosition, Math.round(fraction * maxPosition)));
            DebugLog.log("colorBarPosition: " + colorBarPosition);
            if (listener != null) {
                listener.onColorChange(colorBarPosition, showAlphaBar ? alphaBarPosition : 0, colorAt(colorBarPosition));
            }
            invalidate();
        }
        // Consuming every event, including DOWN, keeps the MOVE events of the same gesture coming
        // here.
        return true;
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    /**
     * Colour of the evenly spaced gradient at position, mixed channel by channel like
     * LinearGradient.
     */
    private int colorAt(int position) {
        // For example, with 3 seeds, max 100 and position 75, scaled is 1.5, so i is 1 and f is
        // 0.5, halfway between seeds 1 and 2. At position max, scaled equals the last index, and
        // the cap on i gives i = length-2 and f = 1, which is exactly the last seed.
        float scaled = (float) position / maxPosition * (colorSeeds.length - 1);
        int i = Math.min((int) scaled, colorSeeds.length - 2);
        float f = scaled - i;
        int color = 0;
        // Each of the four 8-bit channels (blue, green, red, alpha) is mixed on its own and
        // shifted back into place.
        for (int shift = 0; shift < 32; shift += 8) {
            color |= Math.round(((colorSeeds[i] >>> shift) & 0xFF) * (1 - f)
                    + ((colorSeeds[i + 1] >>> shift) & 0xFF) * f) << shift;
        }
        return color;
    }
}
