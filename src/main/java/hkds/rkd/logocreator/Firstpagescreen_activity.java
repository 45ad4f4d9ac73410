/*
 * Home screen of the logo app: it shows a banner ad, builds a public storage path, and unpacks a
 * bundled data archive into internal storage on a background task behind a blocking progress
 * dialog. Two image buttons open the editor and the saved-logos screens, but on Android 6.0 and
 * later only once write-storage permission is held, with a denied request finished in
 * onRequestPermissionsResult. A menu icon opens a popup with share, rate, privacy and more-apps
 * entries. Pressing back shows either a rate prompt or an exit confirmation, chosen from flags and
 * counters kept through PreferenceHelper.
 */
package hkds.rkd.logocreator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import hkds.rkd.logocreator.logouseclass.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Firstpagescreen_activity extends Activity {
    ImageView startLogoButton,allLogoButton;
    /**
     * Public and static so it can be read without a reference to this activity; it holds no value
     * until onCreate has run.
     */
    public static String storageDirPath;
    PopupWindow privacyPopup;
    public Dialog manuRateDialog;
    Dialog autoRateDialog;
    ImageView manuRateNowButton,autoRateNowButton,autoLaterButton;
    /**
     * Set when the automatic rate prompt is shown and never cleared in this class, so each
     * instance shows that prompt at most once.
     */
    boolean rateDialogShown = false;
    /**
     * Stays null unless onCreate started an extraction, which is why onDestroy checks it before
     * touching the dialog.
     */
    UnzipTask unzipTask;

    /**
     * The inputs come from the constructor, and the varargs given to execute are ignored; the
     * String result is always null. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, so the dialog covers the whole extraction.
     */
    public class UnzipTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        String assetName,password,fileName;
        /**
         * Written on the worker thread in doInBackground and read in onPostExecute, which
         * AsyncTask runs after doInBackground returns.
         */
        boolean unzipped;

        UnzipTask(String assetName,String password,String fileName) {
            this.assetName = assetName;
            this.password = password;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(String... params) {
            // Being an inner class, the task calls the enclosing activity's unzipAsset and shares
            // its files directory.
            unzipped = unzipAsset(assetName,password,fileName);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only a failure is reported; a successful extraction just closes the dialog.
            if (!unzipped) {
                Toast.makeText(getApplicationContext(), "Data not prepared", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(Firstpagescreen_activity.this);
            progressDialog.setMessage("Preparing data...");
            // Not cancelable, so the user cannot leave the dialog while files are still being
            // written.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Copies the stream into a file of the given name under internal storage and returns that
     * file, or null after logging an IOException. try-with-resources closes both the caller's
     * stream and the output. Data moves in 1024-byte chunks: a 2500-byte asset is written as 1024,
     * 1024 and 452 bytes, then read returns -1 and the loop ends.
     */
    private File writeStreamToFile(InputStream stream, String fileName) {
        // FileOutputStream truncates an existing file, so a copy left by an earlier run is
        // replaced rather than appended to.
        File file=new File(getFilesDir() + "/"+ fileName);
        try (InputStream input = stream; OutputStream output = new FileOutputStream(file)) {

            byte[] buffer = new byte[1024];
            int read;

            while((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            return file;
        } catch (IOException e) {
            Log.e("error",e.getMessage());
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstpagescreen);
        // Ads are initialised with the app id from resources before the banner's first request is
        // built.
        MobileAds.initialize(this, getString(R.string.DK_app_id));
        AdView av=(AdView)findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        av.loadAd(adRequest);

        // Built once with this activity's context before any static PreferenceHelper call in this
        // class; the instance itself is not kept.
        new PreferenceHelper(this);
        // Only the path string is built here, from the external storage root and the app name; no
        // directory is created.
        storageDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        // Extraction is skipped once a LogoMakerData directory exists in internal storage, unless
        // the archive copy is still there: unzipAsset deletes it only after a full extraction, so
        // a copy left behind means an earlier extraction was cut short.
        if (!new File(getFilesDir(), "/LogoMakerData").exists() || new File(getFilesDir(), "LogoMakerData.zip").exists())
        {
            // The asset name and the target file name match, so the copy lands at the same
            // LogoMakerData.zip path the check above tests.
            unzipTask = new UnzipTask("LogoMakerData.zip","YOUR_ZIP_PASSWORD","LogoMakerData.zip");
            unzipTask.execute();
        }
        startLogoButton = (ImageView) findViewById(R.id.startlogo);
        allLogoButton = (ImageView) findViewById(R.id.alllogo);
        startLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 storage permission is granted at run time; below that it was
                // granted at install, so the editor opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // Request code 101 tells onRequestPermissionsResult to open the editor if
                        // the user grants the permission.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        return;
                    } else {
                        startActivity(new Intent(Firstpagescreen_activity.this, Editorpagescreen_activity.class));

                    }
                } else {
                    startActivity(new Intent(Firstpagescreen_activity.this, Editorpagescreen_activity.class));

                }
           }
        });
        allLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                        // Request code 102 ties a granted result to the saved-logos screen,
                        // mirroring the start button.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        return;
                    } else {
                        startActivity(new Intent(Firstpagescreen_activity.this, MyLogoCreationpagescreen_activity.class));

                    }
                } else {
                    startActivity(new Intent(Firstpagescreen_activity.this, MyLogoCreationpagescreen_activity.class));

                }

            }
        });
        ImageView opennav=(ImageView)findViewById(R.id.openprvcy);
        opennav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and set of listeners is built on every tap, replacing the field;
                // each menu entry dismisses the current popup.
                privacyPopup=new PopupWindow(Firstpagescreen_activity.this);
                // A background drawable is set so that outside touches can close the popup on
                // older platform versions.
                privacyPopup.setBackgroundDrawable(new BitmapDrawable());
                View customView = getLayoutInflater().inflate(R.layout.logoprivacylay, null);
                privacyPopup.setContentView(customView);
                LinearLayout shareLogo =(LinearLayout)customView.findViewById(R.id.sharelogoprivacy);
                LinearLayout morePs =(LinearLayout)customView.findViewById(R.id.lgmorps);
                LinearLayout rateLogo =(LinearLayout)customView.findViewById(R.id.logorateus);
                LinearLayout privacyLogo =(LinearLayout)customView.findViewById(R.id.logopprivacy);
                morePs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyPopup.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Apps")));

                    }
                });

                shareLogo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent iShare = new Intent(Intent.ACTION_SEND);
                        iShare.setType("text/plain");
                        // The share text ends with the store details link built from this app's
                        // package name.
                        iShare.putExtra(android.content.Intent.EXTRA_TEXT, "Try this awesome application "+ getResources().getString(R.string.app_name) + " .click the link to download now"+  " http://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(iShare, "Share using"));
                        privacyPopup.dismiss();
                    }
                });
                rateLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyPopup.dismiss();
                        // Unlike the automatic prompt, the manual rate dialog changes none of the
                        // PreferenceHelper flags.
                        showManuRateDialog();
                    }
                });
                privacyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyPopup.dismiss();
                        Intent i = new Intent(Firstpagescreen_activity.this, PrivacyPolicyPage.class);
                        startActivity(i);
                    }
                });

                // Focusable so the popup receives the back key and closes on it instead of the
                // activity handling it.
                privacyPopup.setFocusable(true);
                privacyPopup.setWindowLayoutMode(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                privacyPopup.setOutsideTouchable(true);
                // Anchored under the tapped icon, shifted down by 10 pixels.
                privacyPopup.showAsDropDown(v, 0, 10);
            }
        });

    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults != null && grantResults.length > 0) {
                switch (requestCode) {
                    case 101: {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(this, Editorpagescreen_activity.class));
                            return;
                        }
                        // A denial only shows a toast; tapping the button again asks for the
                        // permission again.
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    case 102: {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startActivity(new Intent(this, MyLogoCreationpagescreen_activity.class));
                            return;
                        }
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog's window goes with this screen, so it is closed here while extraction runs on.
        if (unzipTask != null && unzipTask.progressDialog.isShowing()) {
            unzipTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Yes finishes this activity and No only closes the dialog. The message and button views exist
     * only after builder.show(), so all styling follows that call; the font is loaded from assets
     * on every call.
     */
    public void showExitDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(Firstpagescreen_activity.this);
        builder.setMessage("Do you want to exit from Logo Maker App ?");
        builder.setPositiveButton("Yes", dialogClickListener);
        builder.setNegativeButton("No", dialogClickListener);
        final AlertDialog alert = builder.show();

        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        TextView leftButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView rightButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        Typeface face = Typeface.createFromAsset(this.getAssets(), "logocomnfont.ttf");
        messageText.setTextSize(18);
        rightButton.setTextSize(16);
        leftButton.setTextSize(16);
        messageText.setTypeface(face);

        rightButton.setTypeface(face, Typeface.BOLD);
        leftButton.setTypeface(face, Typeface.BOLD);
        messageText.setAllCaps(false);
        rightButton.setAllCaps(false);
        leftButton.setAllCaps(false);
        leftButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        rightButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The window background is made transparent so only the layout's own drawing shows, and the
     * dialog is not cancelable, so one of its two buttons must close it.
     */
    public void showAutoRateDialog() {

        autoRateDialog = new Dialog(this);
        autoRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        autoRateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        autoRateDialog.setCancelable(false);
        autoRateDialog.setContentView(R.layout.auto_rateus);
        autoRateNowButton = (ImageView) autoRateDialog.findViewById(R.id.autoratenowBtn);
        autoLaterButton = (ImageView) autoRateDialog.findViewById(R.id.autolaterBtn);
        // Set as soon as the prompt is shown, so later back presses in this instance go straight
        // to the exit dialog whatever button is chosen.
        rateDialogShown = true;
        autoLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoRateDialog.dismiss();
                // The count is read, raised by one and stored back each time "later" is tapped, so
                // it accumulates across showings: a stored 2 becomes 3 here.
                int laterCount=  PreferenceHelper.getLaterCount();
                laterCount++;
                PreferenceHelper.setLaterCount(laterCount);
                // After the third "later" the rate prompt is no longer shown
                if(laterCount == 3){
                    PreferenceHelper.setRateUsFinish(true);
                }
            }
        });


        autoRateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                autoRateDialog.dismiss();
                // Prompting is marked as finished before the store page is opened, so a rate
                // choice ends the automatic prompts.
                PreferenceHelper.setRateUsFinish(true);
                openPlayStorePage();
            }
        });

      autoRateDialog.show();

    }
    /**
     * Reached from the popup menu; it is cancelable, so back or an outside tap closes it, and its
     * single button opens the store page.
     */
    public void showManuRateDialog() {

        manuRateDialog = new Dialog(this);
        manuRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        manuRateDialog.setCancelable(true);
        manuRateDialog.setContentView(R.layout.manu_rateus);
        manuRateNowButton = (ImageView) manuRateDialog.findViewById(R.id.manuratenowBtn);

        manuRateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                manuRateDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });


        manuRateDialog.show();

    }

    private void openPlayStorePage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

    }

    @Override
    public void onBackPressed() {
        // The automatic prompt is considered only while this instance has not shown it and
        // prompting is not finished. It appears when the first-time flag is still false, which the
        // flag set just below allows only once, or when randomSize returns 30 to 40 inclusive: 35
        // shows the prompt, 41 shows the exit dialog.
        if(rateDialogShown==false && !(PreferenceHelper.isRateUsFinish())){

            int randomValue = PreferenceHelper.randomSize();
            boolean rateshow = PreferenceHelper.isFirstTimeRateUs();
            if((randomValue>=30 && randomValue<=40)||!(rateshow)){
                PreferenceHelper.setFirstTimeRateUs(true);
                showAutoRateDialog();
            }else {
                showExitDialog();
            }

        }else {
            showExitDialog();
        }


    }

    // Copies the asset archive to internal storage and extracts it there
    public boolean unzipAsset(String assetName, String password, String fileName)
    {
        // A missing asset makes open throw IOException, caught below, so the method returns false
        // and the task shows its failure toast.
        AssetManager assetManager = getAssets();
        try
        {
            File zipFile = writeStreamToFile(assetManager.open(assetName), fileName);
            try {
                ZipFile zipArchive = new ZipFile(zipFile);
                // The password is applied only when the archive reports encryption; a plain
                // archive is extracted without one.
                if (zipArchive.isEncrypted())
                {
                    zipArchive.setPassword(password);
                }
                // Everything is extracted into the root of internal storage, overwriting files
                // that already exist there.
                zipArchive.extractAll(getFilesDir() + "/");
                zipFile.delete();
            } catch (ZipException e) {
                Log.e("error",e.getMessage());
                // A failure from the archive library ends the extraction with false, which the
                // task reports to the user.
                return false;
            }
            // Reached only after extractAll returned without an exception and the copied archive
            // was deleted.
            return true;
        }
        catch (IOException e)
        {
            Log.e("error",e.getMessage());
            return false;
        }
    }





}
