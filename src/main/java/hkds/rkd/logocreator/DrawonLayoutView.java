/*
 * Touch-driven drawing surface layered over the editor: every mark is drawn through drawCanvas
 * into canvasBitmap, which onDraw paints first and, in freehand mode, overlays with the unfinished
 * strokePath. onTouchEvent first hides or resets several panels, icons and handles held in
 * Editorpagescreen_activity's static fields and marks hasChanges, then routes DOWN/MOVE/UP by that
 * activity's isDrawEnabled flag and the current drawMode. Stamp painting needs setBitmap to have
 * supplied at least one bitmap before the first drag, and canvasBitmap is created lazily at the
 * view's current size by the first stamp pattern or freehand stroke. The editor changes behaviour
 * through useEraser, setPaintMode, setBrushSize, setColor and setPenBrushSize.
 */
package hkds.rkd.logocreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import hkds.rkd.logocreator.logouseclass.DensityUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Drawing layer with two modes, chosen by Editorpagescreen_activity.isDrawEnabled. When it is set,
 * drags scatter stamp bitmaps onto canvasBitmap; otherwise a freehand strokePath is drawn. In both
 * modes ERASE clears pixels with erasePaint.
 */
public class DrawonLayoutView extends View {

    /**
     * FALSE makes onTouchEvent return false so touches pass through; setPaintMode picks PAINT or
     * FALSE and useEraser picks ERASE.
     */
    enum DrawMode {
        PAINT,
        ERASE,
        FALSE
    }

    ArrayList<Bitmap> stamps = new ArrayList<>();
    public Bitmap currentStamp;
    /**
     * Divides the view width to get stampSize: width 1000 px with 5 divisions gives 200 px.
     */
    int divisions = 5;
    /**
     * Replaced by brushSize on each erase ACTION_DOWN; in stamp mode half of it is the radius of
     * the eraser cursor circle.
     */
    int brushSizePixels = 25;
    /**
     * Stays 0 until the first plotPattern, so the first MOVE in stamp mode always passes the
     * spacing test.
     */
    int stampSize = 0;

    int paintColor = Color.BLACK;
    Bitmap canvasBitmap;
    Canvas drawCanvas = new Canvas();
    boolean isDrawing = false;
    boolean isActive = false;
    double maxStampSize = 50;
    Paint erasePaint = new Paint();
    Random random = new Random();
    DrawMode drawMode = DrawMode.PAINT;
    Path currentPath = new Path();
    Paint bitmapPaint;
    Paint strokePaint;
    private float lastBrushSize;
    private Path strokePath;

    /**
     * Stroke width in pixels: the constructor uses the resource integer as-is, while setBrushSize
     * converts from dp.
     */
    float brushSize;

    float lastX;
    float lastY;

