/*
 * The activity hands the static sourceBitmap to CropView, with the aspect taken from the extras
 * (1:1 by default). The caller sets sourceBitmap before starting the activity and reads
 * croppedBitmap after RESULT_OK; both are static fields shared with the caller. CropView keeps the
 * frame in crop, in bitmap coordinates. On every draw and touch down it rebuilds a centre-inside
 * matrix for the current view size and maps the frame into shown, in view coordinates, for drawing
 * and hit tests. Drags are turned back into bitmap units by dividing by scale or through the
 * inverse matrix.
 */
package hkds.rkd.logocreator.logouseclass.logocropper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hkds.rkd.logocreator.R;

/**
 * Crops sourceBitmap to the aspect given by the aspectX and aspectY extras. On Done the result is
 * left in croppedBitmap (RESULT_OK); Cancel and back leave it null (RESULT_CANCELED).
 */
public class CropImage extends Activity {
    public static Bitmap sourceBitmap;
    public static Bitmap croppedBitmap;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        cropView = (CropView) findViewById(R.id.cropview);
        // setBitmap reads the bitmap's size at once, so sourceBitmap has to be set before this
        // activity starts.
        cropView.setBitmap(sourceBitmap, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));

        findViewById(R.id.cropcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.cropdone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut is taken from the full-size bitmap in bitmap pixels, not from the scaled
                // picture on screen.
                croppedBitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Cleared so a caller never reads a crop left over from an earlier run.
        croppedBitmap = null;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows the bitmap centred inside the view. The frame is kept in bitmap coordinates, so it is
     * valid before the first layout. Drag inside moves it, drag near the bottom-right corner
     * resizes it with the aspect kept.
     */
    public static class CropView extends View {
        Bitmap bitmap;
        /**
         * Width divided by height; resizing keeps the frame at this ratio.
         */
        float aspect;
        RectF crop = new RectF();
        RectF shown = new RectF();
        Matrix matrix = new Matrix();
        float scale = 1;
        Paint dimPaint = new Paint();
        Paint borderPaint = new Paint();
        /**
         * Set on touch down: 0 ignores the drag, 1 moves the frame, 2 resizes it from the
         * bottom-right corner.
         */
        int mode;
        /**
         * The previous touch in view coordinates, used to turn each MOVE into a step.
         */
        float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            dimPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        public void setBitmap(Bitmap bitmap, int aspectX, int aspectY) {
            this.bitmap = bitmap;
            aspect = (float) aspectX / aspectY;
            // The frame is 80% of the largest rectangle of this aspect that fits the bitmap,
            // centred. For example, a 1000x600 bitmap at 1:1 gives 480x480 at left 260, top 60.
            float w = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect) * 0.8f;
            float h = w / aspect;
            float l = (bitmap.getWidth() - w) / 2, t = (bitmap.getHeight() - h) / 2;
            crop.set(l, t, l + w, t + h);
        }

        public Bitmap getCroppedBitmap() {
            // left and top are truncated, and width and height are capped at the bitmap's edge and
            // kept at least 1, so float rounding cannot push the cut out of range for
            // createBitmap.
            int l = (int) crop.left, t = (int) crop.top;
            return Bitmap.createBitmap(bitmap, l, t,
                    Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - l)),
                    Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - t)));
        }

        // Centre-inside fit of the bitmap, and the frame mapped to view coordinates.
        void fit() {
            // For example, a 1080x1200 view and a 1000x600 bitmap give scale = min(1.08, 2) =
            // 1.08. The picture is then 1080x648 and is shifted down by (1200-648)/2 = 276.
            scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            matrix.mapRect(shown, crop);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Refitting on every draw follows changes to the view size and the latest frame.
            fit();
            canvas.drawBitmap(bitmap, matrix, null);
            int w = getWidth(), h = getHeight();
            // Four rectangles dim everything outside the frame: full-width bands above and below
            // it, then the parts to its left and right.
            canvas.drawRect(0, 0, w, shown.top, dimPaint);
            canvas.drawRect(0, shown.bottom, w, h, dimPaint);
            canvas.drawRect(0, shown.top, shown.left, shown.bottom, dimPaint);
            canvas.drawRect(shown.right, shown.top, w, shown.bottom, dimPaint);
            canvas.drawRect(shown, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshing shown and scale here makes the hit tests use the frame exactly as
                    // it now maps onto the view.
                    fit();
                    float corner = 32 * getResources().getDisplayMetrics().density;
                    // The corner is tested first, so a touch within 32 dp of the bottom-right
                    // corner resizes even though it is also inside the frame. A touch outside both
                    // gives mode 0, and the drag does nothing.
                    mode = Math.hypot(x - shown.right, y - shown.bottom) < corner ? 2 : shown.contains(x, y) ? 1 : 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Dividing view pixels by scale gives bitmap pixels. The clamps stop the
                        // frame at the bitmap's edges: for example, with crop.left at 10, a step
                        // of -30 becomes -10.
                        float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
                        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                        crop.offset(dx, dy);
                    } else if (mode == 2) {
                        // The finger is mapped into bitmap coordinates through the inverse of the
                        // fit matrix.
                        float[] p = {x, y};
                        Matrix inverse = new Matrix();
                        matrix.invert(inverse);
                        inverse.mapPoints(p);
                        // left and top stay fixed. The width follows whichever of the finger's x
                        // or y reaches further, and the height is always width divided by aspect.
                        // It is at least 48 view px and at most what keeps the right and bottom
                        // edges inside the bitmap. For example, with aspect 1.5 and top-left (100,
                        // 100), a point at (400, 250) gives max(300, 225) = 300 wide and 200 high.
                        float w = Math.max(p[0] - crop.left, (p[1] - crop.top) * aspect);
                        w = Math.max(w, 48 / scale);
                        w = Math.min(w, Math.min(bitmap.getWidth() - crop.left, (bitmap.getHeight() - crop.top) * aspect));
                        crop.right = crop.left + w;
                        crop.bottom = crop.top + w / aspect;
                    }
                    invalidate();
                    break;
            }
            // Updated after every event, DOWN included, so the first MOVE is measured from where
            // the finger landed.
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
