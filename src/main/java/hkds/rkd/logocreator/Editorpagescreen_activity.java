/*
 * Runs the logo editor. A square frame holds a background image or colour, text arts, image
 * stickers, a glitter drawing layer and a paint layer, and the save button flattens the frame into
 * one JPEG. Toolbar taps go to one shared onClick and to inline listeners that switch panels and
 * drawing modes. The static currentTextArt and currentSticker name the item that the sliders and
 * pickers change. Gallery and camera results pass through onActivityResult to the CropImage
 * screen: GALLERY_REQUEST_CROP results become the background and GALLERY_REQUEST_CROP2 results
 * become photo stickers.
 */
package hkds.rkd.logocreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import hkds.rkd.logocreator.logouseclass.ColorSeekBar;
import hkds.rkd.logocreator.logouseclass.ExifRotator;
import hkds.rkd.logocreator.logouseclass.PaintView;
import hkds.rkd.logocreator.logouseclass.PreferenceHelper;
import hkds.rkd.logocreator.logouseclass.StickerView;
import hkds.rkd.logocreator.logouseclass.logocropper.CropImage;
import hkds.rkd.logocreator.logouseclass.logotextsticker.ColorSlider;
import hkds.rkd.logocreator.logouseclass.logotextsticker.LineColorChangeListener;
import hkds.rkd.logocreator.logouseclass.logotextsticker.LineColorPicker;
import hkds.rkd.logocreator.logouseclass.logotextsticker.ResizeTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The activity is its own click, seek bar and colour seek bar listener. One onClick and one
 * onProgressChanged therefore serve every control registered with this, and each branches on the
 * id of the view that fired.
 */
public class Editorpagescreen_activity extends Activity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener {
    /**
     * Request codes that onActivityResult branches on. CAMERA_REQUEST and PICK_FROM_FILE lead to a
     * crop returned as GALLERY_REQUEST_CROP, which sets the background. CROP_FROM_CAMERA and
     * GALLERY_REQUEST lead to a crop returned as GALLERY_REQUEST_CROP2, which adds a photo
     * sticker. GALLERY_ADD_LOGO returns from the logo chooser.
     */
    public static final int CROP_FROM_CAMERA = 200;
    public static final int CAMERA_REQUEST = 100;
    public static final int PICK_FROM_FILE = 101;
    public static final int GALLERY_REQUEST_CROP = 1011;
    public static final int GALLERY_REQUEST = 201;
    public static final int GALLERY_REQUEST_CROP2 = 2022;
    public static final int GALLERY_ADD_LOGO = 501;

    /**
     * Toolbar icons and panels kept in static fields. onCreate assigns them again from the layout
     * each time the screen is built, so they always point at the views of the newest editor.
     */
    public static ImageView textIcon;
    public static ImageView symbolIcon;
    public static ImageView logoIcon;
    public static ImageView paintIcon;
    public static ImageView drawIcon;
    public static LinearLayout colorFilterLayout;
    public static LinearLayout paintColorLayout;
    public static LinearLayout brushLayout;
    public static LinearLayout textStickerLayout;
    public static SeekBar stickerOpacitySeekBar;
    public static boolean isDrawEnabled = true;
    /**
     * The text art that the text panel's sliders, colour sliders, gradient list, font list and
     * alignment buttons act on. addTextArt and each art's click listener set it, and it stays null
     * until the first text art is created.
     */
    public static TextArtView currentTextArt;
    /**
     * The image sticker that the opacity bar and the colour filter bar act on. It is set by a
     * sticker's onStickerSelected callback.
     */
    public static StickerView currentSticker;
    /**
     * True once there is something worth saving: a background pick or colour, or, checked at save
     * time, any sticker or text art. Because the field is static, onBackPressed resets it to false
     * before finishing, so the value does not carry over to the next editor.
     */
    public static boolean hasChanges;

    SeekBar glitterSizeSeekBar;
    SeekBar paintSizeSeekBar;
    SeekBar textBlurSeekBar;
    SeekBar textOffsetSeekBar;
    SeekBar textOpacitySeekBar;
    /**
     * sharedOpacitySeekBar and stickerOpacitySeekBar come from the same view id. initGlitterViews
     * sets this activity as its listener, and onCreate later replaces that with a sticker opacity
     * listener, which is the one in force.
     */
    private SeekBar glitterOpacitySeekBar;
    private SeekBar sharedOpacitySeekBar;
    RecyclerView bkgRecycler;
    RecyclerView textStyleRecycler;
    RecyclerView textGradientRecycler;
    ImageLoader imageLoader;
    LineColorPicker lineColorPicker;
    ColorSlider textColorSlider;
    ColorSlider paintColorSlider;
    ColorSlider shadowColorSlider;
    TextView backgroundColorLabel;
    TextView imageGalleryLabel;
    TextView backgroundImageLabel;
    TextView gradientLabel;
    TextView textureLabel;
    File[] backgroundFiles;
    File[] symbolFiles;
    File[] gradientFiles;
    Dialog textInputDialog;
    ImageView backButton;
    EditText textEditText;
    ImageView saveButton;
    ImageView resetButton;
    private ArrayList<TextArtView> textArtList;
    ImageView editGalleryButton;
    FontStyleAdapter fontStyleAdapter;
    ImageView editCameraButton;
    ImageView okDialogButton;
    ImageView backgroundIcon;
    ImageView userImageView;
    ImageView bgImageView;
    ImageView addPhotoButton;
    RelativeLayout symbolLayout;
    ImageView paintBrushPreview;
    RecyclerView symbolRecycler;
    ImageView drawBrushPreview;
    SymbolAdapter symbolAdapter;
    RelativeLayout mainFrame;
    GradientAdapter gradientAdapter;
    View glitterPatternView;
    PaintView paintView;
    Dialog photoDialog;
    DrawonLayoutView drawingLayout;
    File tempPhotoFile;
    ImageView textColorButton;
    ImageView textStyleButton;
    LinearLayout bkgHsvLayout;
    ImageView textAlignButton;
    ImageView gradientButton;
    ImageView shadowButton;
    ImageView opacityButton;
    ImageView textLeftButton;
    ImageView textCenterButton;
    ImageView textRightButton;
    ImageView glitterDrawButton;
    ImageView glitterEraseButton;
    ImageView bgGalleryButton;
    ImageView bgCameraButton;
    ImageView paintEraseButton;
    ImageView paintDrawButton;
    RelativeLayout textStyleView;
    RelativeLayout textGradientView;
    RelativeLayout textOpacityView;
    LinearLayout textAlignmentView;
    LinearLayout textShadowView;
    LinearLayout bgGalleryView;
    /**
     * Measured size of mainFrame, read once in the first global layout pass before the frame is
     * resized to a square.
     */
    int frameWidth;
    int frameHeight;
    /**
     * Holds the "w" and "h" sizes that PreferenceHelper.fitDimensions returns. The layout listener
     * in onCreate applies them to mainFrame.
     */
    HashMap<String, Integer> frameSizeMap;
    BackgroundAdapter bgAdapter;
    ColorSeekBar filterColorSeekBar;
    private ArrayList<StickerView> stickerViews;
    private InterstitialAd interstitialAd;
    /**
     * Glitter brush bitmaps for drawingLayout. loadGlitterBitmaps clears this same list and
     * refills it each time a glitter pattern is picked.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * The 22 glitter pattern containers. Index 0 holds glitterrelative1 and index 21 holds
     * glitterrelative22. highlightGlitterView matches them by view id.
     */
    private View[] glitterViews = new View[22];
    /**
     * Bounds for the glitter brush size. The size bar runs from 0 to (10 - 4) / 1 = 6, and
     * onProgressChanged maps progress p to a pen size of 4 + 10 - p. So p = 0 gives 14 and p = 6
     * gives 8.
     */
    int glitterMax = 10;
    int glitterStep = 1;
    int glitterMin = 4;
    /**
     * addTextArt increments this before use, so the first text art gets view id 0, the next 1, and
     * so on. setStickerText, removeEmptyTextArts and the close button find arts by these ids.
     */
    int textIdCounter = -1;
    /**
     * Thirty paint colours as hex strings. onCreate parses them into an int array of the same
     * length.
     */
    String[] paintColors = {
            "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00",
            "#32cd32", "#3cb371", "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };
    /**
     * Sorted absolute paths of the background thumbnails for the current tab. loadBackgroundFiles
     * replaces this list with a new one, and BackgroundAdapter decodes taps from it by position.
     */
    ArrayList<String> backgroundPaths = new ArrayList<>();
    ArrayList<String> symbolPaths = new ArrayList<>();
    ArrayList<String> gradientPaths = new ArrayList<>();
    /**
     * Orientation code that PreferenceHelper.getExifRotation returned for the last gallery pick,
     * or -1 when the URI gave no file path. onActivityResult flips or rotates the picked bitmap
     * according to it.
     */
    int imageOrientation = -1;
    /**
     * Font row shown as selected in the font list. A font tap sets it, and so does a tap on a text
     * art, which loads that art's stored font index.
     */
    int fontStylePosition = 0;
    /**
     * Selected row in the symbol list. BackgroundAdapter reuses it as the highlighted background
     * row and reloads it on every bind from the stored index of the active mode. -1 highlights
     * nothing.
     */
    int symbolPosition = -1;
    /**
     * Selected background row for each tab: image, gradient and texture. A pick in one tab resets
     * the other two to -1. A plain colour or a camera or gallery background resets all three.
     */
    int bgPosition = -1;
    int gradientBgPosition = -1;
    int texturePosition = -1;
    /**
     * Gradient row shown as selected for the current text art, or -1 when the art uses a solid
     * colour.
     */
    int gradientPosition = -1;
    /**
     * Mode flags for the shared background list. BackgroundAdapter tests them in the order image,
     * gradient, texture. All three start true, so the first list is handled as background images
     * until a tab sets exactly one of them.
     */
    boolean isBgImageMode = true;
    boolean isGradientMode = true;
    boolean isTextureMode = true;
    /**
     * Set by the tool icons and the add-photo button. The save button writes only when this flag
     * and hasChanges are both true, and otherwise asks through showSaveConfirmDialog.
     */
    boolean hasEdits = false;
    /**
     * Incremented before each new sticker, giving ids 0, 1, 2 and so on. onStickerDeleted removes
     * list entries by matching this id.
     */
    int stickerCounter = -1;

    /**
     * Picking a solid text colour drops any gradient. Setting the art's and the adapter's gradient
     * index to -1 and rebinding leaves no gradient row highlighted, and setColorText also clears
     * the text shader.
     */
    private ColorSlider.ColorSliderListener textColorListener =
            new ColorSlider.ColorSliderListener() {
                @Override
                public void onColorChanged(int position, int color) {
                    currentTextArt.setGradientposition(-1);
                    gradientPosition = -1;
                    gradientAdapter.notifyDataSetChanged();
                    currentTextArt.setColorText(color);
                    currentTextArt.textView.invalidate();
                    currentTextArt.setColorposition(position);
                }
            };
    /**
     * Choosing a paint colour also leaves eraser mode, so the next stroke paints in the new
     * colour. The draw and erase buttons are updated to match.
     */
    private ColorSlider.ColorSliderListener paintColorListener =
            new ColorSlider.ColorSliderListener() {
                @Override
                public void onColorChanged(int position, int color) {
                    paintView.setErase(false);
                    paintView.setColor(color);
                    paintDrawButton.setImageResource(R.drawable.draw_press);
                    paintEraseButton.setImageResource(R.drawable.erase_normal);
                }
            };
    /**
     * setShadowColor rebuilds the shadow from the art's stored blur and offset, so only the colour
     * changes. The slider index is stored so that a later tap on the art can restore the slider.
     */
    private ColorSlider.ColorSliderListener shadowColorListener =
            new ColorSlider.ColorSliderListener() {
                @Override
                public void onColorChanged(int position, int color) {
                    currentTextArt.setShadowColor(color);
                    currentTextArt.setShadowColorposition(position);
                }
            };

    /**
     * Decodes the picked image at a reduced size. The first pass, with inJustDecodeBounds set,
     * reads only the dimensions. The stream is then opened again for the real decode because the
     * first pass has already consumed it. Returns null if either pass throws.
     */
    public static Bitmap decodeSampledBitmap(Context context, Intent data, int reqWidth, int reqHeight) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        int sampleSize = 1;
        boundsOptions.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            BitmapFactory.decodeStream(in, null, boundsOptions);
            if (in != null) {
                in.close();
            }
            // Landscape or square images wider than reqWidth use the integer ratio as the sample
            // size. For example, 4000 px wide with reqWidth 1080 gives 3, which BitmapFactory
            // rounds down to the power of two 2.
            if (boundsOptions.outWidth >= boundsOptions.outHeight && boundsOptions.outWidth > reqWidth) {
                sampleSize = boundsOptions.outWidth / reqWidth;
            }
            // Portrait images taller than reqHeight use 2 raised to the rounded log2 of outHeight
            // / reqHeight. For example, 4000 px high with reqHeight 1920 gives log2(2.08) ≈ 1.06,
            // which rounds to 1, so the sample size is 2.
            if (boundsOptions.outHeight > boundsOptions.outWidth && boundsOptions.outHeight > reqHeight) {
                sampleSize = (int) Math.pow(2.0D, Math.round(
                        Math.log(reqHeight / (double) boundsOptions.outHeight) / Math.log(0.5D)));
            }
        } catch (Exception ex) {
            return null;
        }
        // sampleSize stays 1 when neither case applies, for example an image already smaller than
        // the screen. The image is then decoded at full size.
        try {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            InputStream in = context.getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            if (in != null) {
                in.close();
            }
            return bitmap;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Decodes the picked image sampled against the display size, then rotates it by the angle
     * getExifRotation reports for its file when that angle is non-zero. Any failure in the
     * rotation step is logged and the unrotated bitmap is returned. A failed decode returns null.
     */
    @SuppressLint("NewApi")
    private Bitmap loadRotatedBitmap(Intent data) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Bitmap bitmap = decodeSampledBitmap(this, data, size.x, size.y);
        if (bitmap != null) {
            try {
                Uri uri = data.getData();
                String path = getRealPathFromUri(uri);
                // URIs whose content provider has no DATA column fall back to the path part of the
                // URI itself.
                if (path == null) {
                    path = uri.getPath();
                }
                if (path != null) {
                    int rotation = getExifRotation(path);
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the chained call throws. The catch
     * then makes this method do nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    private void setUserImage(Bitmap bitmap) {
        userImageView.setImageBitmap(bitmap);
    }

    /**
     * Copies the whole source file in one transferTo call starting at offset 0. FileOutputStream
     * truncates the destination, so its previous contents are replaced.
     */
    public static void copyFile(File sourceFile, File dstFile) throws IOException {
        FileInputStream inStream = new FileInputStream(sourceFile);
        FileOutputStream outStream = new FileOutputStream(dstFile);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0L, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();
    }

    private void setStickerText(String text, int stickerId) {
        // Text arts are looked up by their view id, since list indexes shift when one is removed
        for (int i = 0; i < textArtList.size(); i++) {
            if (textArtList.get(i).getId() == stickerId) {
                textArtList.get(i).setstring(text);
            }
        }
    }

    /**
     * Builds the glitter brush set from drawables named prefix1 up to prefixN. A non-empty extra
     * also adds logoglitterbas1 and logoglitterbas2. For example, ("logoglitterc", 1, "white")
     * loads logoglitterc1 plus the two base bitmaps, three in all, while ("logoglitterk", 4, "")
     * loads four.
     */
    private void loadGlitterBitmaps(String prefix, int count, String extra) {
        bitmaps.clear();
        for (int i = 0; i < count; i++) {
            bitmaps.add(BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier(prefix + (i + 1), "drawable", getPackageName())));
        }
        if (!extra.equals("")) {
            for (int j = 0; j < 2; j++) {
                bitmaps.add(BitmapFactory.decodeResource(getResources(),
                        getResources().getIdentifier("logoglitterbas" + (j + 1), "drawable", getPackageName())));
            }
        }
        // The same list object is passed on every call, after being cleared and refilled above.
        drawingLayout.setBitmap(bitmaps);
    }

    /**
     * Builds a new dialog on each call. With isEdit false, OK adds a new text art holding the
     * typed text. With isEdit true, OK rewrites the text of the art whose view id equals
     * stickerId. Empty input keeps the dialog open and shows an error on the field.
     */
    private void showTextInputDialog(String text, final boolean isEdit, final int stickerId) {
        textInputDialog = new Dialog(this);
        textInputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textInputDialog.setCancelable(true);
        textInputDialog.setContentView(R.layout.textadddialogitem);
        // The keyboard opens together with the dialog.
        textInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textEditText = (EditText) textInputDialog.findViewById(R.id.textEditetxt);
        textEditText.setText(text);
        // Places the cursor after the existing text, so editing continues at the end.
        textEditText.setSelection(textEditText.getText().length());
        textEditText.requestFocus();
        okDialogButton = (ImageView) textInputDialog.findViewById(R.id.okDialogBtn);
        okDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String logoText = textEditText.getText().toString();
                if (!logoText.equalsIgnoreCase("")) {
                    textStickerLayout.setVisibility(View.VISIBLE);
                    textIcon.setImageResource(R.drawable.lgedtroptprs2);
                    if (!isEdit) {
                        addTextArt(logoText);
                    } else {
                        setStickerText(logoText, stickerId);
                    }
                    textInputDialog.dismiss();
                } else {
                    textEditText.setError("Enter Text");
                }
            }
        });
        textInputDialog.show();
    }