    public DrawonLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int colors[] = {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.parseColor("#FF7F00"), Color.parseColor("#00ffff"), Color.parseColor("#8b00ff")};
        bitmapPaint = Editorpagescreen_activity.isDrawEnabled ? new Paint(Paint.DITHER_FLAG) : new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint.setColor(paintColor);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStrokeWidth(brushSize);
        erasePaint.setAlpha(0);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR zeroes every pixel under the stroke whatever the paint colour, which is why
        // erasing works on both stamps and committed strokes.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), brushSizePixels));
        this.strokePaint = new Paint();
        this.strokePaint.setColor(this.paintColor);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushSize = this.getResources().getInteger(R.integer.dimenmediumsze);
        this.lastBrushSize = this.brushSize;
        this.strokePaint.setStrokeWidth(this.brushSize);
        this.strokePath = new Path();
    }

    /**
     * Marks go into canvasBitmap rather than the screen; postInvalidate then schedules onDraw to
     * show them.
     */
    private void drawPathToCanvas(Path path, Paint paint) {
        drawCanvas.drawPath(path, paint);
        postInvalidate();
    }

    public void useEraser(){
        drawMode = DrawMode.ERASE;
    }

    /**
     * Places one stamp at the touch point, a ring of three at stampSize/2 spaced 120 degrees
     * apart, and a ring of six at stampSize spaced 60 degrees, each ring starting at a random
     * angle. Each stamp's side is a random fraction of stampSize: with width 1000 and 5 divisions,
     * stampSize is 200, the rings sit 100 and 200 px out, and a factor of 0.37 gives a 74 px stamp
     * whose box starts 37 px left of and above its centre.
     */
    public void plotPattern(float x, float y){
        Log.i("_test", "plotPattern ");
        int h = getHeight();
        int w = getWidth();
        stampSize = w / divisions;
        maxStampSize = stampSize;
        if(canvasBitmap == null){
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // drawCanvas is constructed with no bitmap, so it must be bound here before any stamp is
        // drawn.
        drawCanvas.setBitmap(canvasBitmap);

        int size = (int)(maxStampSize * random.nextFloat());
        drawStamp(size, size, (int)x - size / 2, (int)y - size / 2, drawCanvas);
        Random random_ = new Random();
        int dir = random_.nextInt(360);

        for(int i = 0; i < 3; i++){
            size = (int)(maxStampSize * random.nextFloat());
            drawStamp(size, size, (int)(x + (stampSize / 2) * (float)Math.cos(Math.toRadians(dir))) - size / 2, (int)(y  + (stampSize / 2) * (float)Math.sin(Math.toRadians(dir)))- size / 2, drawCanvas);
            dir += 120;
        }

        dir = random_.nextInt(360);
        for(int i = 0; i < 6; i++){
            size = (int)(maxStampSize * random.nextFloat());
            drawStamp(size, size, (int)(x + stampSize * (float)Math.cos(Math.toRadians(dir))) - size / 2, (int)(y  + stampSize * (float)Math.sin(Math.toRadians(dir))) - size / 2, drawCanvas);
            dir += 60;
        }
        postInvalidate();
    }


    /**
     * Takes height before width. Picks a random stamp unless exactly one exists, and an empty list
     * makes nextInt throw. The stamp is scaled to fit the w by h box centred with its aspect kept,
     * moved so the box's top-left is (x, y), then rotated a random angle around the box centre.
     */
    public void drawStamp(int h, int w, int x, int y, Canvas canvas){
        if(stamps.size() == 1) {
            currentStamp = stamps.get(0);
        } else
            currentStamp = stamps.get(new Random().nextInt(stamps.size()) + 0);
        Matrix matrix = new Matrix();
        matrix.reset();
        RectF src = new RectF(0, 0, currentStamp.getWidth(), currentStamp.getHeight());
        RectF dst = new RectF(0, 0, w, h);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(x, y);
        matrix.postRotate(new Random().nextInt(360), x + w / 2, y + h / 2);
        canvas.drawBitmap(currentStamp, matrix, bitmapPaint);
    }

    public float getLastBrushSize() {
        return this.lastBrushSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(Editorpagescreen_activity.isDrawEnabled){
            if (canvasBitmap != null) {
                canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
                // isDrawing is set only while erasing, so the cursor circle appears only during an
                // erase drag.
                if (isDrawing) {
                    canvas.drawCircle(lastX, lastY, brushSizePixels / 2, strokePaint);
                }
            }
        }
        else{
            if (canvasBitmap != null) {
                canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
            }
            // The live stroke is drawn over the bitmap until ACTION_UP commits it and resets the
            // path.
            canvas.drawPath(strokePath,strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // These side effects run on every touch, even in FALSE mode, so the static views and icons
        // must already be set by the editor.
        Editorpagescreen_activity.textStickerLayout.setVisibility(View.GONE);
        Editorpagescreen_activity.textIcon.setImageResource(R.drawable.lgedtroptunprs2);
        if (Editorpagescreen_activity.currentSticker != null) {
            Editorpagescreen_activity.currentSticker.hideControls();
        }
        if (Editorpagescreen_activity.currentTextArt != null) {
            Editorpagescreen_activity.currentTextArt.hideHandles();
        }
        Editorpagescreen_activity.hasChanges = true;
        Editorpagescreen_activity.colorFilterLayout.setVisibility(View.GONE);
        Editorpagescreen_activity.logoIcon.setImageResource(R.drawable.lgedtroptunprs1);
        Editorpagescreen_activity.symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);

        if (drawMode == DrawMode.FALSE) {
            return false;
        }

        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                boolean isBit = Editorpagescreen_activity.isDrawEnabled;
                //for bitmap adding

                lastX = x;
                lastY = y;
                if (isBit) {
                    if (drawMode == DrawMode.PAINT) {
                        // stamps are placed while moving
                    } else if (drawMode == DrawMode.ERASE) {
                        brushSizePixels = (int) brushSize;
                        erasePaint.setStrokeWidth(brushSizePixels);
                        currentPath = new Path();
                        currentPath.moveTo(x, y);
                        // A one-pixel segment gives the path length, so a tap with no movement
                        // still clears a spot.
                        currentPath.lineTo(x + 1, y + 1);
                        drawPathToCanvas(currentPath, erasePaint);
                        isDrawing = true;
                    }
                } else {//for path adding
                    if (drawMode == DrawMode.PAINT) {
                        this.strokePath.moveTo(x, y);
                    } else if (this.drawMode == DrawMode.ERASE) {
                        Log.i("_test", "Mode Erase");
                        this.brushSizePixels = (int) this.brushSize;
                        this.erasePaint.setStrokeWidth(this.brushSizePixels);
                        this.currentPath = new Path();
                        this.currentPath.moveTo(x, y);
                        this.currentPath.lineTo(x + 1.0F, y + 1.0F);
                        this.drawPathToCanvas(currentPath, this.erasePaint);
                        this.isDrawing = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {

                if (Editorpagescreen_activity.isDrawEnabled) {
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if (drawMode == DrawMode.PAINT) {
                        // New patterns appear only after the finger moves at least twice stampSize
                        // along either axis since the last one: with stampSize 200 that is 400 px.
                        if (dx >= stampSize * 2 || dy >= stampSize * 2) {
                            lastX = x;
                            lastY = y;
                            plotPattern(x, y);
                        }
                    } else if (drawMode == DrawMode.ERASE) {
                        lastX = x;
                        lastY = y;
                        isDrawing = true;
                        // The whole path since ACTION_DOWN is redrawn on each move; clearing the
                        // same pixels again changes nothing.
                        currentPath.lineTo(x, y);
                        drawPathToCanvas(currentPath, erasePaint);
                    }
                } else {
                    if (drawMode == DrawMode.PAINT) {
                        this.strokePath.lineTo(x, y);
                    } else if (this.drawMode == DrawMode.ERASE) {
                        lastX = x;
                        lastY = y;
                        this.isDrawing = true;
                        this.currentPath.lineTo(x, y);
                        this.drawPathToCanvas(currentPath, this.erasePaint);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (Editorpagescreen_activity.isDrawEnabled) {
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);
                    if (drawMode == DrawMode.PAINT) {
                        // Lifting in stamp paint mode places no pattern; only the last position
                        // may be updated.
                        if (dx >= stampSize * 2 || dy >= stampSize * 2) {
                            lastX = x;
                            lastY = y;
                        }
                    } else if (drawMode == DrawMode.ERASE) {
                        lastX = x;
                        lastY = y;
                        isDrawing = false;
                        currentPath.lineTo(x, y);
                        // The last segment is erased before the reset empties the path for the
                        // next stroke.
                        drawPathToCanvas(currentPath, erasePaint);
                        currentPath.reset();
                    }
                } else {
                    if (drawMode == DrawMode.PAINT) {
                        // The finished stroke is committed to canvasBitmap, which onDraw shows
                        // and the eraser clears, in the colour and width it was drawn with.
                        if (canvasBitmap == null) {
                            // Needs a non-zero view size, since createBitmap rejects a zero width
                            // or height.
                            canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                            drawCanvas.setBitmap(canvasBitmap);
                        }
                        // Commits the stroke, then resets the path so the next ACTION_DOWN starts
                        // a separate stroke.
                        this.drawPathToCanvas(this.strokePath, this.strokePaint);
                        this.strokePath.reset();
                    } else if (this.drawMode == DrawMode.ERASE) {
                        lastX = x;
                        lastY = y;
                        this.isDrawing = false;
                        this.currentPath.lineTo(x, y);
                        this.drawPathToCanvas(currentPath, this.erasePaint);
                        this.currentPath.reset();
                    }
                }
                break;
            default:
        }
        this.invalidate();
        return true;
    }


    //method to set the bitmap of various types
    public void setBitmap(ArrayList<Bitmap> arrayList) {
        // Keeps the caller's list object, so later changes to that list change which stamps can be
        // drawn.
        stamps = arrayList;
        Log.e("arr1 arr_btm11", "" + arrayList.size());
    }

    /**
     * Applies to freehand strokes at once and to the eraser at its next ACTION_DOWN, when
     * brushSizePixels is copied from brushSize.
     */
    public void setBrushSize(float sizeDp) {
        // For example, 10 dp at density 2.0 gives 20 px.
        this.brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, this.getResources().getDisplayMetrics());
        this.strokePaint.setStrokeWidth(this.brushSize);
    }

    public void setColor(int color) {
        this.invalidate();
        Log.e("newColor", color + "-");
        // Only strokePaint, used for freehand strokes, takes the new colour. bitmapPaint, used for
        // stamps, keeps its constructor colour.
        this.paintColor = color;
        Log.e("paintColor", paintColor + "-");
        this.strokePaint.setColor(color);
        this.invalidate();
    }

    /**
     * Only discards the uncommitted freehand stroke; the argument does not change drawMode.
     */
    public void setErase(boolean erase) {
        this.strokePath.reset();
        this.invalidate();
    }

    public void setLastBrushSize(float lastSize) {
        // Only stored for getLastBrushSize; nothing else in this view reads it.
        this.lastBrushSize = lastSize;
    }

    public void setPaintMode(boolean flag) {
        this.drawMode = flag ? DrawMode.PAINT : DrawMode.FALSE;
    }

    /**
     * Takes effect at the next plotPattern: more divisions give smaller stamps and tighter rings,
     * and a value of 0 would make the width division throw.
     */
    public void setPenBrushSize(int divisions) {
        this.divisions = divisions;
    }
}
