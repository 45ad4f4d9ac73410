/*
 * Shows every saved logo image from the app's storage folder in a grid and lets the user open one
 * or delete several. onCreate reads the folder through loadImagePaths, adds one false entry to
 * checkedStates for each path and hands the list to LogoAdapter. The adapter and the activity's
 * click handler share selectionMode and checkedStates, and checkedStates lines up index for index
 * with imagePaths. Outside selection mode, tapping an image opens the share screen for it; the
 * select and select-all buttons switch into selection mode, where taps toggle checks instead.
 * Deleting removes the checked files and then restarts the activity, so the grid is rebuilt from
 * disk.
 */
package hkds.rkd.logocreator;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class MyLogoCreationpagescreen_activity extends Activity implements View.OnClickListener {

	GridView logoGrid;
	LogoAdapter adapter;
	ArrayList<String> imagePaths;
	/**
	 * Filled by loadImagePaths and returned from it, so after onCreate imagePaths and savedPaths
	 * are the same list object; the adapter reads paths through both names.
	 */
	ArrayList<String> savedPaths = new ArrayList<String>();
	File[] files;
	/**
	 * Holds one flag per grid position and has the same length as imagePaths. For three images it
	 * starts as [false, false, false]; tapping position 1 in selection mode makes it [false, true,
	 * false].
	 */
	ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	
	ImageView backButton;
	ImageView selectButton;
	ImageView deleteButton;
	ImageView selectAllButton;
	TextView noImageText;
	
	/**
	 * When true, the adapter shows the checkboxes and taps toggle checks instead of opening the
	 * image. The back key sets it to false again, and the restart after a delete begins with it
	 * false.
	 */
	boolean selectionMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylogocreationpagescreen);
		MobileAds.initialize(this, getString(R.string.DK_app_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		logoGrid = (GridView) findViewById(R.id.logocreation);
		
		backButton = (ImageView) findViewById(R.id.screenback);
		deleteButton = (ImageView) findViewById(R.id.img_delsel);
		selectAllButton = (ImageView) findViewById(R.id.imgSelAll);
		selectButton = (ImageView) findViewById(R.id.select_img);
		noImageText = (TextView) findViewById(R.id.noimagetxt);
		
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		imagePaths = new ArrayList<String>();
		imagePaths = loadImagePaths();
		
		// With no files the adapter is never created and the select, delete and select-all buttons
		// stay hidden, so none of the handlers that call the adapter can be reached.
		if(imagePaths.size() > 0)
		{
			for(int i = 0; i <imagePaths.size(); i++)
			{
				checkedStates.add(false);
			}
			adapter = new LogoAdapter(imagePaths);
			logoGrid.setAdapter(adapter);
			logoGrid.setVisibility(View.VISIBLE);
			selectButton.setVisibility(View.VISIBLE);
			noImageText.setVisibility(View.GONE);
		}else
		{
			logoGrid.setVisibility(View.GONE);
			selectButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
			noImageText.setVisibility(View.VISIBLE);
		}
		
		// The transparent selector removes the grid's default press highlight.
		logoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Adapter over the path list; each cell loads its image with Glide and shows its checkbox
	 * according to checkedStates and selectionMode.
	 */
	class LogoAdapter extends BaseAdapter 
	{
		ArrayList<String> items = new ArrayList<String>();
		LayoutInflater inflater = null;
		
		
		public LogoAdapter(ArrayList<String> imgPaths)
		{
			this.items = imgPaths;
			inflater = (LayoutInflater) getSystemService
			              (Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int pos) {
			// Returns the position itself, not the path; code that needs a path indexes into the
			// list.
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Reuses a recycled cell through its ViewHolder when one is passed in. The listeners are
		 * set again on every call so they capture the current position, not the one the cell
		 * showed first.
		 */
		public View getView(final int position, View vi, ViewGroup parent) {
			final ViewHolder holder;
			if(vi == null)
			{
				holder = new ViewHolder();
				vi = inflater.inflate(R.layout.logoadpttem, null);
				holder.image = (ImageView) vi.findViewById(R.id.vsuser_image);
				holder.checkBoxLayout = (LinearLayout) vi.findViewById(R.id.vslincheckbox);
				holder.checkBox = (CheckBox) vi.findViewById(R.id.vsimgcheckbox);
				holder.mainLayout = (RelativeLayout) vi.findViewById(R.id.mygeneratemain);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			if (selectionMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// The checkbox id carries its position, so the click code below can read which entry
			// to toggle.
			holder.checkBox.setId(position);
			holder.image.setId(position);
			
			// A tap on the area around the checkbox is forwarded as a click on it, so both go
			// through the same toggle.
			holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holder.checkBox.performClick();
				}
			});
			
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					int pos = ((CheckBox) v).getId();


					// The checkbox already shows its new state, so only the flag is flipped and no
					// refresh is requested.
					if (checkedStates.get(pos)) {
						checkedStates.set(pos, false);

					} else {
						checkedStates.set(pos, true);

					}
				}
			});
			
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Outside selection mode the tap starts the share screen with this image's
					// path and the marker "adpt", then this activity finishes. The share screen's
					// back action starts a new grid when it sees that marker.
					if(!selectionMode)
					{
						Intent intent = new Intent(getApplicationContext(),ShareLogoPicturepagescreen_activity.class);
						intent.putExtra("ipath", savedPaths.get(position));
						intent.putExtra("from", "adpt");
						startActivity(intent);
						finish();
					}else
					{
						// In selection mode the tap flips this position's flag and redraws the
						// grid so the checkbox matches it.
						if (checkedStates.get(position)) {
							checkedStates.set(position, false);

						} else {
							checkedStates.set(position, true);

						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			
			
			// If starting the image load throws, the error is printed and the cell is still
			// returned with an empty image.
			try {
				Glide.with(MyLogoCreationpagescreen_activity.this).load(items.get(position)).into(holder.image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set after the listeners so a recycled checkbox shows this position's state and not
			// the state of the position it showed before.
			holder.checkBox.setChecked(checkedStates.get(position));
			holder.position = position;

			return vi;
		}
		
		public class ViewHolder {
			ImageView image;
			CheckBox checkBox;
			LinearLayout checkBoxLayout;
			int position;
			RelativeLayout mainLayout;
		}
	}
	
	/**
	 * Lists the storage folder, creating it first if it is absent, and appends the absolute path
	 * of each regular file, walking the listFiles result from last to first. Subfolders are
	 * skipped, and a null listing leaves the list as it was. Entries are appended to savedPaths,
	 * not replaced.
	 */
	ArrayList<String> loadImagePaths()
	{
		File folder = new File(Firstpagescreen_activity.storageDirPath);
		if (!folder.exists()) 
			folder.mkdirs();
		
		if (folder.isDirectory()) 
		{
			files = folder.listFiles();
			
			if (files != null) 
			{	
				for (int i = files.length - 1; i >= 0; i--) 
				{
					if (files[i].isFile()) {
						savedPaths.add(files[i].getAbsolutePath());
					}
				}
			}
		}
		
		
		return savedPaths;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * The delete button's visibility stands for selection mode here. If it is shown, back clears
	 * every check and returns to the normal view instead of leaving; otherwise the activity
	 * finishes. The adapter exists whenever that button is shown, because it is only shown after
	 * images were found.
	 */
	@Override
	public void onBackPressed()
	{
		if(deleteButton.getVisibility() == View.VISIBLE)
		{
			if(imagePaths.size() > 0)
			{
				checkedStates.clear();
				checkedStates = new ArrayList<Boolean>();
				
				for(int i=0; i<imagePaths.size();i++)
				{
					checkedStates.add(false);
				}
			}
			
			selectionMode = false;
			adapter.notifyDataSetChanged();
			selectButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.GONE);
		}else
		finish();
	}
	

	/**
	 * Routes the toolbar image clicks. Every action except back runs 100 ms later on the main
	 * thread through a posted Runnable.
	 */
	public void onClick(View v) {
		Handler mHandler;
		switch(v.getId())
		{
		case R.id.screenback : onBackPressed();
		break;
		
		// Select all sets every flag to true, so three images give [true, true, true], and enters
		// selection mode in the same step.
		case R.id.imgSelAll :
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if(imagePaths.size() > 0)
					{
						checkedStates.clear();
						checkedStates = new ArrayList<Boolean>();
						
						for(int i=0; i<imagePaths.size();i++)
						{
							checkedStates.add(true);
						}
						
						selectionMode = true;
						adapter.notifyDataSetChanged();
						selectButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.VISIBLE);
						selectAllButton.setVisibility(View.VISIBLE);
					}
				}
			}, 100);
		
		break;
		// Enters selection mode and keeps the existing flags; the checkboxes appear once the
		// adapter refreshes.
		case R.id.select_img :
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					selectionMode = true;
					adapter.notifyDataSetChanged();
					selectButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.VISIBLE);
					selectAllButton.setVisibility(View.VISIBLE);
				}
			}, 100);
			
		break;
		// Delete gathers the paths whose flags are true. With none checked it only shows a toast;
		// otherwise it asks for confirmation first.
		case R.id.img_delsel :
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					final ArrayList<String> selectedPaths = new ArrayList<String>();
					
					boolean checkVisible = false;
					for (int i = 0; i < checkedStates.size(); i++) {
						if (checkedStates.get(i))
						{
							selectedPaths.add(imagePaths.get(i));
							checkVisible = true;
						}
					}
					if(checkVisible)
					{
						DialogInterface.OnClickListener d = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.cancel();

									break;

								case DialogInterface.BUTTON_POSITIVE:
									
									// Each selected file that still exists is deleted, and its
									// path is passed to the media scanner so the media store
									// updates its entry. The scan callback does nothing.
									for (int j = 0; j < selectedPaths.size(); j++) {
										File f = new File(selectedPaths.get(j));
										if (f.exists()) {
											f.delete();
											MediaScannerConnection.scanFile(MyLogoCreationpagescreen_activity.this, new String[] { f.getAbsolutePath() },null,
															new MediaScannerConnection.OnScanCompletedListener() {

																public void onScanCompleted(String path, Uri uri) {
																}
															});
										}
									}
									
									Toast.makeText(MyLogoCreationpagescreen_activity.this, "Deleted", Toast.LENGTH_SHORT).show();
									// Finishing and then starting the same intent, with
									// transitions turned off, rebuilds the grid from disk, so the
									// paths and checks match the files that remain.
									finish();
									overridePendingTransition(0, 0);
									startActivity(getIntent());
									overridePendingTransition(0, 0);
									
								    break;
								}
							}
						};
							AlertDialog.Builder ad = new AlertDialog.Builder(MyLogoCreationpagescreen_activity.this);
							ad.setMessage("Do you want to delete select logo images ?");
							ad.setPositiveButton("Yes", d);
							ad.setNegativeButton("No", d);
							
							// The dialog is styled only after show(), because its message view and
							// buttons are looked up from the shown dialog.
							AlertDialog dialog = ad.show();

						    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
						    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
						    TextView btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
						    
						    // The font file is read from the app's assets each time the dialog
						    // opens.
						    Typeface font = Typeface.createFromAsset(MyLogoCreationpagescreen_activity.this.getAssets(), "logocomnfont.ttf");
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
							
					}else
					{
						Toast.makeText(MyLogoCreationpagescreen_activity.this, "Logo image not selected", Toast.LENGTH_SHORT).show();
					}
					
					
				}
			}, 100);
		break;
		}
		
	}
	
}
