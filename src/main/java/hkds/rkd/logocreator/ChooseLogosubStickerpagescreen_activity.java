/*
 * Lets the user pick one image from a folder of stored files and hands it back to the screen that
 * started this activity. onCreate reads the folder name and title from the launching intent,
 * collects and sorts the folder's file paths, and shows them in a grid through ImageGridAdapter,
 * which loads each cell with Glide. A tap decodes that file into the static selectedBitmap and
 * finishes with RESULT_OK, so the caller must read selectedBitmap after the result arrives.
 */
package hkds.rkd.logocreator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseLogosubStickerpagescreen_activity extends Activity {
    String category;
    File[] files;
    /**
     * loadImagePaths replaces this list rather than clearing it, and the adapter is built on that
     * same object, so the adapter and the click handler read identical paths.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    boolean shapeMode = false;
    /**
     * Static, so the chosen image outlives this activity; the result intent itself carries only
     * the "isgallery" flag.
     */
    public static Bitmap selectedBitmap;
    ImageView backButton;
    TextView titleView;
    GridView gridView;

    /**
     * Builds paths under the app's private files directory; if that path is not a directory,
     * imagePaths keeps its previous contents and the grid shows nothing.
     */
    public void loadImagePaths(String folderName) {
        File file = new File(getFilesDir() + "/LogoMakerData/" + folderName);
        if (file.isDirectory()) {
            files = file.listFiles();
            imagePaths = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                imagePaths.add(files[i].getAbsolutePath());
            }

            // Plain String order on absolute paths, which share one folder prefix, so this sorts
            // by file name character by character: "10.png" comes before "2.png".
            Collections.sort(imagePaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooselogosubstickerpagescreen);
        MobileAds.initialize(this, getString(R.string.DK_app_id));
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //Back button_id
        backButton = (ImageView) findViewById(R.id.screenback);
        //Screen title_id
        titleView = (TextView) findViewById(R.id.scrntitl);
        //Gridview
        gridView = (GridView) findViewById(R.id.categorywisestckrgrid);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                category = intent.getStringExtra("cat");
                String title = intent.getStringExtra("strtit");
                // With no title extra the screen is labelled "Symbol"; a title equal to "Shape",
                // in any letter case, also turns on shapeMode for the grid.
                if (title == null) {
                    titleView.setText("Symbol");
                } else {
                    if (title.equalsIgnoreCase("Shape")) {
                        shapeMode = true;
                    }
                    titleView.setText(title);
                }
            }
        }

        //Loading stickers to gridview
        loadImagePaths(category);
        // Loading must come first because the adapter captures the list object that exists at
        // construction time.
        ImageGridAdapter adapter = new ImageGridAdapter(imagePaths);
        gridView.setAdapter(adapter);

        //Back Button Click
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    class ImageGridAdapter extends BaseAdapter {

        ArrayList<String> paths;
        View currentView;
        LayoutInflater inflater;

        public ImageGridAdapter(ArrayList<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(ChooseLogosubStickerpagescreen_activity.this);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call, and currentView only holds the most recent
            // one.
            currentView = inflater.inflate(R.layout.imagegriditem, null);
            ImageView iv = (ImageView) currentView.findViewById(R.id.subitemimageview);
            // Only in shapeMode, and only for the nine positions 15 to 23 of the sorted list, does
            // the cell get a fixed background colour behind its image.
            if (shapeMode && (i >= 15 && i <= 23)) {
                iv.setBackgroundColor(Color.parseColor("#202636"));
            }
            Glide.with(ChooseLogosubStickerpagescreen_activity.this).load(paths.get(i)).into(iv);

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Decodes the file at full size from the activity's list; position i matches
                    // the grid because the adapter shares that list.
                    selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                    Intent intent = new Intent();
                    intent.putExtra("isgallery", "no");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return currentView;
        }
    }
}
