/*
 * Builds a sticker that can be moved, resized and rotated: a RelativeLayout inflated from
 * item_image_sticker, sized by its layout params and placed by its left and top margins inside a
 * parent that must be a RelativeLayout. Dragging the image moves the margins. The zoom handle
 * resizes the sticker around its center and keeps the aspect ratio, and the rotate handle sets the
 * view's rotation. The close button hides the sticker and reports its deletion, and the flip
 * button mirrors the image. The three touch handlers share the offset and center fields, and each
 * gesture's ACTION_DOWN overwrites them, so a move reads only what its own down stored.
 */
package hkds.rkd.logocreator.logouseclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hkds.rkd.logocreator.R;

public class StickerView extends RelativeLayout {
    /**
     * Palette used by setColorFilter. It has 44 entries, so valid indexes are 0 to 43; any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    String[] colors = new String[]{"#FFFFFF", "#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00", "#C6FF00",
            "#00C853", "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C",
            "#00897B", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB",
            "#1A237E", "#3F51B5", "#7986CB", "#4527A0", "#673AB7", "#B39DDB", "#4A148C", "#8E24AA",
            "#BA68C8", "#AD1457", "#E91E63", "#F06292", "#D50000", "#F44336", "#000000", "#616161",
            "#9E9E9E", "#3E2723", "#6D4C41", "#8D6E63"
    };
    public interface StickerListener {
        void onStickerSelected(StickerView sticker);

        void onStickerDeleted(StickerView sticker);
    }

    /**
     * Called without a null check on drag-down and on close, so the constructor needs a non-null
     * listener.
     */
    public StickerListener listener;
    public ImageView stickerImage;
    public ImageView closeButton;
    public ImageView flipButton;
    public ImageView rotateButton;
    public ImageView zoomButton;
    public ImageView outlineView;
    public int colorPosition;
    /**
     * A percentage. Setting it only records the number, and setStickerAlpha applies an opacity to
     * the image.
     */
    public int opacity = 100;
    public int stickerCounter;
    String whichSticker;
    RelativeLayout stickerLayout;
    /**
     * Shared by all three handlers with different meanings: the finger's offset from the margins
     * when dragging, its vector from the center when rotating, and the raw start point when
     * zooming.
     */
    int touchOffsetX, touchOffsetY;
    RelativeLayout parentLayout;
    int centerX, centerY;
    float initialScaleX, initialScaleY;
    float initialRotation;
    int initialWidth, initialHeight;
    float initialLeftMargin, initialTopMargin;
    float baseWidth, baseHeight;

    public StickerView(Context context, StickerListener listener) {
        super(context);
        this.listener = listener;
        stickerLayout = this;

        touchOffsetX = touchOffsetY = 0;
        centerX = centerY = 0;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_image_sticker, this, true);

