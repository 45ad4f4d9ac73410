/*
 * Finger-painting layer that draws into an off-screen bitmap and shows it in onDraw. A touch
 * builds currentPath. A normal brush stroke is previewed on top of the bitmap and only written
 * into it when the finger lifts, while the eraser writes into the bitmap on every move. Each
 * finished stroke is copied onto undoStack, and each new stroke empties redoStack. The bitmap and
 * its canvas are first created in onSizeChanged, so drawing, clearing and onDraw all need the view
 * to have been sized first.
 */
package hkds.rkd.logocreator.logouseclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hkds.rkd.logocreator.Editorpagescreen_activity;
import hkds.rkd.logocreator.R;

import java.util.ArrayList;

public class PaintView extends View implements View.OnTouchListener {
    /**
     * Static, so this switch is shared by every PaintView. When it is true, onDraw paints a filled
     * dot of the brush color at the last touch point, with radius brushSize / 1.5.
     */
    public static boolean showBrushCursor = false;

    public interface DrawingStateListener {
        void onStrokeStarted();

        void onStrokeFinished();

        void onCanvasCleared();
    }

    /**
     * Copies the path and paint when it is built, so resetting currentPath or changing brushPaint
     * later leaves a recorded stroke as it was.
     */
    private class Stroke {
        Path path;
        Paint paint;

        public Stroke(Path path, Paint paint) {
            this.path = new Path(path);
            this.paint = new Paint(paint);
        }
    }

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint, brushPaint;
    private Path currentPath;
    private int brushColor;
    private int drawMode;
    private int brushType;
    private int brushSize;
    private ArrayList<Stroke> undoStack, redoStack;
    private boolean erasing = false;
    private DrawingStateListener drawingListener;
    float touchX, touchY;
    boolean drawing = false;

    private void updatePaint() {
        brushPaint.setColor(brushColor);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Integer division gives the corner radius, so size 25 gives 12. Only initView calls this
        // method, so the radius stays 10 from the default size 20, and setBrushSize changes the
        // width alone.
        brushPaint.setPathEffect(new CornerPathEffect(brushSize / 2));
    }

    private void initView() {
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();

        brushPaint = new Paint();
        bitmapPaint = new Paint();

        currentPath = new Path();
        currentPath.reset();
        brushType = 0;
        drawMode = 0;
        brushSize = 20;
        brushColor = getResources().getColor(R.color.colorPrimary);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        updatePaint();
    }

    public PaintView(Context context) {
        super(context);
        initView();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Touch drawing stays off until this is called with true, which registers the view as its own
     * listener so that events reach onTouch. A null argument throws when it is unboxed.
     */
    public void setTouchEnabled(Boolean bool) {
        if (bool == true) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public int getBrushSize() {
        return brushSize;
    }

    public int getColor() {
        return brushColor;
    }

    /**
     * Reports only whether each history list is non-empty.
     */
    public boolean getRedoState() {
        return redoStack.size() > 0;
    }

    public boolean getUndoState() {
        return undoStack.size() > 0;
    }

    /**
     * Empties both histories and notifies the listener before the wipe. CLEAR mode sets every
     * pixel of the bitmap to transparent.
     */
    public void clearCanvas() {
        undoStack.clear();
        redoStack.clear();

        if (drawingListener != null) {
            drawingListener.onCanvasCleared();
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Only a normal brush stroke in progress is drawn here, because the eraser and other brush
        // types have already been written into the bitmap during the moves.
        if (!erasing && brushType == 0 && drawing) {
            canvas.drawPath(currentPath, brushPaint);
        }
        if (showBrushCursor == true) {
            Paint paint = new Paint();
            paint.setColor(brushColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1.0f);
            canvas.drawCircle(touchX, touchY, (float) (getBrushSize() / 1.5), paint);
        }
        // Each redraw hides the handles of the sticker that the editor activity holds as current.
        StickerView view = Editorpagescreen_activity.currentSticker;
        if (view != null) {
            view.hideControls();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Each size change replaces the bitmap with an empty one, so anything drawn earlier is
        // lost.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // The action is not masked, so secondary-pointer events fall to the default case and
        // return false without touching the stroke.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Editorpagescreen_activity.hasChanges = true;
                drawing = true;
                if (drawingListener != null) {
                    drawingListener.onStrokeStarted();
                }
                // Starting a stroke throws away the redo history.
                redoStack.clear();
                if (drawMode == 0) {
                    currentPath.moveTo(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawMode == 0) {
                    currentPath.lineTo(touchX, touchY);
                    // The whole path drawn so far is painted into the bitmap again on every move,
                    // so erased pixels disappear at once.
                    if (erasing || brushType != 0) {
                        canvas.drawPath(currentPath, brushPaint);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                currentPath.lineTo(touchX, touchY);

                if (!erasing && brushType == 0) {
                    canvas.drawPath(currentPath, brushPaint);
                }
                // The stroke is recorded before the reset, and the copy made by Stroke keeps the
                // finished path.
                undoStack.add(new Stroke(currentPath, brushPaint));

                currentPath.reset();
                if (drawingListener != null) {
                    drawingListener.onStrokeFinished();
                }
                break;
            default:
                return false;
        }

        invalidate();
        return true;
    }

    public void setBrushSize(int size) {
        brushSize = size;
        brushPaint.setStrokeWidth(brushSize);
    }

    /**
     * setErase(false) runs first and reapplies the old brushType. The new type is then stored and
     * applied, so it wins.
     */
    public void setBrushType(int brush) {
        setErase(false);
        brushType = brush;
        setBrushTypeInternal(brush);
    }

    /**
     * Only 0 and -1 change the paint. Any other value returns early and leaves the xfermode and
     * filters as they were, though brushType still records it. onDraw then skips the live preview,
     * and onTouch writes each move straight into the bitmap.
     */
    protected void setBrushTypeInternal(int brush) {
        switch (brush) {
            case 0: // normal brush
                drawMode = 0;
                brushPaint.setXfermode(null);
                break;
            case -1: // eraser
                drawMode = 0;
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            default:
                return;
        }
        brushPaint.setMaskFilter(null);
        brushPaint.setColorFilter(null);
    }

    public void setColor(int color) {
        brushColor = color;
        brushPaint.setColor(brushColor);
    }

    /**
     * Turning erase off brings back the xfermode of the stored brushType. Turning it on forces the
     * CLEAR mode.
     */
    public void setErase(boolean erase) {
        erasing = erase;
        setBrushTypeInternal(erase ? -1 : brushType);
    }

    public void setOnDrawingStateChangeListener(DrawingStateListener listener) {
        this.drawingListener = listener;
    }
}