    /**
     * Creates a text art, makes it currentTextArt, puts it in mainFrame and textArtList, and sets
     * its click listener to load its style into the text controls. This method is private and its
     * only caller is the dialog's OK button, which rejects empty text. So the styling branch below
     * always runs: black text in cardtextstyle4.ttf, font row 3 and colour row 37.
     */
    private void addTextArt(String text) {
        // The final local lets the click listener make this art current again later, whatever
        // currentTextArt points to by then.
        final TextArtView textArt = currentTextArt = new TextArtView(this);
        textIdCounter++;
        currentTextArt.setColorText(Color.WHITE);
        currentTextArt.setId(textIdCounter);
        // Tag 2 is what the text's touch handler checks to show the close button on ACTION_DOWN.
        currentTextArt.setnum(2);
        currentTextArt.setstring("Double Tap To Enter Text");
        if (!text.equalsIgnoreCase("")) {
            currentTextArt.setstring(text);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "cardtextstyle4.ttf");
            currentTextArt.textView.setTypeface(typeface);
            currentTextArt.setColorText(Color.BLACK);
            currentTextArt.setfontstyleposition(3);
            currentTextArt.setColorposition(37);
            // A new art starts with CENTER gravity, so the centre alignment button is shown
            // pressed.
            textCenterButton.setImageResource(R.drawable.center_press);
        }
        // Hides the handles of the arts already in the frame and removes any that are empty,
        // before the new art is added on top.
        removeEmptyTextArts();
        mainFrame.addView(currentTextArt);
        textArtList.add(currentTextArt);
        // A tap makes this art current and brings it to the front. It closes the paint, filter,
        // background, glitter and symbol panels, then loads the art's stored colour, font,
        // alignment, gradient, shadow and opacity into the matching controls.
        currentTextArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentTextArt = textArt;
                currentTextArt.bringToFront();
                disableAllStickerFocus();
                textStickerLayout.setVisibility(View.VISIBLE);
                textIcon.setImageResource(R.drawable.lgedtroptprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                bkgHsvLayout.setVisibility(View.GONE);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                // The colour slider and the font list show the art's own stored indexes. The font
                // list is rebound and scrolled to that row at the end of this handler.
                textColorSlider.setSelection(currentTextArt.getColorposition());
                fontStylePosition = currentTextArt.getfontstyleposition();
                int gravity = currentTextArt.textView.getGravity();
                // TextView.setGravity adds TOP to a gravity that has no vertical part. So the LEFT
                // and RIGHT set by the alignment buttons read back as TOP|LEFT and TOP|RIGHT. A
                // gravity other than these and CENTER leaves all three buttons as they were.
                if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                    textLeftButton.setImageResource(R.drawable.left_press);
                    textCenterButton.setImageResource(R.drawable.center);
                    textRightButton.setImageResource(R.drawable.right);
                } else if (currentTextArt.textView.getGravity() != Gravity.CENTER) {
                    if (currentTextArt.textView.getGravity() == (Gravity.TOP | Gravity.RIGHT)) {
                        textLeftButton.setImageResource(R.drawable.left);
                        textCenterButton.setImageResource(R.drawable.center);
                        textRightButton.setImageResource(R.drawable.right_press);
                    }
                } else {
                    textLeftButton.setImageResource(R.drawable.left);
                    textCenterButton.setImageResource(R.drawable.center_press);
                    textRightButton.setImageResource(R.drawable.right);
                }
                gradientPosition = currentTextArt.getGradientposition();
                if (gradientPosition != -1) {
                    textGradientRecycler.scrollToPosition(gradientPosition);
                }
                gradientAdapter.notifyDataSetChanged();
                shadowColorSlider.setSelection(currentTextArt.getShadowColorposition());
                // setProgress calls onProgressChanged when the value differs. That handler writes
                // the same values back into currentTextArt, so its shadow and alpha are rebuilt
                // from what it already stored.
                textOffsetSeekBar.setProgress(currentTextArt.getShadowOffset());
                textBlurSeekBar.setProgress(currentTextArt.getShadowBlur());
                textOpacitySeekBar.setProgress(currentTextArt.getOpacityValue());
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                // Painting and glitter drawing are switched off, so later touches reach the text
                // art and not the drawing layers.
                paintView.setTouchEnabled(false);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                brushLayout.setVisibility(View.GONE);
                removeEmptyTextArts();
                fontStyleAdapter.notifyDataSetChanged();
                textStyleRecycler.scrollToPosition(fontStylePosition);
            }
        });
    }

    public static int getExifRotation(String path) {
        try {
            new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Offers gallery or camera for a photo sticker. Both buttons go through onClick, which
     * dismisses this dialog before starting the pick.
     */
    private void showPhotoDialog() {
        photoDialog = new Dialog(this);
        photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        photoDialog.setCancelable(true);
        photoDialog.setContentView(R.layout.photoselectitemfile);
        editGalleryButton = (ImageView) photoDialog.findViewById(R.id.editGalleryBtn);
        editGalleryButton.setOnClickListener(this);
        editCameraButton = (ImageView) photoDialog.findViewById(R.id.editCameraBtn);
        editCameraButton.setOnClickListener(this);
        photoDialog.show();
    }

    /**
     * Hides the handles of every text art and drops the ones left without text.
     */
    private void removeEmptyTextArts() {
        int childCount = mainFrame.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (mainFrame.getChildAt(i) instanceof TextArtView) {
                // The art is looked up again by its view id, which addTextArt set from
                // textIdCounter.
                TextArtView textArt = (TextArtView) findViewById(mainFrame.getChildAt(i).getId());
                textArt.hideHandles();
                if (textArt.textView.getText().toString().isEmpty()) {
                    mainFrame.removeView(textArt);
                }
                hideKeyboard(this);
            }
        }
    }

    /**
     * Hides the controls of every StickerView in mainFrame and refreshes the logo, add-photo and
     * symbol icons. Text arts are not changed here; their handles are hidden through hideHandles.
     * Any exception is logged, not thrown.
     */
    private void disableAllStickerFocus() {
        updateSymbolIcons();
        try {
            int childCount = mainFrame.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (mainFrame.getChildAt(i) instanceof StickerView) {
                    ((StickerView) mainFrame.getChildAt(i)).hideControls();
                }
            }
        } catch (Exception ex) {
            Log.e("disableAllstickerFocus", ex.getMessage() + "-");
        }
    }

    /**
     * Sets up the global ImageLoader: a memory cache of weak references, RGB_565 bitmaps at 2
     * bytes per pixel instead of 4, views reset before each load, and a 400 ms fade-in.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(400));
        DisplayImageOptions displayOptions = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.memoryCache(new WeakMemoryCache());
        configBuilder.defaultDisplayImageOptions(displayOptions);
        ImageLoaderConfiguration config = configBuilder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Wires the shared opacity bar and the 22 glitter containers to this activity. It also sets a
     * click on the empty frame that closes every panel, and the listener of the background colour
     * picker.
     */
    private void initGlitterViews() {
        sharedOpacitySeekBar = (SeekBar) findViewById(R.id.opasekbr);
        sharedOpacitySeekBar.setOnSeekBarChangeListener(this);
        glitterViews[0] = findViewById(R.id.glitterrelative1);
        glitterViews[1] = findViewById(R.id.glitterrelative2);
        glitterViews[2] = findViewById(R.id.glitterrelative3);
        glitterViews[3] = findViewById(R.id.glitterrelative4);
        glitterViews[4] = findViewById(R.id.glitterrelative5);
        glitterViews[5] = findViewById(R.id.glitterrelative6);
        glitterViews[6] = findViewById(R.id.glitterrelative7);
        glitterViews[7] = findViewById(R.id.glitterrelative8);
        glitterViews[8] = findViewById(R.id.glitterrelative9);
        glitterViews[9] = findViewById(R.id.glitterrelative10);
        glitterViews[10] = findViewById(R.id.glitterrelative11);
        glitterViews[11] = findViewById(R.id.glitterrelative12);
        glitterViews[12] = findViewById(R.id.glitterrelative13);
        glitterViews[13] = findViewById(R.id.glitterrelative14);
        glitterViews[14] = findViewById(R.id.glitterrelative15);
        glitterViews[15] = findViewById(R.id.glitterrelative16);
        glitterViews[16] = findViewById(R.id.glitterrelative17);
        glitterViews[17] = findViewById(R.id.glitterrelative18);
        glitterViews[18] = findViewById(R.id.glitterrelative19);
        glitterViews[19] = findViewById(R.id.glitterrelative20);
        glitterViews[20] = findViewById(R.id.glitterrelative21);
        glitterViews[21] = findViewById(R.id.glitterrelative22);
        glitterViews[0].setOnClickListener(this);
        glitterViews[1].setOnClickListener(this);
        glitterViews[2].setOnClickListener(this);
        glitterViews[3].setOnClickListener(this);
        glitterViews[4].setOnClickListener(this);
        glitterViews[5].setOnClickListener(this);
        glitterViews[6].setOnClickListener(this);
        glitterViews[7].setOnClickListener(this);
        glitterViews[8].setOnClickListener(this);
        glitterViews[9].setOnClickListener(this);
        glitterViews[10].setOnClickListener(this);
        glitterViews[11].setOnClickListener(this);
        glitterViews[12].setOnClickListener(this);
        glitterViews[13].setOnClickListener(this);
        glitterViews[14].setOnClickListener(this);
        glitterViews[15].setOnClickListener(this);
        glitterViews[16].setOnClickListener(this);
        glitterViews[17].setOnClickListener(this);
        glitterViews[18].setOnClickListener(this);
        glitterViews[19].setOnClickListener(this);
        glitterViews[20].setOnClickListener(this);
        glitterViews[21].setOnClickListener(this);
        // A tap on the bare frame clears the selection: empty text arts are removed, handles and
        // sticker controls are hidden, and the text, filter, paint, symbol and background panels
        // close. The close button of a text art also triggers this by calling performClick on the
        // frame.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeEmptyTextArts();
                disableAllStickerFocus();
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                drawingLayout.setVisibility(View.VISIBLE);
                colorFilterLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                paintView.setTouchEnabled(false);
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                addPhotoButton.setImageResource(R.drawable.add_photo_normal);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                bkgHsvLayout.setVisibility(View.GONE);
                updateSymbolIcons();
            }
        });
        // A plain colour replaces any background image. All three background indexes go to -1, so
        // no thumbnail stays highlighted, and the picked colour becomes the background.
        lineColorPicker.setOnColorChangedListener(new LineColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                hasChanges = true;
                bgPosition = -1;
                gradientBgPosition = -1;
                texturePosition = -1;
                bgAdapter.notifyDataSetChanged();
                bgImageView.setImageBitmap(null);
                bgImageView.setBackgroundColor(color);
            }
        });
    }

    /**
     * Asks before saving when no edit or change was recorded. Yes sets both flags and clicks save
     * again, and that second click passes the check and writes the file. No only cancels the
     * dialog.
     */
    private void showSaveConfirmDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        hasEdits = true;
                        hasChanges = true;
                        saveButton.performClick();
                    }
                } else {
                    dialog.cancel();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save without create logo image?");
        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        AlertDialog dialog = builder.show();
        // The message view and buttons are looked up after show(), because the alert dialog
        // creates them only when it is built.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        TextView okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "logocomnfont.ttf");
        messageView.setTextSize(18.0f);
        cancelButton.setTextSize(16.0f);
        okButton.setTextSize(16.0f);
        messageView.setTypeface(fontTypeface);
        cancelButton.setTypeface(fontTypeface, Typeface.BOLD);
        okButton.setTypeface(fontTypeface, Typeface.BOLD);
        messageView.setAllCaps(false);
        cancelButton.setAllCaps(false);
        okButton.setAllCaps(false);
        okButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        cancelButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Resets the logo and add-photo icons, and shows the symbol icon pressed exactly when the
     * symbol panel is visible.
     */
    private void updateSymbolIcons() {
        logoIcon.setImageResource(R.drawable.lgedtroptunprs1);
        addPhotoButton.setImageResource(R.drawable.add_photo_normal);
        if (symbolLayout.getVisibility() == View.VISIBLE) {
            symbolIcon.setImageResource(R.drawable.lgedtroptprs3);
        } else {
            symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
        }
    }

    /**
     * Shows the toolbar icon for the selected sticker's kind as pressed. The kinds are "logo",
     * "symbol" and "photo", compared ignoring case. Any other kind returns early and leaves the
     * icons unchanged.
     */
    private void updateStickerIcons() {
        if (currentSticker.getWhichSticker().equalsIgnoreCase("logo")) {
            logoIcon.setImageResource(R.drawable.lgedtroptprs1);
            symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
            addPhotoButton.setImageResource(R.drawable.add_photo_normal);
        } else {
            if (currentSticker.getWhichSticker().equalsIgnoreCase("symbol")) {
                addPhotoButton.setImageResource(R.drawable.add_photo_normal);
                symbolIcon.setImageResource(R.drawable.lgedtroptprs3);
            } else {
                if (!currentSticker.getWhichSticker().equalsIgnoreCase("photo")) {
                    return;
                }
                addPhotoButton.setImageResource(R.drawable.add_photo_press);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
            }
            logoIcon.setImageResource(R.drawable.lgedtroptunprs1);
        }
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the URI, and returns null when
     * the query gives no cursor. The finally block closes the cursor once the value has been read.
     */
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Colours the chosen glitter container white and all the others yellow, matching by view id.
     * The id passed must be one of glitterrelative1 to glitterrelative22; any other id leaves all
     * 22 yellow.
     */
    public void highlightGlitterView(int selectedId) {
        for (int i = 0; i < glitterViews.length; i++) {
            if (glitterViews[i].getId() == selectedId) {
                glitterViews[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                glitterViews[i].setBackgroundColor(Color.parseColor("#FFEB3B"));
            }
        }
    }

    /**
     * Called by filterColorSeekBar. The bar position is applied as the current sticker's colour
     * filter and also stored, so that selecting the sticker again moves the bar back to it.
     */
    @Override
    public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
        currentSticker.setColorFilter(colorBarPosition);
        currentSticker.setColorPosition(colorBarPosition);
    }

    /**
     * Adds a bitmap sticker of the given kind to mainFrame and to stickerViews, numbered with the
     * next stickerCounter value. When the sticker is selected, it becomes currentSticker, the
     * colour filter panel opens with its stored opacity and colour, and the draw and paint tools
     * close.
     */
    public void addSticker(Bitmap bitmap, String whichSticker) {
        StickerView sticker = new StickerView(this, new StickerView.StickerListener() {
            @Override
            public void onStickerSelected(StickerView selected) {
                currentSticker = selected;
                selected.bringToFront();
                disableAllStickerFocus();
                colorFilterLayout.setVisibility(View.VISIBLE);
                updateStickerIcons();
                stickerOpacitySeekBar.setProgress(currentSticker.getOpacityValue());
                filterColorSeekBar.setColorBarPosition(currentSticker.getColorposition());
                colorFilterLayout.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                paintView.setTouchEnabled(false);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolLayout.setVisibility(View.GONE);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                brushLayout.setVisibility(View.GONE);
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
            }

            @Override
            public void onStickerDeleted(StickerView deleted) {
                // Removes from stickerViews the entry whose counter equals currentSticker's, then
                // closes the filter panel and refreshes the icons.
                int counter = currentSticker.getStickerCounter();
                for (int i = 0; i < stickerViews.size(); i++) {
                    if (stickerViews.get(i).getStickerCounter() == counter) {
                        stickerViews.remove(i);
                    }
                }
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
            }
        });
        stickerCounter++;
        sticker.setImageBitmap(bitmap);
        sticker.setWhichSticker(whichSticker);
        sticker.setStickerCounter(stickerCounter);
        mainFrame.addView(sticker);
        stickerViews.add(sticker);
    }

    /**
     * Lists the files in filesDir/LogoMakerData/<folderName> and sorts their absolute paths in
     * plain string order, so "bg10.png" comes before "bg2.png". If the folder is missing,
     * backgroundFiles and backgroundPaths are left as they were.
     */
    public void loadBackgroundFiles(String folderName) {
        File folder = new File(getFilesDir() + "/LogoMakerData/" + folderName);
        if (folder.isDirectory()) {
            backgroundFiles = folder.listFiles();
            backgroundPaths = new ArrayList<>();
            for (int i = 0; i < backgroundFiles.length; i++) {
                backgroundPaths.add(backgroundFiles[i].getAbsolutePath());
            }
            Collections.sort(backgroundPaths, new Comparator<String>() {
                @Override
                public int compare(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });
        }
    }

    /**
     * Works like loadBackgroundFiles, filling symbolFiles and symbolPaths from the given folder in
     * the same string order.
     */
    public void loadSymbolFiles(String folderName) {
        File folder = new File(getFilesDir() + "/LogoMakerData/" + folderName);
        if (folder.isDirectory()) {
            symbolFiles = folder.listFiles();
            symbolPaths = new ArrayList<>();
            for (int i = 0; i < symbolFiles.length; i++) {
                symbolPaths.add(symbolFiles[i].getAbsolutePath());
            }
            Collections.sort(symbolPaths, new Comparator<String>() {
                @Override
                public int compare(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });
        }
    }

    /**
     * Works like loadBackgroundFiles, filling gradientFiles and gradientPaths. It runs in onCreate
     * and again on each tap of the gradient button.
     */
    public void loadGradientFiles(String folderName) {
        File folder = new File(getFilesDir() + "/LogoMakerData/" + folderName);
        if (folder.isDirectory()) {
            gradientFiles = folder.listFiles();
            gradientPaths = new ArrayList<>();
            for (int i = 0; i < gradientFiles.length; i++) {
                gradientPaths.add(gradientFiles[i].getAbsolutePath());
            }
            Collections.sort(gradientPaths, new Comparator<String>() {
                @Override
                public int compare(String str1, String str2) {
                    return str1.compareTo(str2);
                }
            });
        }
    }

    /**
     * Branches on the request code. Picks and camera shots are corrected for orientation, handed
     * to CropImage through its static sourceBitmap, and sent to be cropped with aspect 3:3. The
     * crop results are then read from CropImage.croppedBitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode == RESULT_OK) {
            // The logo chooser returns its bitmap in
            // ChooseLogosubStickerpagescreen_activity.selectedBitmap. Only a result whose
            // "isgallery" extra equals "no", ignoring case, adds that bitmap as a logo sticker.
            if (requestCode == GALLERY_ADD_LOGO) {
                if (data == null || data.getExtras() == null
                        || !data.getStringExtra("isgallery").equalsIgnoreCase("no")) {
                    return;
                }
                addSticker(ChooseLogosubStickerpagescreen_activity.selectedBitmap, "logo");
            } else if (requestCode == PICK_FROM_FILE) {
                if (data == null) {
                    return;
                }
                try {
                    loadRotatedBitmap(data);
                    try {
                        if (getRealPathFromUri(data.getData()) != null) {
                            // The orientation is read from the file path of the URI. When there is
                            // no path, imageOrientation becomes -1 and the bitmap is left
                            // unchanged below.
                            imageOrientation = PreferenceHelper.getExifRotation(getRealPathFromUri(data.getData()));
                        } else {
                            imageOrientation = -1;
                        }
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    Bitmap bitmap = loadRotatedBitmap(data);
                    // Orientation 1 and 2 are handled as flips. Any other value except -1 is
                    // passed to PreferenceHelper.rotateBitmap as a rotation. -1 (no file path) keeps the
                    // bitmap as it is.
                    if (imageOrientation == 1) {
                        bitmap = PreferenceHelper.flipBitmap(bitmap, true, false);
                    } else if (imageOrientation == 2) {
                        bitmap = PreferenceHelper.flipBitmap(bitmap, false, true);
                    } else if (imageOrientation != -1) {
                        bitmap = PreferenceHelper.rotateBitmap(bitmap, imageOrientation);
                    }
                    // CropImage reads its input from this static field, so the field must be set
                    // before the crop screen starts.
                    CropImage.sourceBitmap = bitmap;
                    Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
                    cropIntent.putExtra("aspectX", 3);
                    cropIntent.putExtra("aspectY", 3);
                    startActivityForResult(cropIntent, GALLERY_REQUEST_CROP);
                } catch (Exception ex) {
                    Log.e("err1", ex.getMessage() + "-");
                }
            } else if (requestCode == GALLERY_REQUEST_CROP) {
                // This is the crop of a gallery pick or of a CAMERA_REQUEST photo, and it becomes
                // the background image. A null crop leaves the current background in place.
                Bitmap cropped = CropImage.croppedBitmap;
                if (cropped != null) {
                    hasChanges = true;
                    bgImageView.setImageBitmap(cropped);
                }
            } else if (requestCode == GALLERY_REQUEST) {
                if (data == null) {
                    return;
                }
                try {
                    // GALLERY_REQUEST handles the picked image the same way as PICK_FROM_FILE, but
                    // the crop comes back as GALLERY_REQUEST_CROP2, so the result becomes a photo
                    // sticker instead of the background.
                    loadRotatedBitmap(data);
                    try {
                        if (getRealPathFromUri(data.getData()) != null) {
                            imageOrientation = PreferenceHelper.getExifRotation(getRealPathFromUri(data.getData()));
                        } else {
                            imageOrientation = -1;
                        }
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    Bitmap bitmap = loadRotatedBitmap(data);
                    if (imageOrientation == 1) {
                        bitmap = PreferenceHelper.flipBitmap(bitmap, true, false);
                    } else if (imageOrientation == 2) {
                        bitmap = PreferenceHelper.flipBitmap(bitmap, false, true);
                    } else if (imageOrientation != -1) {
                        bitmap = PreferenceHelper.rotateBitmap(bitmap, imageOrientation);
                    }
                    CropImage.sourceBitmap = bitmap;
                    Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
                    cropIntent.putExtra("aspectX", 3);
                    cropIntent.putExtra("aspectY", 3);
                    startActivityForResult(cropIntent, GALLERY_REQUEST_CROP2);
                } catch (Exception ex) {
                    Log.e("err1", ex.getMessage() + "-");
                }
            } else if (requestCode == GALLERY_REQUEST_CROP2) {
                // This is the crop for a photo sticker. It is kept in
                // ChooseLogoCategorypagescreen_activity.photoBitmap and added as a sticker scaled
                // to 400 x 400 px, whatever the size of the crop.
                Bitmap cropped = CropImage.croppedBitmap;
                if (cropped == null) {
                    return;
                }
                ChooseLogoCategorypagescreen_activity.photoBitmap = cropped;
                Bitmap scaled = Bitmap.createScaledBitmap(ChooseLogoCategorypagescreen_activity.photoBitmap, 400, 400, true);
                addSticker(scaled, "photo");
            } else {
                // Both camera results are handled the same way up to the crop request. Any
                // exception ends with a message, and no crop is started.
                try {
                    // The camera wrote to tempPhotoFile. That file is copied to 1.jpg at the
                    // external storage root and decoded with its EXIF orientation applied. The
                    // result is copied into a mutable ARGB_8888 bitmap, and 1.jpg is then deleted.
                    if (requestCode == CROP_FROM_CAMERA) {
                        File copyFile = new File(Environment.getExternalStorageDirectory() + "/1.jpg");
                        File sourceFile = new File(tempPhotoFile.getAbsolutePath());
                        try {
                            if (!copyFile.exists()) {
                                copyFile.createNewFile();
                            }
                            copyFile(sourceFile, copyFile);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        File absoluteFile = copyFile.getAbsoluteFile();
                        CropImage.sourceBitmap = ExifRotator.applyExifOrientation(absoluteFile,
                                BitmapFactory.decodeFile(copyFile.getAbsolutePath()))
                                .copy(Bitmap.Config.ARGB_8888, true);
                        if (absoluteFile.exists()) {
                            absoluteFile.delete();
                        }
                        Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
                        cropIntent.putExtra("aspectX", 3);
                        cropIntent.putExtra("aspectY", 3);
                        startActivityForResult(cropIntent, GALLERY_REQUEST_CROP2);
                        // The return keeps the CAMERA_REQUEST branch below from running for the
                        // same result.
                        return;
                    }
                    if (requestCode == CAMERA_REQUEST) {
                        File copyFile = new File(Environment.getExternalStorageDirectory() + "/1.jpg");
                        File sourceFile = new File(tempPhotoFile.getAbsolutePath());
                        try {
                            if (!copyFile.exists()) {
                                copyFile.createNewFile();
                            }
                            copyFile(sourceFile, copyFile);
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                        File absoluteFile = copyFile.getAbsoluteFile();
                        CropImage.sourceBitmap = ExifRotator.applyExifOrientation(absoluteFile,
                                BitmapFactory.decodeFile(copyFile.getAbsolutePath()))
                                .copy(Bitmap.Config.ARGB_8888, true);
                        if (absoluteFile.exists()) {
                            absoluteFile.delete();
                        }
                        Intent cropIntent = new Intent(getApplicationContext(), CropImage.class);
                        cropIntent.putExtra("aspectX", 3);
                        cropIntent.putExtra("aspectY", 3);
                        // CAMERA_REQUEST photos go to GALLERY_REQUEST_CROP, so they end up as the
                        // background rather than as a sticker.
                        startActivityForResult(cropIntent, GALLERY_REQUEST_CROP);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "Photo not loaded", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Back first closes an open text dialog. Otherwise it asks whether to leave without saving:
     * Yes clears the static hasChanges and finishes, and No cancels the dialog.
     */
    @Override
    public void onBackPressed() {
        if (textInputDialog != null && textInputDialog.isShowing()) {
            textInputDialog.dismiss();
        } else {
            DialogInterface.OnClickListener backClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Editorpagescreen_activity.hasChanges = false;
                            finish();
                        }
                    } else {
                        dialogInterface.cancel();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to go back without saving the logo image?");
            builder.setPositiveButton("Yes", backClickListener);
            builder.setNegativeButton("No", backClickListener);
            AlertDialog alertDialog = builder.show();
            TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
            TextView okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "logocomnfont.ttf");
            messageView.setTextSize(18.0f);
            cancelButton.setTextSize(16.0f);
            okButton.setTextSize(16.0f);
            messageView.setTypeface(fontTypeface);
            cancelButton.setTypeface(fontTypeface, Typeface.BOLD);
            okButton.setTypeface(fontTypeface, Typeface.BOLD);
            messageView.setAllCaps(false);
            cancelButton.setAllCaps(false);
            okButton.setAllCaps(false);
            okButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            cancelButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Shared click handler for every control registered with this, branching on view id. Each text
     * toolbar button closes the other four text panels and toggles its own. Each glitter thumbnail
     * loads a brush set and turns glitter painting on.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Closes every other tool, takes the handles off text arts and the controls off stickers,
        // then offers gallery or camera through showPhotoDialog.
        if (id == R.id.addPhotoBtn) {
            hasEdits = true;
            textIcon.setImageResource(R.drawable.lgedtroptunprs2);
            symbolLayout.setVisibility(View.GONE);
            symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
            addPhotoButton.setImageResource(R.drawable.add_photo_press);
            drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
            drawingLayout.setPaintMode(false);
            drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
            brushLayout.setVisibility(View.GONE);
            paintColorLayout.setVisibility(View.GONE);
            backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
            bkgHsvLayout.setVisibility(View.GONE);
            paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
            paintView.setTouchEnabled(false);
            colorFilterLayout.setVisibility(View.GONE);
            textStickerLayout.setVisibility(View.GONE);
            // The add-photo icon shows as pressed for 100 ms only, then returns to normal.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addPhotoButton.setImageResource(R.drawable.add_photo_normal);
                }
            }, 100L);
            if (currentTextArt != null) {
                currentTextArt.hideHandles();
            }
            disableAllStickerFocus();
            showPhotoDialog();
        } else if (id == R.id.paintDrawBtn) {
            // Draw and erase switch the paint layer between its two modes, and the two buttons
            // show which one is active.
            paintView.setErase(false);
            paintDrawButton.setImageResource(R.drawable.draw_press);
            paintEraseButton.setImageResource(R.drawable.erase_normal);
        } else if (id == R.id.paintEraseBtn) {
            paintView.setErase(true);
            paintDrawButton.setImageResource(R.drawable.draw_normal);
            paintEraseButton.setImageResource(R.drawable.erase_press);
        } else if (id == R.id.screenback) {
            onBackPressed();
        } else if (id == R.id.textAlignmentBtn) {
            // Alignment panel: the colour, font, gradient, shadow and opacity panels close first,
            // then the alignment panel toggles and its button shows pressed while the panel is
            // open.
            textColorSlider.setVisibility(View.GONE);
            textStyleView.setVisibility(View.GONE);
            textGradientView.setVisibility(View.GONE);
            textShadowView.setVisibility(View.GONE);
            textOpacityView.setVisibility(View.GONE);
            textColorButton.setImageResource(R.drawable.color_normal);
            textStyleButton.setImageResource(R.drawable.font_normal);
            gradientButton.setImageResource(R.drawable.gradient_normal);
            shadowButton.setImageResource(R.drawable.shadow_normal);
            opacityButton.setImageResource(R.drawable.opacity_normal);
            if (textAlignmentView.getVisibility() == View.VISIBLE) {
                textAlignmentView.setVisibility(View.GONE);
                textAlignButton.setImageResource(R.drawable.alignment_normal);
            } else {
                textAlignmentView.setVisibility(View.VISIBLE);
                textAlignButton.setImageResource(R.drawable.alignment_press);
            }
        } else if (id == R.id.textGradientBtn) {
            textColorSlider.setVisibility(View.GONE);
            textStyleView.setVisibility(View.GONE);
            textAlignmentView.setVisibility(View.GONE);
            textOpacityView.setVisibility(View.GONE);
            textShadowView.setVisibility(View.GONE);
            textColorButton.setImageResource(R.drawable.color_normal);
            textStyleButton.setImageResource(R.drawable.font_normal);
            textAlignButton.setImageResource(R.drawable.alignment_normal);
            shadowButton.setImageResource(R.drawable.shadow_normal);
            opacityButton.setImageResource(R.drawable.opacity_normal);
            if (textGradientView.getVisibility() == View.VISIBLE) {
                textGradientView.setVisibility(View.GONE);
                gradientButton.setImageResource(R.drawable.gradient_normal);
            } else {
                textGradientView.setVisibility(View.VISIBLE);
                gradientButton.setImageResource(R.drawable.gradient_press);
            }
            // The gradient folder is read again and a new adapter replaces the old one on every
            // tap, whether the panel is opening or closing.
            loadGradientFiles("textGradient");
            gradientAdapter = new GradientAdapter(gradientPaths);
            textGradientRecycler.setHasFixedSize(true);
            textGradientRecycler.setAdapter(gradientAdapter);
        } else if (id == R.id.textStyleBtn) {
            textColorSlider.setVisibility(View.GONE);
            textAlignmentView.setVisibility(View.GONE);
            textGradientView.setVisibility(View.GONE);
            textShadowView.setVisibility(View.GONE);
            textOpacityView.setVisibility(View.GONE);
            textColorButton.setImageResource(R.drawable.color_normal);
            textAlignButton.setImageResource(R.drawable.alignment_normal);
            gradientButton.setImageResource(R.drawable.gradient_normal);
            shadowButton.setImageResource(R.drawable.shadow_normal);
            opacityButton.setImageResource(R.drawable.opacity_normal);
            if (textStyleView.getVisibility() == View.VISIBLE) {
                textStyleView.setVisibility(View.GONE);
                textStyleButton.setImageResource(R.drawable.font_normal);
            } else {
                textStyleView.setVisibility(View.VISIBLE);
                textStyleButton.setImageResource(R.drawable.font_press);
            }
        } else if (id == R.id.bgCameraBtn) {
            // The photo goes to temp_photo.jpg in external storage when it is mounted, and
            // otherwise to the app's files directory. The file is created ahead of time when it
            // does not exist.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                if (!tempPhotoFile.exists()) {
                    try {
                        tempPhotoFile.createNewFile();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            } else {
                tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            try {
                // All background thumbnail highlights are cleared before the camera opens, because
                // the photo will replace the background.
                bgPosition = -1;
                gradientBgPosition = -1;
                texturePosition = -1;
                bgAdapter.notifyDataSetChanged();
                // When no app can take a picture, the exception is only logged and nothing else
                // happens.
                startActivityForResult(captureIntent, CAMERA_REQUEST);
            } catch (ActivityNotFoundException notFoundException) {
                notFoundException.printStackTrace();
            }
        } else if (id == R.id.bgGalleryBtn) {
            bgPosition = -1;
            gradientBgPosition = -1;
            texturePosition = -1;
            bgAdapter.notifyDataSetChanged();
            // The gallery result comes back as PICK_FROM_FILE and, after cropping, becomes the
            // background.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, PICK_FROM_FILE);
        } else if (id == R.id.editCameraBtn) {
            // Same capture setup as bgCameraBtn, but the request is CROP_FROM_CAMERA, so the photo
            // ends up as a sticker. The background highlights are not touched.
            photoDialog.dismiss();
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                if (!tempPhotoFile.exists()) {
                    try {
                        tempPhotoFile.createNewFile();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            } else {
                tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            try {
                startActivityForResult(captureIntent, CROP_FROM_CAMERA);
            } catch (ActivityNotFoundException notFoundException) {
                notFoundException.printStackTrace();
            }
        } else if (id == R.id.editGalleryBtn) {
            // GALLERY_REQUEST leads to GALLERY_REQUEST_CROP2, so the picked image becomes a photo
            // sticker.
            photoDialog.dismiss();
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, GALLERY_REQUEST);
        } else if (id == R.id.glitterDrawBtn) {
            // Puts the glitter layer into PAINT mode. Erase goes through drawingLayout.useEraser
            // instead.
            drawingLayout.drawMode = DrawonLayoutView.DrawMode.PAINT;
            drawingLayout.setPaintMode(true);
            glitterDrawButton.setImageResource(R.drawable.draw_press);
            glitterEraseButton.setImageResource(R.drawable.erase_normal);
        } else if (id == R.id.glitterEraseBtn) {
            drawingLayout.useEraser();
            glitterDrawButton.setImageResource(R.drawable.draw_normal);
            glitterEraseButton.setImageResource(R.drawable.erase_press);
        } else if (id == R.id.glitterimage1) {
            // Each glitter thumbnail highlights its container and loads its brush set. Patterns 1
            // to 7 load one or two bitmaps plus the two base bitmaps, patterns 8 to 20 load four,
            // and 21 and 22 load five. enableGlitterPaint then switches drawing on.
            highlightGlitterView(R.id.glitterrelative1);
            loadGlitterBitmaps("logoglittera", 2, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage2) {
            highlightGlitterView(R.id.glitterrelative2);
            loadGlitterBitmaps("logoglitterb", 2, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage3) {
            highlightGlitterView(R.id.glitterrelative3);
            loadGlitterBitmaps("logoglitterc", 1, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage4) {
            highlightGlitterView(R.id.glitterrelative4);
            loadGlitterBitmaps("logoglitterd", 2, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage5) {
            highlightGlitterView(R.id.glitterrelative5);
            loadGlitterBitmaps("logoglittere", 2, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage6) {
            highlightGlitterView(R.id.glitterrelative6);
            loadGlitterBitmaps("logoglitterf", 1, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage7) {
            highlightGlitterView(R.id.glitterrelative7);
            loadGlitterBitmaps("logoglitterg", 1, "white");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage8) {
            highlightGlitterView(R.id.glitterrelative8);
            loadGlitterBitmaps("logoglitterh", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage9) {
            highlightGlitterView(R.id.glitterrelative9);
            loadGlitterBitmaps("logoglitteri", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage10) {
            highlightGlitterView(R.id.glitterrelative10);
            loadGlitterBitmaps("logoglitterj", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage11) {
            highlightGlitterView(R.id.glitterrelative11);
            loadGlitterBitmaps("logoglitterk", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage12) {
            highlightGlitterView(R.id.glitterrelative12);
            loadGlitterBitmaps("logoglitterl", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage13) {
            highlightGlitterView(R.id.glitterrelative13);
            loadGlitterBitmaps("logoglitterm", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage14) {
            highlightGlitterView(R.id.glitterrelative14);
            loadGlitterBitmaps("logoglittern", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage15) {
            highlightGlitterView(R.id.glitterrelative15);
            loadGlitterBitmaps("logoglittero", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage16) {
            highlightGlitterView(R.id.glitterrelative16);
            loadGlitterBitmaps("logoglitterp", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage17) {
            highlightGlitterView(R.id.glitterrelative17);
            loadGlitterBitmaps("logoglitterq", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage18) {
            highlightGlitterView(R.id.glitterrelative18);
            loadGlitterBitmaps("logoglitterr", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage19) {
            highlightGlitterView(R.id.glitterrelative19);
            loadGlitterBitmaps("logoglittert", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage20) {
            highlightGlitterView(R.id.glitterrelative20);
            loadGlitterBitmaps("logoglitteru", 4, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage21) {
            highlightGlitterView(R.id.glitterrelative21);
            loadGlitterBitmaps("logoglitterv", 5, "");
            enableGlitterPaint();
        } else if (id == R.id.glitterimage22) {
            highlightGlitterView(R.id.glitterrelative22);
            loadGlitterBitmaps("logoglitterw", 5, "");
            enableGlitterPaint();
        } else if (id == R.id.textCenterBtn) {
            // CENTER is the gravity every text art starts with.
            currentTextArt.textView.setGravity(Gravity.CENTER);
            textLeftButton.setImageResource(R.drawable.left);
            textCenterButton.setImageResource(R.drawable.center_press);
            textRightButton.setImageResource(R.drawable.right);
        } else if (id == R.id.textColorBtn) {
            textStyleView.setVisibility(View.GONE);
            textAlignmentView.setVisibility(View.GONE);
            textGradientView.setVisibility(View.GONE);
            textShadowView.setVisibility(View.GONE);
            textOpacityView.setVisibility(View.GONE);
            textStyleButton.setImageResource(R.drawable.font_normal);
            textAlignButton.setImageResource(R.drawable.alignment_normal);
            gradientButton.setImageResource(R.drawable.gradient_normal);
            shadowButton.setImageResource(R.drawable.shadow_normal);
            opacityButton.setImageResource(R.drawable.opacity_normal);
            if (textColorSlider.getVisibility() == View.VISIBLE) {
                textColorSlider.setVisibility(View.GONE);
                textColorButton.setImageResource(R.drawable.color_normal);
            } else {
                textColorSlider.setVisibility(View.VISIBLE);
                textColorButton.setImageResource(R.drawable.color_press);
            }
        } else if (id == R.id.textLeftBtn) {
            // The text view stores LEFT as TOP|LEFT, the value the selection handler checks for.
            currentTextArt.textView.setGravity(Gravity.LEFT);
            textLeftButton.setImageResource(R.drawable.left_press);
            textCenterButton.setImageResource(R.drawable.center);
            textRightButton.setImageResource(R.drawable.right);
        } else if (id == R.id.textOpacityBtn) {
            textColorSlider.setVisibility(View.GONE);
            textStyleView.setVisibility(View.GONE);
            textAlignmentView.setVisibility(View.GONE);
            textGradientView.setVisibility(View.GONE);
            textShadowView.setVisibility(View.GONE);
            textColorButton.setImageResource(R.drawable.color_normal);
            textStyleButton.setImageResource(R.drawable.font_normal);
            textAlignButton.setImageResource(R.drawable.alignment_normal);
            gradientButton.setImageResource(R.drawable.gradient_normal);
            shadowButton.setImageResource(R.drawable.shadow_normal);
            if (textOpacityView.getVisibility() == View.VISIBLE) {
                textOpacityView.setVisibility(View.GONE);
                opacityButton.setImageResource(R.drawable.opacity_normal);
            } else {
                textOpacityView.setVisibility(View.VISIBLE);
                opacityButton.setImageResource(R.drawable.opacity_press);
            }
        } else if (id == R.id.textRightBtn) {
            // RIGHT reads back as TOP|RIGHT.
            currentTextArt.textView.setGravity(Gravity.RIGHT);
            textLeftButton.setImageResource(R.drawable.left);
            textCenterButton.setImageResource(R.drawable.center);
            textRightButton.setImageResource(R.drawable.right_press);
        } else if (id == R.id.textShadowBtn) {
            textColorSlider.setVisibility(View.GONE);
            textStyleView.setVisibility(View.GONE);
            textAlignmentView.setVisibility(View.GONE);
            textGradientView.setVisibility(View.GONE);
            textOpacityView.setVisibility(View.GONE);
            textColorButton.setImageResource(R.drawable.color_normal);
            textStyleButton.setImageResource(R.drawable.font_normal);
            textAlignButton.setImageResource(R.drawable.alignment_normal);
            gradientButton.setImageResource(R.drawable.gradient_normal);
            opacityButton.setImageResource(R.drawable.opacity_normal);
            if (textShadowView.getVisibility() == View.VISIBLE) {
                textShadowView.setVisibility(View.GONE);
                shadowButton.setImageResource(R.drawable.shadow_normal);
            } else {
                textShadowView.setVisibility(View.VISIBLE);
                shadowButton.setImageResource(R.drawable.shadow_press);
            }
        }
    }

    private void enableGlitterPaint() {
        drawingLayout.drawMode = DrawonLayoutView.DrawMode.PAINT;
        drawingLayout.setPaintMode(true);
        glitterDrawButton.setImageResource(R.drawable.draw_press);
        glitterEraseButton.setImageResource(R.drawable.erase_normal);
    }

    /**
     * Builds the editor: finds the views, sets the listeners, loads the background, gradient and
     * glitter assets, shows the instruction popup and wires the toolbar. Order matters wherever a
     * call fires a listener. For example, paintSizeSeekBar.setProgress(10) runs onProgressChanged,
     * so paintView and paintBrushPreview must already be found.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The editor is neither resized nor panned when the keyboard opens. Each call sets the
        // whole mode, so this value replaces the one set just before.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.editorpagescreen);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        new PreferenceHelper(this);
        stickerViews = new ArrayList<>();
        textArtList = new ArrayList<>();
        backButton = (ImageView) findViewById(R.id.screenback);
        saveButton = (ImageView) findViewById(R.id.saveursimage);
        logoIcon = (ImageView) findViewById(R.id.logoedtrop1);
        drawIcon = (ImageView) findViewById(R.id.logoedtrop4);
        paintBrushPreview = (ImageView) findViewById(R.id.paintBrushPreview);
        drawBrushPreview = (ImageView) findViewById(R.id.drawBrushPreview);
        paintIcon = (ImageView) findViewById(R.id.logoedtrop7);
        textIcon = (ImageView) findViewById(R.id.logoedtrop2);
        symbolIcon = (ImageView) findViewById(R.id.logoedtrop3);
        backgroundIcon = (ImageView) findViewById(R.id.logoedtrop5);
        mainFrame = (RelativeLayout) findViewById(R.id.edtrmainfrm);
        filterColorSeekBar = (ColorSeekBar) findViewById(R.id.filterColorSeekbar);
        filterColorSeekBar.setColorSeeds(R.array.text_colors);
        filterColorSeekBar.setMaxPosition(43);
        filterColorSeekBar.setShowAlphaBar(false);
        filterColorSeekBar.setThumbHeight(40f);
        filterColorSeekBar.setDisabledColor(Color.GRAY);
        filterColorSeekBar.setRange(0, 100);
        filterColorSeekBar.setOnColorChangeListener(this);
        // Runs once. The listener removes itself on the first layout pass, when mainFrame first
        // has a measured size, and then fits the frame inside that size.
        mainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mainFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mainFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The measured size is the space the layout gave the frame, and fitDimensions fits
                // the square inside it.
                frameWidth = mainFrame.getMeasuredWidth();
                frameHeight = mainFrame.getMeasuredHeight();
                // The frame is resized to the "w" and "h" that PreferenceHelper.fitDimensions gives for
                // a 650 x 650 source inside the measured size. The map must hold both keys, or the
                // unboxing below fails.
                frameSizeMap = PreferenceHelper.fitDimensions(650, 650, frameWidth, frameHeight);
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mainFrame.getLayoutParams();
                rlParams.height = frameSizeMap.get("h");
                rlParams.width = frameSizeMap.get("w");
                mainFrame.setLayoutParams(rlParams);
            }
        });
        brushLayout = (LinearLayout) findViewById(R.id.linbrush);
        colorFilterLayout = (LinearLayout) findViewById(R.id.lincolorfilterlay);
        imageGalleryLabel = (TextView) findViewById(R.id.imggalry);
        backgroundImageLabel = (TextView) findViewById(R.id.backgroundimage);
        gradientLabel = (TextView) findViewById(R.id.gradientbackground);
        textureLabel = (TextView) findViewById(R.id.texturebackground);
        resetButton = (ImageView) findViewById(R.id.ResetDrawing);
        bkgHsvLayout = (LinearLayout) findViewById(R.id.bkghsv);
        textStickerLayout = (LinearLayout) findViewById(R.id.textstickerlay);
        glitterPatternView = findViewById(R.id.custmgltrptrn);
        stickerOpacitySeekBar = (SeekBar) findViewById(R.id.opasekbr);
        glitterOpacitySeekBar = (SeekBar) findViewById(R.id.glitteropasek);
        paintSizeSeekBar = (SeekBar) findViewById(R.id.paintDrawSeekBar);
        textBlurSeekBar = (SeekBar) findViewById(R.id.textBlurSeek);
        textOffsetSeekBar = (SeekBar) findViewById(R.id.textoffsetSeek);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeek);
        paintView = (PaintView) findViewById(R.id.paintDrawingView);
        textStyleView = (RelativeLayout) findViewById(R.id.textStyleView);
        textGradientView = (RelativeLayout) findViewById(R.id.textGradientView);
        textOpacityView = (RelativeLayout) findViewById(R.id.textOpacityView);
        textAlignmentView = (LinearLayout) findViewById(R.id.textAlignmentView);
        textShadowView = (LinearLayout) findViewById(R.id.textShadowView);
        bgGalleryView = (LinearLayout) findViewById(R.id.bgGalleryView);
        glitterDrawButton = (ImageView) findViewById(R.id.glitterDrawBtn);
        glitterDrawButton.setOnClickListener(this);
        glitterEraseButton = (ImageView) findViewById(R.id.glitterEraseBtn);
        glitterEraseButton.setOnClickListener(this);
        paintEraseButton = (ImageView) findViewById(R.id.paintEraseBtn);
        paintEraseButton.setOnClickListener(this);
        paintDrawButton = (ImageView) findViewById(R.id.paintDrawBtn);
        paintDrawButton.setOnClickListener(this);
        addPhotoButton = (ImageView) findViewById(R.id.addPhotoBtn);
        addPhotoButton.setOnClickListener(this);
        textColorButton = (ImageView) findViewById(R.id.textColorBtn);
        textColorButton.setOnClickListener(this);
        textStyleButton = (ImageView) findViewById(R.id.textStyleBtn);
        textStyleButton.setOnClickListener(this);
        textAlignButton = (ImageView) findViewById(R.id.textAlignmentBtn);
        textAlignButton.setOnClickListener(this);
        textLeftButton = (ImageView) findViewById(R.id.textLeftBtn);
        textLeftButton.setOnClickListener(this);
        textCenterButton = (ImageView) findViewById(R.id.textCenterBtn);
        textCenterButton.setOnClickListener(this);
        textRightButton = (ImageView) findViewById(R.id.textRightBtn);
        textRightButton.setOnClickListener(this);
        gradientButton = (ImageView) findViewById(R.id.textGradientBtn);
        gradientButton.setOnClickListener(this);
        shadowButton = (ImageView) findViewById(R.id.textShadowBtn);
        shadowButton.setOnClickListener(this);
        opacityButton = (ImageView) findViewById(R.id.textOpacityBtn);
        opacityButton.setOnClickListener(this);
        bgGalleryButton = (ImageView) findViewById(R.id.bgGalleryBtn);
        bgGalleryButton.setOnClickListener(this);
        bgCameraButton = (ImageView) findViewById(R.id.bgCameraBtn);
        bgCameraButton.setOnClickListener(this);
        symbolLayout = (RelativeLayout) findViewById(R.id.symbolLayoutView);
        symbolRecycler = (RecyclerView) findViewById(R.id.symbolRecyclerView);
        LinearLayoutManager symbolLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        symbolRecycler.setLayoutManager(symbolLayoutManager);
        textColorSlider = (ColorSlider) findViewById(R.id.textcolorpicker);
        textColorSlider.setListener(textColorListener);
        paintColorSlider = (ColorSlider) findViewById(R.id.paintcolorpicker);
        paintColorSlider.setListener(paintColorListener);
        paintColorSlider.setSelection(37);
        shadowColorSlider = (ColorSlider) findViewById(R.id.textshadowcolorslider);
        shadowColorSlider.setListener(shadowColorListener);
        lineColorPicker = (LineColorPicker) findViewById(R.id.bkgcolorpicker);
        // The 44 background colours offered by the line picker. The colour selected at start is
        // the one at index 44 / 2 = 22.
        String[] colorStrings = {"#6D4C41", "#8D6E63", "#E64A19", "#FF7043", "#FF6F00", "#FFEB3B", "#FFF59D", "#AEEA00",
                "#C6FF00", "#00C853", "#69F0AE", "#9E9D24", "#D4E157", "#1B5E20", "#4CAF50", "#A5D6A7", "#00695C",
                "#00897B", "#4DB6AC", "#00838F", "#00BCD4", "#4DD0E1", "#1565C0", "#2196F3", "#BBDEFB", "#1A237E",
                "#3F51B5", "#7986CB", "#4527A0", "#673AB7", "#B39DDB", "#4A148C", "#8E24AA", "#BA68C8", "#AD1457",
                "#E91E63", "#F06292", "#D50000", "#F44336", "#212121", "#616161", "#9E9E9E", "#FFFFFF", "#3E2723"};
        int[] colors = new int[colorStrings.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.parseColor(colorStrings[i]);
        }
        lineColorPicker.setColors(colors);
        lineColorPicker.setSelectedColor(colors[colorStrings.length / 2]);
        glitterOpacitySeekBar.setOnSeekBarChangeListener(this);
        paintSizeSeekBar.setOnSeekBarChangeListener(this);
        textBlurSeekBar.setOnSeekBarChangeListener(this);
        textOffsetSeekBar.setOnSeekBarChangeListener(this);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);
        // This call fires onProgressChanged, which sets the paint brush size to 10 and draws the
        // brush preview circle with radius 5.
        paintSizeSeekBar.setProgress(10);
        Bitmap transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent_img);
        userImageView = (ImageView) findViewById(R.id.usrimg);
        drawingLayout = (DrawonLayoutView) findViewById(R.id.drawingviewlayout);
        glitterPatternView = findViewById(R.id.custmgltrptrn);
        setUserImage(transparentBitmap);
        initGlitterViews();
        // Pattern 11 (logoglitterk, four bitmaps) is the glitter brush selected at start, and its
        // container is highlighted.
        highlightGlitterView(R.id.glitterrelative11);
        loadGlitterBitmaps("logoglitterk", 4, "");
        glitterSizeSeekBar = (SeekBar) findViewById(R.id.glitersekbar);
        glitterSizeSeekBar.setOnSeekBarChangeListener(this);
        // The size bar gets (10 - 4) / 1 = 6 steps. onProgressChanged turns each step into a pen
        // size between 14 and 8.
        glitterSizeSeekBar.setMax((glitterMax - glitterMin) / glitterStep);
        initGlitterViews();
        int[] paintColorValues = new int[paintColors.length];
        for (int i = 0; i < paintColorValues.length; i++) {
            paintColorValues[i] = Color.parseColor(paintColors[i]);
        }
        backgroundColorLabel = (TextView) findViewById(R.id.backgroundcolor);
        drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
        paintColorLayout = (LinearLayout) findViewById(R.id.linpaintcolrlay);
        bgImageView = (ImageView) findViewById(R.id.logobackgroundimage);
        // The glitter layer starts with brush size 20 and colour #FF0000 before any pattern is
        // chosen.
        drawingLayout.setBrushSize(20.0f);
        drawingLayout.setColor(Color.parseColor("#FF0000"));
        initImageLoader();
        loadBackgroundFiles("logobackground");
        bkgRecycler = (RecyclerView) findViewById(R.id.bkgrecycler_view);
        textStyleRecycler = (RecyclerView) findViewById(R.id.txstylestickerrecycler);
        paintDrawButton.setImageResource(R.drawable.draw_press);
        paintEraseButton.setImageResource(R.drawable.erase_normal);
        textGradientRecycler = (RecyclerView) findViewById(R.id.textGradientRecycler);
        LinearLayoutManager bkgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bkgRecycler.setLayoutManager(bkgLayoutManager);
        LinearLayoutManager textStyleLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textStyleRecycler.setLayoutManager(textStyleLayoutManager);
        LinearLayoutManager gradientLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textGradientRecycler.setLayoutManager(gradientLayoutManager);
        // All three mode flags are still true here, so BackgroundAdapter treats this first list as
        // background images.
        bgAdapter = new BackgroundAdapter(backgroundPaths);
        bkgRecycler.setAdapter(bgAdapter);
        fontStyleAdapter = new FontStyleAdapter(this);
        textStyleRecycler.setAdapter(fontStyleAdapter);
        loadGradientFiles("textGradient");
        gradientAdapter = new GradientAdapter(gradientPaths);
        textGradientRecycler.setHasFixedSize(true);
        textGradientRecycler.setAdapter(gradientAdapter);

        // The instruction popup opens each time the editor is created and is closed by the user.
        Dialog instructionDialog = new Dialog(this);
        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instructionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        instructionDialog.setContentView(R.layout.logoinstructionpopup);
        instructionDialog.show();

        // Closes the other tools and opens the logo chooser for a GALLERY_ADD_LOGO result. The
        // logo icon shows pressed for 100 ms. An interstitial ad that has finished loading is
        // shown over the chooser.
        logoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                logoIcon.setImageResource(R.drawable.lgedtroptprs1);
                addPhotoButton.setImageResource(R.drawable.add_photo_normal);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logoIcon.setImageResource(R.drawable.lgedtroptunprs1);
                    }
                }, 100L);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                paintView.setTouchEnabled(false);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                paintColorLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                textStickerLayout.setVisibility(View.GONE);
                bkgHsvLayout.setVisibility(View.GONE);
                glitterPatternView.setVisibility(View.GONE);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                brushLayout.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                startActivityForResult(
                        new Intent(Editorpagescreen_activity.this, ChooseLogoCategorypagescreen_activity.class)
                                .putExtra("from", "abc"),
                        GALLERY_ADD_LOGO);
                // interstitialAd is created in onResume, which runs before any tap can reach this
                // listener.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        // Closes the other tools and opens the text dialog in add mode. OK then creates a new text
        // art holding the typed text.
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                logoIcon.setImageResource(R.drawable.lgedtroptunprs1);
                textIcon.setImageResource(R.drawable.lgedtroptprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                paintView.setTouchEnabled(false);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                paintColorLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                bkgHsvLayout.setVisibility(View.GONE);
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                showTextInputDialog("", false, -1);
                symbolLayout.setVisibility(View.GONE);
            }
        });
        // Toggles the symbol panel. Opening it reads the logosymbols folder again, clears the
        // highlight and builds a new SymbolAdapter, so the list reflects the folder's current
        // contents.
        symbolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptprs3);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                paintView.setTouchEnabled(false);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                textStickerLayout.setVisibility(View.GONE);
                paintColorLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                bkgHsvLayout.setVisibility(View.GONE);
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                if (symbolLayout.getVisibility() == View.VISIBLE) {
                    symbolLayout.setVisibility(View.GONE);
                    symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                } else {
                    symbolIcon.setImageResource(R.drawable.lgedtroptprs3);
                    symbolLayout.setVisibility(View.VISIBLE);
                    loadSymbolFiles("logosymbols");
                    symbolPosition = -1;
                    symbolAdapter = new SymbolAdapter(symbolPaths);
                    symbolRecycler.setHasFixedSize(true);
                    symbolRecycler.setAdapter(symbolAdapter);
                }
            }
        });
        // Toggles the background panel (bkgHsvLayout) and closes the text, paint, filter, glitter,
        // brush and symbol tools.
        backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                paintView.setTouchEnabled(false);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                textStickerLayout.setVisibility(View.GONE);
                paintColorLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                if (bkgHsvLayout.getVisibility() == View.VISIBLE) {
                    bkgHsvLayout.setVisibility(View.GONE);
                    backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                } else {
                    bkgHsvLayout.setVisibility(View.VISIBLE);
                    backgroundIcon.setImageResource(R.drawable.lgedtroptprs5);
                }
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                symbolLayout.setVisibility(View.GONE);
            }
        });
        // The five background tabs share one pattern: each shows its own picker or list, hides the
        // others, draws its own label with the bordered background and resets the other four
        // labels to white text.
        backgroundColorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                bkgRecycler.setVisibility(View.GONE);
                lineColorPicker.setVisibility(View.VISIBLE);
                bgGalleryView.setVisibility(View.GONE);
                backgroundColorLabel.setBackgroundResource(R.drawable.squarelogoborder);
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.scrollbar_color));
                imageGalleryLabel.setBackground(null);
                imageGalleryLabel.setTextColor(getResources().getColor(R.color.white_color));
                backgroundImageLabel.setBackground(null);
                backgroundImageLabel.setTextColor(getResources().getColor(R.color.white_color));
                gradientLabel.setBackground(null);
                gradientLabel.setTextColor(getResources().getColor(R.color.white_color));
                textureLabel.setBackground(null);
                textureLabel.setTextColor(getResources().getColor(R.color.white_color));
                symbolLayout.setVisibility(View.GONE);
            }
        });
        imageGalleryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                bkgRecycler.setVisibility(View.GONE);
                lineColorPicker.setVisibility(View.GONE);
                bgGalleryView.setVisibility(View.VISIBLE);
                imageGalleryLabel.setBackgroundResource(R.drawable.squarelogoborder);
                imageGalleryLabel.setTextColor(getResources().getColor(R.color.scrollbar_color));
                backgroundColorLabel.setBackground(null);
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.white_color));
                backgroundImageLabel.setBackground(null);
                backgroundImageLabel.setTextColor(getResources().getColor(R.color.white_color));
                gradientLabel.setBackground(null);
                gradientLabel.setTextColor(getResources().getColor(R.color.white_color));
                textureLabel.setBackground(null);
                textureLabel.setTextColor(getResources().getColor(R.color.white_color));
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
            }
        });
        // The image, gradient and texture tabs share one RecyclerView. Each reads backgroundPaths
        // again from its own folder, sets exactly one mode flag and builds a new adapter, so the
        // highlight follows that mode's stored index.
        backgroundImageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                bkgRecycler.setVisibility(View.VISIBLE);
                lineColorPicker.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                bgGalleryView.setVisibility(View.GONE);
                imageGalleryLabel.setBackground(null);
                imageGalleryLabel.setTextColor(getResources().getColor(R.color.white_color));
                backgroundImageLabel.setBackgroundResource(R.drawable.squarelogoborder);
                backgroundImageLabel.setTextColor(getResources().getColor(R.color.scrollbar_color));
                backgroundColorLabel.setBackground(null);
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.white_color));
                gradientLabel.setBackground(null);
                gradientLabel.setTextColor(getResources().getColor(R.color.white_color));
                textureLabel.setBackground(null);
                textureLabel.setTextColor(getResources().getColor(R.color.white_color));
                loadBackgroundFiles("logobackground");
                isBgImageMode = true;
                isTextureMode = false;
                isGradientMode = false;
                bgAdapter = new BackgroundAdapter(backgroundPaths);
                bkgRecycler.setAdapter(bgAdapter);
            }
        });
        // Gradient tab: reads the gradientbackground folder and highlights rows through
        // gradientBgPosition.
        gradientLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                bkgRecycler.setVisibility(View.VISIBLE);
                lineColorPicker.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                bgGalleryView.setVisibility(View.GONE);
                imageGalleryLabel.setBackground(null);
                imageGalleryLabel.setTextColor(getResources().getColor(R.color.white_color));
                backgroundImageLabel.setBackground(null);
                backgroundImageLabel.setTextColor(getResources().getColor(R.color.white_color));
                gradientLabel.setBackgroundResource(R.drawable.squarelogoborder);
                gradientLabel.setTextColor(getResources().getColor(R.color.scrollbar_color));
                backgroundColorLabel.setBackground(null);
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.white_color));
                textureLabel.setBackground(null);
                textureLabel.setTextColor(getResources().getColor(R.color.white_color));
                loadBackgroundFiles("gradientbackground");
                isBgImageMode = false;
                isTextureMode = false;
                isGradientMode = true;
                bgAdapter = new BackgroundAdapter(backgroundPaths);
                bkgRecycler.setAdapter(bgAdapter);
            }
        });
        // Texture tab: reads the texturebackground folder and highlights rows through
        // texturePosition.
        textureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textStickerLayout.setVisibility(View.GONE);
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                paintColorLayout.setVisibility(View.GONE);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                colorFilterLayout.setVisibility(View.GONE);
                updateSymbolIcons();
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                bkgRecycler.setVisibility(View.VISIBLE);
                lineColorPicker.setVisibility(View.GONE);
                bgGalleryView.setVisibility(View.GONE);
                imageGalleryLabel.setBackground(null);
                imageGalleryLabel.setTextColor(getResources().getColor(R.color.white_color));
                backgroundImageLabel.setBackground(null);
                backgroundImageLabel.setTextColor(getResources().getColor(R.color.white_color));
                gradientLabel.setBackground(null);
                gradientLabel.setTextColor(getResources().getColor(R.color.white_color));
                symbolLayout.setVisibility(View.GONE);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                textureLabel.setBackgroundResource(R.drawable.squarelogoborder);
                textureLabel.setTextColor(getResources().getColor(R.color.scrollbar_color));
                backgroundColorLabel.setBackground(null);
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.white_color));
                loadBackgroundFiles("texturebackground");
                isBgImageMode = false;
                isTextureMode = true;
                isGradientMode = false;
                bgAdapter = new BackgroundAdapter(backgroundPaths);
                bkgRecycler.setAdapter(bgAdapter);
            }
        });
        // Toggles glitter drawing. Opening shows the brush panel, puts drawingLayout in PAINT mode
        // and shows the draw button pressed. Closing sets DrawMode.FALSE and hides the panel. The
        // glitter pattern view is shown either way.
        drawIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                paintView.setTouchEnabled(false);
                paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                isDrawEnabled = true;
                bkgHsvLayout.setVisibility(View.GONE);
                paintColorLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                glitterPatternView.setVisibility(View.VISIBLE);
                symbolLayout.setVisibility(View.GONE);
                if (brushLayout.getVisibility() == View.VISIBLE) {
                    drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                    brushLayout.setVisibility(View.GONE);
                    drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                    drawingLayout.setPaintMode(false);
                } else {
                    drawIcon.setImageResource(R.drawable.lgedtroptprs4);
                    drawingLayout.setVisibility(View.VISIBLE);
                    drawingLayout.drawMode = DrawonLayoutView.DrawMode.PAINT;
                    drawingLayout.setPaintMode(true);
                    glitterDrawButton.setImageResource(R.drawable.draw_press);
                    glitterEraseButton.setImageResource(R.drawable.erase_normal);
                    brushLayout.setVisibility(View.VISIBLE);
                    drawIcon.setImageResource(R.drawable.lgedtroptprs4);
                }
            }
        });
        // This replaces the listener initGlitterViews set on the same bar. Progress is applied as
        // the sticker's alpha and also stored, so reselecting the sticker moves the bar back to
        // it.
        stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentSticker.setStickerAlpha(progress);
                currentSticker.setOpacityValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Toggles the paint panel. paintView accepts touches only while the panel is open, and
        // every other tool is closed first.
        paintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasEdits = true;
                if (currentTextArt != null) {
                    currentTextArt.hideHandles();
                }
                disableAllStickerFocus();
                textIcon.setImageResource(R.drawable.lgedtroptunprs2);
                symbolIcon.setImageResource(R.drawable.lgedtroptunprs3);
                drawIcon.setImageResource(R.drawable.lgedtroptunprs4);
                backgroundIcon.setImageResource(R.drawable.lgedtroptunprs5);
                drawingLayout.drawMode = DrawonLayoutView.DrawMode.FALSE;
                drawingLayout.setPaintMode(false);
                textStickerLayout.setVisibility(View.GONE);
                colorFilterLayout.setVisibility(View.GONE);
                bkgHsvLayout.setVisibility(View.GONE);
                glitterPatternView.setVisibility(View.GONE);
                brushLayout.setVisibility(View.GONE);
                symbolLayout.setVisibility(View.GONE);
                if (paintColorLayout.getVisibility() == View.VISIBLE) {
                    paintColorLayout.setVisibility(View.GONE);
                    paintView.setTouchEnabled(false);
                    paintIcon.setImageResource(R.drawable.lgedtroptunprs7);
                } else {
                    paintView.setTouchEnabled(true);
                    paintColorLayout.setVisibility(View.VISIBLE);
                    paintIcon.setImageResource(R.drawable.lgedtroptprs7);
                }
            }
        });
        // Writes only when hasEdits is set and there is something to save: a sticker, a text art,
        // or a background change already recorded in hasChanges. Otherwise it asks first through
        // showSaveConfirmDialog.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasEdits) {
                    if (stickerViews.size() != 0) {
                        hasChanges = true;
                    }
                    if (textArtList.size() != 0) {
                        hasChanges = true;
                    }
                    // Both flags are cleared before writing. The Exception branch sets them back
                    // when nothing was saved.
                    if (hasChanges) {
                        hasEdits = false;
                        hasChanges = false;
                        // Handles, sticker controls and empty text arts are removed first, so they
                        // do not appear in the captured image.
                        disableAllStickerFocus();
                        try {
                            removeEmptyTextArts();
                            mainFrame.postInvalidate();
                            mainFrame.setDrawingCacheEnabled(true);
                            mainFrame.buildDrawingCache();
                            // The drawing cache is copied into a new bitmap before
                            // destroyDrawingCache releases it.
                            Bitmap logoBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                            mainFrame.destroyDrawingCache();
                            // The output folder named by Firstpagescreen_activity.storageDirPath
                            // is created if it does not exist. mkdir creates only the last folder
                            // in that path.
                            File folder = new File(Firstpagescreen_activity.storageDirPath);
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            // The file is named LogoCreator followed by the current time in
                            // milliseconds, so each save creates a new JPEG instead of overwriting
                            // an older one.
                            File logoFile = new File(Firstpagescreen_activity.storageDirPath + "/LogoCreator"
                                    + System.currentTimeMillis() + ".jpg");
                            FileOutputStream outStream = new FileOutputStream(logoFile);
                            logoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                            outStream.flush();
                            outStream.close();
                            // The media scan makes the new JPEG visible to gallery apps.
                            MediaScannerConnection.scanFile(Editorpagescreen_activity.this,
                                    new String[]{logoFile.getAbsolutePath()}, null, null);
                            Toast.makeText(getApplicationContext(), "Logo Created", Toast.LENGTH_SHORT).show();
                            Intent shareIntent = new Intent(Editorpagescreen_activity.this,
                                    ShareLogoPicturepagescreen_activity.class);
                            // The share screen receives the saved file's path in the "ipath"
                            // extra, and this editor finishes.
                            shareIntent.putExtra("ipath", logoFile.getAbsolutePath());
                            startActivity(shareIntent);
                            finish();
                        } catch (OutOfMemoryError memoryError) {
                            // An OutOfMemoryError is only logged. No toast is shown and the flags
                            // stay cleared.
                            Log.e("err", memoryError.getMessage() + "-");
                        } catch (Exception ex) {
                            Log.e("err", ex.getMessage() + "-");
                            // Nothing was saved, so the edits still count and the user is told.
                            hasEdits = hasChanges = true;
                            Toast.makeText(getApplicationContext(), "Logo not saved", Toast.LENGTH_SHORT).show();
                        }
                        // After a save attempt, an interstitial ad that has finished loading is
                        // shown.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    } else {
                        showSaveConfirmDialog();
                    }
                } else {
                    showSaveConfirmDialog();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Reset clears only the paint layer. Glitter strokes, stickers, text and the background
        // stay.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paintView.clearCanvas();
                Toast.makeText(Editorpagescreen_activity.this, "Reset Drawing", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared seek bar handler, branching on id: glitter size, glitter layer opacity, paint brush
     * size, and the current text art's shadow blur, opacity and shadow offset.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.glitersekbar) {
            if (progress != glitterMax) {
                // Progress p gives a pen size of 4 + 10 - p, so moving the bar right makes the
                // glitter brush thinner. For example, p = 2 gives 12.
                drawingLayout.setPenBrushSize(glitterMin + glitterMax - glitterStep * progress);
                Bitmap previewBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                Canvas previewCanvas = new Canvas(previewBitmap);
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(Color.YELLOW);
                previewCanvas.drawCircle(30, 30, (progress + 30) / 2, fillPaint);
                int width = previewBitmap.getWidth();
                int height = previewBitmap.getHeight();
                int radius = Math.min(height / 2, width / 2);
                Bitmap out = Bitmap.createBitmap(width + 4, height + 4, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Canvas canvas = new Canvas(out);
                canvas.drawCircle(width / 2 + 2, height / 2 + 2, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(previewBitmap, 2.0f, 2.0f, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(2.0f);
                canvas.drawCircle(width / 2 + 2, height / 2 + 2, radius, paint);
                drawBrushPreview.setImageBitmap(previewBitmap);
            }
        } else if (id == R.id.glitteropasek) {
            // The layer alpha is progress / 255. For example, a progress of 128 gives about 0.5.
            drawingLayout.setAlpha(progress / 255.0f);
        } else if (id == R.id.paintDrawSeekBar) {
            // The brush size is the raw progress, and the preview circle's radius is half of it. A
            // progress of 10 draws a circle of radius 5 on the 60 x 60 preview.
            paintView.setBrushSize(progress);
            Bitmap previewBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            Canvas previewCanvas = new Canvas(previewBitmap);
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.YELLOW);
            previewCanvas.drawCircle(30, 30, progress / 2, fillPaint);
            int width = previewBitmap.getWidth();
            int height = previewBitmap.getHeight();
            int radius = Math.min(height / 2, width / 2);
            Bitmap out = Bitmap.createBitmap(width + 4, height + 4, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(out);
            canvas.drawCircle(width / 2 + 2, height / 2 + 2, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(previewBitmap, 2.0f, 2.0f, paint);
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2.0f);
            canvas.drawCircle(width / 2 + 2, height / 2 + 2, radius, paint);
            paintBrushPreview.setImageBitmap(previewBitmap);
        } else if (id == R.id.textBlurSeek) {
            // setShadowBlur keeps the stored offset and colour, so this bar changes only the blur.
            currentTextArt.setShadowBlur(progress);
        } else if (id == R.id.textOpacitySeek) {
            // The text alpha comes from PreferenceHelper.interpolate over a 0–100 scale into 0..1. The raw
            // progress is stored so the bar can be restored later.
            currentTextArt.textView.setAlpha(PreferenceHelper.interpolate(100, progress, 0.0f, 1.0f));
            currentTextArt.setOpacityValue(progress);
        } else if (id == R.id.textoffsetSeek) {
            // setShadowOffset keeps the stored blur and colour and moves the shadow equally in x
            // and y.
            currentTextArt.setShadowOffset(progress);
        }
    }

    /**
     * A new interstitial is created and requested on every resume. It replaces the previous one,
     * which is what the logo and save buttons read.
     */
    @Override
    protected void onResume() {
        MobileAds.initialize(this, getString(R.string.DK_app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.DK_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Lists the text gradient images from a path list. Tapping one stores its index, points the
     * current text art's gradientPath at the file, passes -1 to the colour slider's selection and
     * rebinds, so only the picked row is highlighted.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        ArrayList<String> items;

        public GradientAdapter(ArrayList<String> paths) {
            items = paths;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(GradientViewHolder holder, final int position) {
            Glide.with(Editorpagescreen_activity.this).load(items.get(position)).into(holder.gradientImage);
            holder.gradientContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is kept both here and on the art, so a later tap on the art can
                    // scroll to this row and highlight it.
                    gradientPosition = position;
                    textColorSlider.setSelection(-1);
                    currentTextArt.setGradientposition(position);
                    currentTextArt.textView.gradientPath = items.get(position);
                    currentTextArt.textView.invalidate();
                    GradientAdapter.this.notifyDataSetChanged();
                }
            });
            // A row is highlighted when its index equals gradientPosition. The text colour
            // listener resets gradientPosition to -1, which clears the highlight.
            holder.gradientContainer.setBackgroundColor(gradientPosition == position
                    ? getResources().getColor(R.color.scrollbar_color)
                    : Color.TRANSPARENT);
        }

        @Override
        public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gradientadapteritem, parent, false);
            return new GradientViewHolder(view);
        }

        public class GradientViewHolder extends RecyclerView.ViewHolder {
            ImageView gradientImage;
            LinearLayout gradientContainer;

            public GradientViewHolder(View view) {
                super(view);
                gradientImage = (ImageView) view.findViewById(R.id.gradientimg);
                gradientContainer = (LinearLayout) view.findViewById(R.id.gradientlayout);
            }
        }
    }

    /**
     * Lists the symbol images from a path list. Each tap decodes the file into the shared
     * selectedBitmap and adds it as a "symbol" sticker, so tapping the same row twice adds two
     * stickers.
     */
    private class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.SymbolViewHolder> {
        ArrayList<String> items;

        public SymbolAdapter(ArrayList<String> paths) {
            items = paths;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(SymbolViewHolder holder, final int position) {
            Glide.with(Editorpagescreen_activity.this).load(items.get(position)).into(holder.symbolImage);
            holder.symbolContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    symbolPosition = position;
                    // The decoded bitmap is stored in
                    // ChooseLogosubStickerpagescreen_activity.selectedBitmap, the same static
                    // field that logo results use.
                    ChooseLogosubStickerpagescreen_activity.selectedBitmap = BitmapFactory.decodeFile(items.get(symbolPosition));
                    addSticker(ChooseLogosubStickerpagescreen_activity.selectedBitmap, "symbol");
                    SymbolAdapter.this.notifyDataSetChanged();
                }
            });
            holder.symbolContainer.setBackgroundColor(symbolPosition == position
                    ? getResources().getColor(R.color.scrollbar_color)
                    : Color.TRANSPARENT);
        }

        @Override
        public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.symboladapteritem, parent, false);
            return new SymbolViewHolder(view);
        }

        public class SymbolViewHolder extends RecyclerView.ViewHolder {
            ImageView symbolImage;
            LinearLayout symbolContainer;

            public SymbolViewHolder(View view) {
                super(view);
                symbolImage = (ImageView) view.findViewById(R.id.frmdis);
                symbolContainer = (LinearLayout) view.findViewById(R.id.framelayout);
            }
        }
    }

    /**
     * Callback that the text art's close button runs before removing the art, when one has been
     * set.
     */
    interface OnCloseListener {
        void close();
    }

    /**
     * A text box inside mainFrame that can be moved, resized and rotated. It holds a
     * ResizeTextView and close, rotate, zoom, ring and edit handles. It keeps the style state the
     * panels edit (colour, font, gradient, shadow and opacity indexes), so a tap on it can restore
     * those controls.
     */
    public class TextArtView extends RelativeLayout {
        /**
         * The shadow setters pass these limits to PreferenceHelper.interpolate, together with a
         * bar value on a scale of 100. This maps the blur to the range 1 to 20 and the offset to
         * the range -10 to 10.
         */
        private static final float SHADOW_BLUR_RADIUS_MAX = 20.0F;
        private static final float SHADOW_BLUR_RADIUS_MIN = 1.0F;
        private static final int SHADOW_BLUR_RADIUS_SCALE = 100;
        private static final float SHADOW_OFFSET_MAX = 10.0F;
        private static final float SHADOW_OFFSET_MIN = -10.0F;
        private static final int SHADOW_OFFSET_SCALE = 100;
        /**
         * The zoom handle changes the width or the height only when the new value is greater than
         * 150 px.
         */
        private static final int SIZE_TOUCH_MIN = 150;

        /**
         * Read from the text view's tag on each ACTION_DOWN. Value 2, which setnum sets, shows the
         * close button.
         */
        public int stickerType;
        public int fontStyleIndex;
        public int colorIndex;
        private int startHeight;
        private int startWidth;
        private RelativeLayout parentLayout;
        private OnCloseListener closeListener;
        private float startLeft;
        private float startTop;
        private float startRotation;
        /**
         * Defaults that a new art loads into the controls: gradientIndex -1 means no gradient,
         * shadow colour row 37, opacity 100, blur 50 and offset 75.
         */
        public int gradientIndex = -1;
        public int shadowColorIndex = 37;
        public int opacityLevel = 100;
        int shadowBlur = 50;
        int shadowOffset = 75;
        private boolean isLocked = false;
        private float outlineWidth = 1.0F;
        private int textColor = Color.BLACK;
        /**
         * 0 means no shadow. applyTextStyle removes the shadow in that case instead of rebuilding
         * it.
         */
        private int shadowColor = 0;
        private int outlineColor = 0;
        private int gradientTop = 0;
        private int gradientMiddle = 0;
        private int gradientBottom = 0;
        private Context context;
        private RelativeLayout selfView;
        /**
         * The three touch handlers share these two fields with different meanings. The drag stores
         * the touch's offset from the box's margins, the zoom stores the raw start point, and the
         * rotate stores the start vector from the centre.
         */
        private int touchOffsetX;
        private int touchOffsetY;
        /**
         * Centre of the box in frame coordinates, set when a rotate gesture starts.
         */
        private int pivotX;
        private int pivotY;
        public LayoutInflater inflater;
        public ResizeTextView textView;
        private Button closeButton;
        private Button rotateButton;
        private Button zoomButton;
        private Button outRingButton;
        private Button editButton;

        @SuppressLint("ClickableViewAccessibility")
        public TextArtView(Context context) {
            super(context);
            this.context = context;
            selfView = this;
            touchOffsetX = 0;
            touchOffsetY = 0;
            pivotX = 0;
            pivotY = 0;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.text_art, this, true);
            // Every new text box starts at 320 x 160 px at the top left of the frame.
            selfView.setLayoutParams(new RelativeLayout.LayoutParams(320, 160));
            textView = (ResizeTextView) findViewById(R.id.textviewart);
            textView.setText("Double Tap To Enter Text");
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setEnableSizeCache(true);
            // The text view starts at size 900 with size caching on. refitText is called after
            // each zoom and rotate step.
            textView.setTextSize(900.0f);
            closeButton = (Button) findViewById(R.id.close);
            rotateButton = (Button) findViewById(R.id.rotate);
            zoomButton = (Button) findViewById(R.id.zoom);
            outRingButton = (Button) findViewById(R.id.outring);
            editButton = (Button) findViewById(R.id.edit_text);

            // Returning false leaves editor actions to the text view's default handling.
            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    return false;
                }
            });

            textView.setOnTouchListener(new View.OnTouchListener() {
                final GestureDetector detector = new GestureDetector(TextArtView.this.context,
                        new GestureDetector.SimpleOnGestureListener() {
                            // A double tap clears the text when it still shows one of the four
                            // placeholders, and turns off focus and the cursor. Returning false
                            // leaves the event unconsumed.
                            @Override
                            public boolean onDoubleTap(MotionEvent event) {
                                textView.setFocusable(false);
                                textView.setFocusableInTouchMode(false);
                                textView.setClickable(true);
                                textView.setSelected(true);
                                textView.setCursorVisible(false);
                                if (textView.getText().toString().equals("Double Tap To Enter His Name")
                                        || textView.getText().toString().equals("Double Tap To Enter Text")
                                        || textView.getText().toString().equals("Double Tap To Enter Her Name")
                                        || textView.getText().toString().equals("Double Tap To Enter Name")) {
                                    textView.setText("");
                                }
                                return false;
                            }
                        });

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Every touch on a text first hides the controls of the image stickers.
                    disableAllStickerFocus();
                    if (isLocked) {
                        return isLocked;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfView.getLayoutParams();
                    // While the text view has focus, the touch goes to the text and the box does
                    // not move.
                    if (textView.isFocused()) {
                        return false;
                    }
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            // The new margin is the raw touch position minus the offset taken on
                            // ACTION_DOWN. It is applied only while at least a third of the box
                            // stays inside the frame. For example, with a 320 px box in a 650 px
                            // frame, leftMargin may lie between -213 and 544, both bounds
                            // excluded.
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            if (rawX - touchOffsetX > -(selfView.getWidth() * 2 / 3)
                                    && rawX - touchOffsetX < parentLayout.getWidth() - selfView.getWidth() / 3) {
                                layoutParams.leftMargin = rawX - touchOffsetX;
                            }
                            if (rawY - touchOffsetY > -(selfView.getHeight() * 2 / 3)
                                    && rawY - touchOffsetY < parentLayout.getHeight() - selfView.getHeight() / 3) {
                                layoutParams.topMargin = rawY - touchOffsetY;
                            }
                            // Right and bottom margins of -1000 keep the box at full size when it
                            // is dragged past the frame's right or bottom edge.
                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;
                            selfView.setLayoutParams(layoutParams);
                        }
                    } else {
                        // ACTION_DOWN fires the box's click listener, which makes this art current
                        // and updates the panels. It then shows the handles and records the offset
                        // that the drag uses.
                        selfView.performClick();
                        // The unboxing needs an Integer tag. addTextArt sets one through setnum(2)
                        // on every art it creates.
                        stickerType = (Integer) textView.getTag();
                        if (stickerType == 2) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                        rotateButton.setVisibility(View.VISIBLE);
                        zoomButton.setVisibility(View.VISIBLE);
                        outRingButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                        touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                    }
                    selfView.invalidate();
                    // The gesture detector sees every event that reaches this point, so it can
                    // spot a double tap.
                    return detector.onTouchEvent(event);
                }
            });
            // Resizes the box about its centre. On ACTION_DOWN the start touch, size and margins
            // are stored. On ACTION_MOVE the drag vector is projected onto the box's rotated axes,
            // doubled and added to the start size, and the margins move back by the single amount.
            // Dragging 40 px right on an unrotated 320 x 160 box gives 400 x 160, with leftMargin
            // 40 px lower.
            zoomButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (isLocked) {
                        return isLocked;
                    }
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfView.getLayoutParams();
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action != MotionEvent.ACTION_UP) {
                            if (action == MotionEvent.ACTION_MOVE) {
                                // atan2 returns an angle in -180..180, and adding 360 to negatives
                                // moves it into 0..360.
                                float angle = (float) Math.toDegrees(Math.atan2(rawY - touchOffsetY, rawX - touchOffsetX));
                                if (angle < 0.0f) {
                                    angle += 360.0f;
                                }
                                int dx = rawX - touchOffsetX;
                                int dy = rawY - touchOffsetY;
                                // Subtracting the box's rotation expresses the drag along the
                                // box's own width and height axes. For example, with a 90 degree
                                // rotation, a drag straight down grows the width.
                                int growX = (int) (Math.sqrt(dx * dx + dy * dy)
                                        * Math.cos(Math.toRadians(angle - selfView.getRotation())));
                                int growY = (int) (Math.sqrt(dx * dx + dy * dy)
                                        * Math.sin(Math.toRadians(angle - selfView.getRotation())));
                                int newWidth = growX * 2 + startWidth;
                                int newHeight = growY * 2 + startHeight;
                                // Each axis is checked on its own. A width at or below 150 px is
                                // ignored while the height can still change.
                                if (newWidth > SIZE_TOUCH_MIN) {
                                    layoutParams.width = newWidth;
                                    layoutParams.leftMargin = (int) (startLeft - growX);
                                }
                                if (newHeight > SIZE_TOUCH_MIN) {
                                    layoutParams.height = newHeight;
                                    layoutParams.topMargin = (int) (startTop - growY);
                                }
                                selfView.setLayoutParams(layoutParams);
                                selfView.invalidate();
                            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
                                // Lifting, cancelling or releasing a second pointer ends the
                                // gesture with a long click on the box.
                                selfView.performLongClick();
                            }
                        } else {
                            selfView.performLongClick();
                        }
                    } else {
                        touchOffsetX = rawX;
                        touchOffsetY = rawY;
                        startWidth = selfView.getWidth();
                        startHeight = selfView.getHeight();
                        startLeft = layoutParams.leftMargin;
                        startTop = layoutParams.topMargin;
                    }
                    selfView.invalidate();
                    textView.refitText();
                    textView.invalidate();
                    invalidate();
                    return true;
                }
            });
            // Rotates the box about its centre. Coordinates are taken relative to the frame, with
            // y measured upward from the pivot, so the angle is the start vector's angle minus the
            // current one. For example, starting right of centre and moving to directly below
            // gives 0 - (-90) = 90, a quarter turn clockwise.
            rotateButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (isLocked) {
                        return isLocked;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfView.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] parentLocation = new int[2];
                    parentLayout.getLocationOnScreen(parentLocation);
                    int x = (int) event.getRawX() - parentLocation[0];
                    int y = (int) event.getRawY() - parentLocation[1];
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            int dy = pivotY - y;
                            int angle = (int) (Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX))
                                    - Math.toDegrees(Math.atan2(dy, x - pivotX)));
                            selfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // The remainder keeps the rotation between -360 and 360 however far
                            // the handle is turned.
                            selfView.setRotation((startRotation + angle) % 360.0f);
                        }
                    } else {
                        // The start rotation, the pivot and the start vector are all fixed at
                        // ACTION_DOWN. Later moves measure from them rather than from the previous
                        // event.
                        startRotation = selfView.getRotation();
                        pivotX = layoutParams.leftMargin + getWidth() / 2;
                        pivotY = layoutParams.topMargin + getHeight() / 2;
                        touchOffsetX = x - pivotX;
                        touchOffsetY = pivotY - y;
                    }
                    selfView.invalidate();
                    textView.invalidate();
                    textView.refitText();
                    return true;
                }
            });
            // Removes from textArtList the entry with currentTextArt's id. It then clicks the
            // frame so every panel closes, and finally takes this box out of the frame.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLocked) {
                        if (closeListener != null) {
                            closeListener.close();
                        }
                        int id = currentTextArt.getId();
                        for (int i = 0; i < textArtList.size(); i++) {
                            if (textArtList.get(i).getId() == id) {
                                textArtList.remove(i);
                            }
                        }
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(selfView);
                    }
                }
            });
            // Opens the text dialog in edit mode with the current text art's text and id. OK then
            // rewrites that text through setStickerText.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLocked) {
                        int id = currentTextArt.getId();
                        showTextInputDialog(currentTextArt.getstring(), true, id);
                    }
                }
            });
        }

        /**
         * Hides the handles and takes focus, selection and the cursor off the text. Close becomes
         * GONE and the other handles INVISIBLE, so those keep their layout space.
         */
        public void hideHandles() {
            closeButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.INVISIBLE);
            zoomButton.setVisibility(View.INVISIBLE);
            outRingButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setClickable(false);
            textView.setSelected(false);
            textView.setCursorVisible(false);
        }

        /**
         * Re-applies gradient, shadow and outline from the stored fields. A non-zero shadowColor
         * gives the shadow from the stored blur and offset, as setShadowColor does, so a colour
         * change keeps the shadow set by the sliders.
         */
        public void applyTextStyle() {
            textView.setGradient(gradientTop, gradientMiddle, gradientBottom);
            if (shadowColor != 0) {
                setShadowColor(shadowColor);
            } else {
                textView.removeTextShadow();
            }
            textView.setOutline(outlineWidth, outlineColor);
            selfView.invalidate();
            textView.invalidate();
            textView.refitText();
            invalidate();
        }

        public int getColorposition() {
            return colorIndex;
        }

        public int getCurrentTextColor() {
            return textView.getCurrentTextColor();
        }

        public int getGradientposition() {
            return gradientIndex;
        }

        public int getOpacityValue() {
            return opacityLevel;
        }

        public int getShadowBlur() {
            return shadowBlur;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getShadowColorposition() {
            return shadowColorIndex;
        }

        public int getShadowOffset() {
            return shadowOffset;
        }

        public int getfontstyleposition() {
            return fontStyleIndex;
        }

        public String getstring() {
            return textView.getText().toString();
        }

        /**
         * Switches the text to a solid colour. It clears gradientPath, the paint shader and the
         * three gradient colours, applies the shadow and outline again, and then sets the new
         * colour.
         */
        public void setColorText(int color) {
            textView.gradientPath = null;
            textView.getPaint().setShader(null);
            textColor = color;
            gradientTop = 0;
            gradientMiddle = 0;
            gradientBottom = 0;
            applyTextStyle();
            textView.setTextColor(textColor);
        }

        public void setColorposition(int position) {
            colorIndex = position;
        }

        public void setGradientposition(int position) {
            gradientIndex = position;
        }

        public void setOpacityValue(int opacity) {
            opacityLevel = opacity;
        }

        /**
         * Each shadow setter stores its own value and rebuilds the whole shadow from blur, offset
         * and colour. The same offset is used for x and y, so a positive offset puts the shadow
         * down and to the right and a negative one up and to the left.
         */
        public void setShadowBlur(int blur) {
            shadowBlur = blur;
            float offset = PreferenceHelper.interpolate(SHADOW_OFFSET_SCALE, shadowOffset, SHADOW_OFFSET_MIN, SHADOW_OFFSET_MAX);
            textView.setTextShadow(PreferenceHelper.interpolate(SHADOW_BLUR_RADIUS_SCALE, blur,
                    SHADOW_BLUR_RADIUS_MIN, SHADOW_BLUR_RADIUS_MAX), offset, offset, shadowColor);
        }

        /**
         * Applied again by applyTextStyle whenever the colour is non-zero, so a solid colour
         * change keeps the shadow.
         */
        public void setShadowColor(int color) {
            shadowColor = color;
            float offset = PreferenceHelper.interpolate(SHADOW_OFFSET_SCALE, shadowOffset, SHADOW_OFFSET_MIN, SHADOW_OFFSET_MAX);
            textView.setTextShadow(PreferenceHelper.interpolate(SHADOW_BLUR_RADIUS_SCALE, shadowBlur,
                    SHADOW_BLUR_RADIUS_MIN, SHADOW_BLUR_RADIUS_MAX), offset, offset, shadowColor);
        }

        public void setShadowColorposition(int position) {
            shadowColorIndex = position;
        }

        /**
         * The bar value is stored raw, 0 to 100, for the panel to restore. Only the interpolated
         * offset reaches the text view.
         */
        public void setShadowOffset(int offsetValue) {
            shadowOffset = offsetValue;
            float offset = PreferenceHelper.interpolate(SHADOW_OFFSET_SCALE, offsetValue, SHADOW_OFFSET_MIN, SHADOW_OFFSET_MAX);
            textView.setTextShadow(PreferenceHelper.interpolate(SHADOW_BLUR_RADIUS_SCALE, shadowBlur,
                    SHADOW_BLUR_RADIUS_MIN, SHADOW_BLUR_RADIUS_MAX), offset, offset, shadowColor);
        }

        public void setfontstyleposition(int position) {
            fontStyleIndex = position;
        }

        /**
         * Stores the number as the text view's tag. The touch handler reads it back, and 2 shows
         * the close button.
         */
        public void setnum(int number) {
            textView.setTag(number);
        }

        public void setstring(String text) {
            textView.setText(text);
        }
    }

    /**
     * Lists the font files named in R.array.cardfontarr, each row drawn in its own font. Tapping a
     * row applies that font to the current text art and stores its index. Taps do nothing while no
     * text art exists.
     */
    class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.FontViewHolder> {
        private Context context;
        String[] fontFiles;

        public FontStyleAdapter(Context context) {
            this.context = context;
            // The array entries are asset file names, loaded with Typeface.createFromAsset both
            // for the row and for the text art.
            fontFiles = Editorpagescreen_activity.this.getResources().getStringArray(R.array.cardfontarr);
        }

        @Override
        public int getItemCount() {
            return fontFiles.length;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            holder.fontLabel.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
            holder.fontLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentTextArt != null) {
                        fontStylePosition = position;
                        currentTextArt.textView.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
                        currentTextArt.setfontstyleposition(position);
                        FontStyleAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // The row whose index equals fontStylePosition gets the bordered background, and the
            // others are transparent.
            if (fontStylePosition == position) {
                holder.fontContainer.setBackground(getResources().getDrawable(R.drawable.textborder_bg));
            } else {
                holder.fontContainer.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.textstylerecycleritem, parent, false);
            return new FontViewHolder(view);
        }

        class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontLabel;
            LinearLayout fontContainer;

            public FontViewHolder(View view) {
                super(view);
                fontLabel = (TextView) view.findViewById(R.id.textstyleview);
                fontContainer = (LinearLayout) view.findViewById(R.id.mainfontview);
            }
        }
    }

    /**
     * Lists the background thumbnails for the current mode. Each bind loads the active mode's
     * stored index into symbolPosition, which drives the highlight. A tap stores its index for
     * that mode, resets the other two to -1 and sets the decoded file as the background.
     */
    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        ArrayList<String> items;

        public BackgroundAdapter(ArrayList<String> paths) {
            items = paths;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
            Glide.with(Editorpagescreen_activity.this).load(items.get(position)).into(holder.bgImage);
            // The flags are tested in the order image, gradient, texture. When several are true,
            // as at start, the first true one chooses the index.
            if (isBgImageMode) {
                symbolPosition = bgPosition;
            } else if (isGradientMode) {
                symbolPosition = gradientBgPosition;
            } else if (isTextureMode) {
                symbolPosition = texturePosition;
            }
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any background pick counts as a change for the save button.
                    hasChanges = true;
                    symbolPosition = position;
                    if (isBgImageMode) {
                        bgPosition = symbolPosition;
                        gradientBgPosition = -1;
                        texturePosition = -1;
                    } else if (!isGradientMode) {
                        if (isTextureMode) {
                            texturePosition = symbolPosition;
                            bgPosition = -1;
                            gradientBgPosition = -1;
                        }
                    } else {
                        gradientBgPosition = symbolPosition;
                        bgPosition = -1;
                        texturePosition = -1;
                    }
                    // Decodes from backgroundPaths, not from items. The two refer to the same list
                    // because each tab reloads backgroundPaths before it builds this adapter.
                    Bitmap bitmap = BitmapFactory.decodeFile(backgroundPaths.get(position));
                    bgImageView.setImageBitmap(bitmap);
                    BackgroundAdapter.this.notifyDataSetChanged();
                }
            });
            // Rows are highlighted with fontbg_color, compared against the active mode's index
            // that was loaded at the start of this bind.
            holder.bgContainer.setBackgroundColor(symbolPosition == position
                    ? getResources().getColor(R.color.fontbg_color) : Color.TRANSPARENT);
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(Editorpagescreen_activity.this)
                    .inflate(R.layout.bkgimgrecycleritem, parent, false);
            return new BackgroundViewHolder(view);
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            public ImageView bgImage;
            LinearLayout bgContainer;

            public BackgroundViewHolder(View view) {
                super(view);
                bgImage = (ImageView) view.findViewById(R.id.bkgimgview);
                bgContainer = (LinearLayout) view.findViewById(R.id.mainbglayoutimg);
            }
        }
    }
}