        // Every sticker starts at 400 by 400 pixels.
        stickerLayout.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));


        stickerImage = (ImageView) findViewById(R.id.imgSticker);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        flipButton = (ImageView) findViewById(R.id.imgFlip);
        rotateButton = (ImageView) findViewById(R.id.imgRotate);
        zoomButton = (ImageView) findViewById(R.id.imgZoom);
        outlineView = (ImageView) findViewById(R.id.imgOutring);

        stickerImage.setOnTouchListener(createDragListener());
        zoomButton.setOnTouchListener(createZoomListener());
        rotateButton.setOnTouchListener(createRotateListener());
        closeButton.setOnClickListener(createCloseListener());
        // The flip button uses the close listener too, and that listener branches on which view
        // was clicked.
        flipButton.setOnClickListener(createCloseListener());
        hideControls();
    }

    private OnClickListener createCloseListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v == StickerView.this.closeButton) {
                    StickerView.this.setVisibility(View.GONE);
                    listener.onStickerDeleted(StickerView.this);
                } else if (v == StickerView.this.flipButton) {
                    float flipX = StickerView.this.stickerImage.getScaleX();
                    // Any scaleX other than exactly 1 becomes 1, so repeated clicks toggle between
                    // 1 and -1.
                    float newFlipX = (flipX == 1.0f) ? -1.0f : 1.0f;
                    StickerView.this.stickerImage.setScaleX(newFlipX);
                }
            }
        };
    }

    private OnTouchListener createDragListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LayoutParams layoutParams = (LayoutParams) StickerView.this.stickerLayout.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        listener.onStickerSelected(StickerView.this);
                        StickerView.this.stickerLayout.performClick();
                        StickerView.this.showControls();
                        // Stores the finger's offset from the margins so that a move can set
                        // margin = raw - offset and keep the grabbed point under the finger. With
                        // margin 100 and a touch at raw 130 the offset is 30, and a move to 180
                        // sets the margin to 150.
                        StickerView.this.touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        StickerView.this.touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();

                        StickerView.this.parentLayout = ((RelativeLayout) StickerView.this.getParent());

                        try {
                            // A move on each axis is taken only while at least a third of the
                            // sticker stays inside the parent. For width 300 in a parent 1080
                            // wide, the new left margin must lie strictly between -200 and 980, or
                            // else the old one is kept.
                            if (x - StickerView.this.touchOffsetX > -(StickerView.this.stickerLayout.getWidth() * 2) / 3 && x - StickerView.this.touchOffsetX < StickerView.this.parentLayout.getWidth() - StickerView.this.stickerLayout.getWidth() / 3) {
                                layoutParams.leftMargin = x - StickerView.this.touchOffsetX;
                            }
                            if (y - StickerView.this.touchOffsetY > -(StickerView.this.stickerLayout.getHeight() * 2) / 3 && y - StickerView.this.touchOffsetY < StickerView.this.parentLayout.getHeight() - StickerView.this.stickerLayout.getHeight() / 3) {
                                layoutParams.topMargin = y - StickerView.this.touchOffsetY;
                            }
                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;
                            StickerView.this.stickerLayout.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                        }
                        break;
                }
                StickerView.this.stickerLayout.invalidate();
                return false;
            }
        };
    }

    private OnTouchListener createRotateListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LayoutParams layoutParams = (LayoutParams) StickerView.this.stickerLayout.getLayoutParams();

                StickerView.this.parentLayout = ((RelativeLayout) StickerView.this.getParent());
                int[] location = new int[2];
                StickerView.this.parentLayout.getLocationOnScreen(location);
                // Subtracting the parent's screen position puts the finger in the same coordinate
                // space as the margins.
                int currentX = ((int) event.getRawX()) - location[0];
                int currentY = ((int) event.getRawY()) - location[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StickerView.this.initialRotation = StickerView.this.stickerLayout.getRotation();
                        // The center is the margin plus half the size. touchOffsetY is taken as
                        // centerY minus y, so up counts as positive, as atan2 expects.
                        StickerView.this.centerX = layoutParams.leftMargin + (StickerView.this.getWidth() / 2);
                        StickerView.this.centerY = layoutParams.topMargin + (StickerView.this.getHeight() / 2);
                        StickerView.this.touchOffsetX = currentX - StickerView.this.centerX;
                        StickerView.this.touchOffsetY = StickerView.this.centerY - currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The start direction minus the current one, with screen y flipped, turns
                        // clockwise finger motion into a positive angle, which matches
                        // setRotation. If the finger starts right of the center at 0 degrees and
                        // moves straight below it to -90, the angle is 90. Negative results gain
                        // 360, and the sum is taken modulo 360.
                        int angle = (int) (Math.toDegrees(Math.atan2(StickerView.this.touchOffsetY, StickerView.this.touchOffsetX)) - Math.toDegrees(Math.atan2(StickerView.this.centerY - currentY, currentX - StickerView.this.centerX)));
                        if (angle < 0) {
                            angle += 360;
                        }
                        StickerView.this.stickerLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        StickerView.this.stickerLayout.setRotation((angle + StickerView.this.initialRotation) % 360.0f);
                        break;
                }
                StickerView.this.stickerLayout.invalidate();
                return true;
            }
        };
    }

    private OnTouchListener createZoomListener() {
        return new OnTouchListener() {
            // These fields belong to this one listener, not to the sticker.
            float angle;
            int newX, newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                newX = (int) event.getRawX();
                newY = (int) event.getRawY();
                LayoutParams layoutParams = (LayoutParams) StickerView.this.stickerLayout.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting the finger or a second pointer going down or up triggers a long
                        // click on the sticker.
                        StickerView.this.stickerLayout.performLongClick();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The finger's movement since the down is turned into the sticker's own
                        // axes by removing its rotation. x2 and y2 are its projections, and each
                        // side grows by one projection, so the requested size grows by twice that.
                        angle = (float) Math.toDegrees(Math.atan2(newY - StickerView.this.touchOffsetY, newX - StickerView.this.touchOffsetX));
                        if (angle < 0.0f) {
                            angle += 360.0f;
                        }
                        int w = newX - StickerView.this.touchOffsetX;
                        int h = newY - StickerView.this.touchOffsetY;
                        float diff = StickerView.this.stickerLayout.getRotation();
                        double newAngle = Math.toRadians(angle - diff);
                        int x2 = (int) (Math.sqrt((w * w) + (h * h)) * Math.cos(newAngle));
                        int y2 = (int) (Math.sqrt((w * w) + (h * h)) * Math.sin(Math.toRadians(angle - diff)));
                        float requestedWidth = StickerView.this.initialWidth + (x2 * 2);
                        float requestedHeight = StickerView.this.initialHeight + (y2 * 2);
                        float widthRatio = requestedWidth / StickerView.this.baseWidth;
                        float heightRatio = requestedHeight / StickerView.this.baseHeight;
                        float newWidth;
                        float newHeight;
                        // keep the aspect ratio, following the larger of the two scale factors
                        if (widthRatio > heightRatio) {
                            newHeight = StickerView.this.baseHeight * widthRatio;
                            newWidth = requestedWidth;
                        } else {
                            newWidth = StickerView.this.baseWidth * heightRatio;
                            newHeight = requestedHeight;
                        }
                        float deltaw = (float) (((double) (newWidth - requestedWidth)) * 0.5d);
                        float deltah = (float) (((double) (newHeight - requestedHeight)) * 0.5d);
                        // Half the total growth, used to shift the margins back so the center
                        // stays put. A 400x400 unrotated sticker dragged 50 right gets x2 = 50 and
                        // a requested size of 500x400. It ends 500x500, with both margins reduced
                        // by 50.
                        int maxW = (int) (x2 + deltaw);
                        int maxH = (int) (y2 + deltah);
                        // Each axis is applied separately and only when its new size is above 150
                        // pixels, so shrinking stops there.
                        if (((int) newWidth) > 150) {
                            layoutParams.width = (int) newWidth;
                            layoutParams.leftMargin = (int) (StickerView.this.initialLeftMargin - maxW);
                        }
                        if (((int) newHeight) > 150) {
                            layoutParams.height = (int) newHeight;
                            layoutParams.topMargin = (int) (StickerView.this.initialTopMargin - maxH);
                        }
                        StickerView.this.stickerLayout.setLayoutParams(layoutParams);
                        StickerView.this.stickerLayout.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Records the raw start point and the size and margins at the start of the
                        // gesture. baseWidth and baseHeight equal that size, so the aspect ratio
                        // kept is the one at the start of each zoom.
                        StickerView.this.touchOffsetX = newX;
                        StickerView.this.touchOffsetY = newY;
                        StickerView.this.initialWidth = StickerView.this.stickerLayout.getWidth();
                        StickerView.this.initialHeight = StickerView.this.stickerLayout.getHeight();
                        StickerView.this.baseWidth = StickerView.this.stickerLayout.getWidth();
                        StickerView.this.baseHeight = StickerView.this.stickerLayout.getHeight();
                        StickerView.this.initialScaleX = 1.0f;
                        StickerView.this.initialScaleY = 1.0f;
                        StickerView.this.initialLeftMargin = layoutParams.leftMargin;
                        StickerView.this.initialTopMargin = layoutParams.topMargin;
                        break;
                }
                StickerView.this.stickerLayout.invalidate();
                StickerView.this.invalidate();
                return true;
            }
        };
    }

    /**
     * Also run at construction and from PaintView.onDraw for the current sticker.
     */
    public void hideControls() {
        closeButton.setVisibility(GONE);
        flipButton.setVisibility(GONE);
        rotateButton.setVisibility(GONE);
        zoomButton.setVisibility(GONE);
        outlineView.setVisibility(GONE);
    }

    public void showControls() {
        closeButton.setVisibility(VISIBLE);
        flipButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        zoomButton.setVisibility(VISIBLE);
        outlineView.setVisibility(VISIBLE);
    }

    public int getColorposition() {
        return colorPosition;
    }

    public int getOpacityValue() {
        return opacity;
    }

    public int getStickerCounter() {
        return stickerCounter;
    }

    public String getWhichSticker() {
        return whichSticker;
    }

    /**
     * Only records the index, and setColorFilter tints the image.
     */
    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setImageBitmap(Bitmap bitmap) {
        stickerImage.setImageBitmap(bitmap);
    }

    public void setOpacityValue(int opacity) {
        this.opacity = opacity;
    }

    public void setStickerAlpha(float opacity) {
        // Maps a percentage to view alpha, so 50 gives 0.5.
        this.stickerImage.setAlpha(opacity / 100.0f);
        this.invalidate();
    }

    public void setStickerCounter(int stickerCounter) {
        this.stickerCounter = stickerCounter;
    }

    public void setWhichSticker(String whichSticker) {
        this.whichSticker = whichSticker;
    }

    public void setColorFilter(int colorIndex) {
        // MULTIPLY keeps each pixel's alpha and scales its color, so index 0, which is white,
        // leaves the image as it was, and black turns visible pixels black.
        stickerImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colors[colorIndex]), PorterDuff.Mode.MULTIPLY));
    }
}
