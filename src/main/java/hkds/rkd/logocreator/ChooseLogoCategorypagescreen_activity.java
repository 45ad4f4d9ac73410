/*
 * Lists three logo categories and opens the sticker sub screen for the tapped one, started for a
 * result and passing the folder and title as extras. When the sub screen returns RESULT_OK, its
 * result intent is handed back unchanged as this screen's result and this screen finishes. Any
 * other result leaves this list open so another category can be chosen. Back, from the on-screen
 * button or the system key, finishes with RESULT_CANCELED.
 */
package hkds.rkd.logocreator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * List of logo categories (folders of LogoMakerData). The sticker chosen on the sub screen is
 * passed back to the caller with the sub screen's result intent.
 */
public class ChooseLogoCategorypagescreen_activity extends Activity {
    /**
     * Request code that onActivityResult checks, so only the sub screen's reply is forwarded.
     */
    static final int SUB_STICKER_REQUEST = 601;
    /**
     * Parallel to titles by index: the list position picks one entry from each, so both arrays
     * must keep the same length and order. For example, tapping "Badge" at position 1 sends
     * "logobadge".
     */
    static final String[] folders = {"logoshape", "logobadge", "logoemblem"};
    static final String[] titles = {"Shape", "Badge", "Emblem"};
    public static Bitmap photoBitmap;
    ImageView backButton;
    ListView categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooselogocategorypagescreen);
        backButton = (ImageView) findViewById(R.id.screenback);
        categoryList = (ListView) findViewById(R.id.categorylist);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from titles, so position is a valid index into folders as
                // well.
                startActivityForResult(new Intent(ChooseLogoCategorypagescreen_activity.this,
                        ChooseLogosubStickerpagescreen_activity.class)
                        .putExtra("cat", folders[position])
                        .putExtra("strtit", titles[position]), SUB_STICKER_REQUEST);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply, or one for another request code, is ignored and this screen stays
        // open.
        if (requestCode == SUB_STICKER_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back button's click listener also routes here, so both ways out report a cancel.
        setResult(RESULT_CANCELED);
        finish();
    }
}
