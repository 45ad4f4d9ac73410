/*
 * Splash screen: fades in the title image, records today's date, schedules a daily notification
 * alarm and moves to the first page after three seconds. The interstitial loaded here is shown at
 * that moment, but only if it has finished loading.
 */
package hkds.rkd.logocreator;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import hkds.rkd.logocreator.logouseclass.NotifyReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Splashpagescreen_activity extends Activity {
	
	ImageView titleImage;
	private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashpagescreen);
		MobileAds.initialize(this, getString(R.string.DK_app_id));
		
		interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.DK_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        
		titleImage = (ImageView) findViewById(R.id.titleImg);
		titleImage.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
		Date date = calendar.getTime(); 
		// Today's date as day-month-year digits, stored under "noti" in the "noticheck"
		// preferences on every launch.
		String today = simpledateformat.format(date);
		
		SharedPreferences settings = getSharedPreferences("noticheck", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putString("noti", today);
		editor.commit();
		
		// The same calendar, now set to 09:00:00 today in local time, gives the first trigger; the
		// alarm then repeats every day.
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Intent intent = new Intent(Splashpagescreen_activity.this, NotifyReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives a matching PendingIntent on each launch,
		// so setRepeating replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		
		new Handler().postDelayed(new Runnable() {

			public void run() {
				startActivity(new Intent(Splashpagescreen_activity.this, Firstpagescreen_activity.class));
				finish();
				
				// The ad is checked after the next screen has been started, so if it is still
				// loading it is skipped.
				if(interstitialAd.isLoaded())
					interstitialAd.show();
			}
		}, 3000L);
	}
}
