package hkds.rkd.logocreator.logouseclass.logotextsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Editable text whose size is the largest, up to the size given to setTextSize, at which the text
 * fits its box. The text can be filled from an image file and drawn with a shadow and an outline.
 */
public class ResizeTextView extends EditText {
    private static final float MIN_TEXT_SIZE = 10f;

    /**
     * Image file that fills the text, stretched over the view, or null to leave the fill alone.
     */
    public String gradientPath;
    private String bitmapPath;
    private Bitmap gradientBitmap;
    private float maxTextSize;
    private HashMap<String, Float> sizeCache;
    private float outlineWidth;
    private int outlineColor;
    /**
     * False while the EditText constructor runs, when it may already call onTextChanged.
     */
    private boolean ready;

    public ResizeTextView(Context context) {
        this(context, null);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        ready = true;
    }

    /**
     * Sets the largest text size, in px, and refits.
     */
    @Override
    public void setTextSize(float size) {
        maxTextSize = size;
        if (sizeCache != null) {
            sizeCache.clear();
        }
        refitText();
    }

    /**
     * Keeps fitted sizes keyed by font, box size and text, so repeated fits skip the search.
     */
    public void setEnableSizeCache(boolean enable) {
        sizeCache = enable ? new HashMap<String, Float>() : null;
    }

    /**
     * Sets the largest text size, not below MIN_TEXT_SIZE, at which the text fits inside the
     * padding without breaking a word.
     */
    public void refitText() {
        if (!ready) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        String text = getText().toString();
        String key = getTypeface() + "|" + width + "x" + height + "|" + text;
        Float size = sizeCache == null ? null : sizeCache.get(key);
        if (size == null) {
            // Binary search between the minimum and the maximum, to within half a pixel.
            TextPaint paint = new TextPaint(getPaint());
            float low = MIN_TEXT_SIZE, high = maxTextSize;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                paint.setTextSize(mid);
                if (fits(text, paint, width, height)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
            if (sizeCache != null) {
                sizeCache.put(key, size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(String text, TextPaint paint, int width, int height) {
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .setBreakStrategy(getBreakStrategy())
                .build();
        if (layout.getHeight() > height) {
            return false;
        }
        for (String word : text.split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    /**
     * Fills the text with a vertical gradient through the three colours. Three zeros give the
     * plain text colour.
     */
    public void setGradient(int top, int middle, int bottom) {
        getPaint().setShader(top == 0 && middle == 0 && bottom == 0 ? null
                : new LinearGradient(0, 0, 0, getHeight(), new int[]{top, middle, bottom}, null, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setTextShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void removeTextShadow() {
        setShadowLayer(0, 0, 0, 0);
    }

    /**
     * Draws the text outlined with a stroke of this width and colour. Colour 0 draws no outline.
     */
    public void setOutline(float width, int color) {
        outlineWidth = width;
        outlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        if (gradientPath != null) {
            if (!gradientPath.equals(bitmapPath)) {
                gradientBitmap = BitmapFactory.decodeFile(gradientPath);
                bitmapPath = gradientPath;
            }
            if (gradientBitmap != null) {
                BitmapShader shader = new BitmapShader(gradientBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setScale((float) getWidth() / gradientBitmap.getWidth(), (float) getHeight() / gradientBitmap.getHeight());
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
            }
        }
        super.onDraw(canvas);
        if (outlineColor != 0) {
            // The layout is drawn again as a stroke, placed as TextView.onDraw places it.
            Layout layout = getLayout();
            Shader shader = paint.getShader();
            int color = paint.getColor();
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineWidth);
            paint.setColor(outlineColor);
            int space = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight();
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int offset = space <= 0 || gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? space : space / 2;
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
            paint.setColor(color);
        }
    }
}
