/*
 * Shows one saved logo image, named by the "ipath" extra, and lets the user share or delete it.
 * onCreate loads the ads, sets up the Universal Image Loader and displays the file; the share and
 * delete buttons both work on imagePath. The "from" extra decides where back goes: "adpt" means
 * the screen was opened from the grid, which finished itself, so back starts a new grid. Deleting
 * the file also leaves through onBackPressed.
 */
package hkds.rkd.logocreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class ShareLogoPicturepagescreen_activity extends Activity {

	ImageView generatedImage;
	ImageView shareButton;
	ImageView deleteButton;
	ImageView backButton;
	ImageLoader imageLoader;
	String imagePath;
	/**
	 * Copy of the "from" extra; it is null when the activity was started without that extra.
	 */
	String source;
	
	/**
	 * With source "adpt", a new grid activity is started before this one finishes, so the grid
	 * reflects any deletion. Any other non-null source just finishes. With no source, the activity
	 * finishes and then shows the interstitial if it has loaded by then.
	 */
	@Override
	public void onBackPressed() {
		if(source != null)
		{
			if(source.equalsIgnoreCase("adpt"))
			{
				Intent intent = new Intent(ShareLogoPicturepagescreen_activity.this, MyLogoCreationpagescreen_activity.class);
				startActivity(intent);
			}
			finish();
		}else
		{
			finish();
		
			if(interstitialAd.isLoaded())
				interstitialAd.show();
		}
	}
	private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelogopicturepagescreen);
		MobileAds.initialize(this, getString(R.string.DK_app_id));
		// The interstitial starts loading here so it may be ready by the time the user leaves
		// through back.
		interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.DK_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        
		AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);
        
		backButton = (ImageView) findViewById(R.id.screenback);
		generatedImage = (ImageView) findViewById(R.id.genimage);
		shareButton = (ImageView) findViewById(R.id.shareimage);
		deleteButton = (ImageView) findViewById(R.id.deleteimage);
		
		// The shared loader is configured on each creation of this screen, with memory and disk
		// caching and EXIF orientation turned on.
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		DisplayImageOptions options = builder.build();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(options);
		ImageLoaderConfiguration config = configBuilder.build();

	    // Initialize ImageLoader with configuration.
	    imageLoader.init(config);
		
		Intent intent = getIntent();
		// Without extras, or without "ipath", the image view stays empty and imagePath stays null.
		if(intent != null && intent.getExtras() != null)
		{
			imagePath = intent.getStringExtra("ipath");
			source = intent.getStringExtra("from");
			if(imagePath != null)
			{
				final File file = new File(imagePath);
				Uri targetUri = Uri.fromFile(file);
				// The file URI is decoded back to plain characters before it is handed to the
				// loader as the image address.
				String imageUrl = Uri.decode(targetUri.toString());
				ImageLoader.getInstance().displayImage(imageUrl, generatedImage);
			}
		}
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the file as a stream, together with a line of text naming the app and its
				// store link, through a chooser titled "Share Logo via".
				Intent shareIntent = new Intent();
		        shareIntent.setAction(Intent.ACTION_SEND);
		        shareIntent.setType("image/*");
		        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		        shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this logo image using this "+getResources().getString(R.string.app_name)+" App\nhttp://play.google.com/store/apps/details?id="+ getPackageName());
		        startActivity(Intent.createChooser(shareIntent, "Share Logo via"));
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor") @Override
			public void onClick(View v) {
				
				DialogInterface.OnClickListener d = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.cancel();

							break;

						case DialogInterface.BUTTON_POSITIVE:
							
							// The scan, the toast and the return run only when the file exists and
							// is actually removed; otherwise the dialog just closes.
							final File imgfile = new File(imagePath);
							if (imgfile.exists() && imgfile.delete()) {
								MediaScannerConnection.scanFile(ShareLogoPicturepagescreen_activity.this, new String[]{ imagePath }, null,null);
								Toast.makeText(ShareLogoPicturepagescreen_activity.this, "Logo Deleted", Toast.LENGTH_SHORT).show();
								// Going back here follows the same source rules, so a screen
								// opened from the grid returns to a rebuilt grid.
								onBackPressed();
							}
							
							break;
						}
					}
				};

				AlertDialog.Builder ad = new AlertDialog.Builder(ShareLogoPicturepagescreen_activity.this);
				ad.setMessage("Do you want to delete logo image?");
				ad.setPositiveButton("Yes", d);
				ad.setNegativeButton("No", d);

				// Styling runs after show(), since the message view and buttons are taken from the
				// shown dialog.
				final AlertDialog dialog = ad.show();

			    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			    TextView btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			    
			    Typeface font = Typeface.createFromAsset(ShareLogoPicturepagescreen_activity.this.getAssets(), "logocomnfont.ttf");
			    textView.setTextSize(18);
			    btnNegative.setTextSize(16);
			    btnPositive.setTextSize(16);						     
			    textView.setTypeface(font);
			    btnNegative.setTypeface(font,Typeface.BOLD);
			    btnPositive.setTypeface(font, Typeface.BOLD);
			    textView.setAllCaps(false);
			    btnNegative.setAllCaps(false);
			    btnPositive.setAllCaps(false);
			    btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
			    btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
