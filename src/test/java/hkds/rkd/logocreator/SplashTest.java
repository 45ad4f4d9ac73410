/*
 * Drives the launcher activity under Robolectric and checks what it does on start: it writes a day
 * stamp to the noticheck preferences, schedules a daily 09:00 RTC_WAKEUP alarm aimed at
 * NotifyReceiver, and opens the first page after three seconds of main-looper time. The second
 * test fires that scheduled alarm twice. With today's stamp it posts nothing, and after the stamp
 * is rewound to an old day it posts one reminder. Both tests call launch() first, so an alarm
 * exists before the alarm helpers peek at it.
 */
package hkds.rkd.logocreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import hkds.rkd.logocreator.logouseclass.NotifyReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the package's launcher intent and asserts that it targets the splash activity. It
     * then runs that activity through setup(), so the work in onCreate is done before any
     * assertion.
     */
    private Splashpagescreen_activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splashpagescreen_activity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splashpagescreen_activity.class, launch).setup().get();
    }

    private ShadowAlarmManager alarms() {
        // Shadow of the system AlarmManager; it records alarms rather than scheduling them, so
        // tests can peek at them and fire them directly.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private String today() {
        // Must use the same day-first, zero-padded pattern as the stored stamp, because the check
        // below is plain string equality; for example, day 5 of month 3 formats as 05-03-yyyy.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    @Test
    public void splashStoresDateSetsAlarmAndOpensFirstPage() {
        Splashpagescreen_activity splash = launch();
        // Nothing has started yet: the move to the first page is delayed, not done inside
        // onCreate.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(today(), app.getSharedPreferences("noticheck", 0).getString("noti", null));
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Reads the trigger time in the default time zone, so hour 9 and minute 0 mean 09:00 local
        // time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must be a broadcast to NotifyReceiver, not an activity start.
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(NotifyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Advancing the main looper by three seconds runs the delayed hand-off; after it, the
        // splash must have started the first page and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Firstpagescreen_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void alarmPostsReminderOnlyWhenNotOpenedToday() {
        launch();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing delivers the broadcast, and idle() lets the receiver run before notifications are
        // counted; while the stamp still equals today, none is posted.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());

        // commit() writes synchronously, so the old stamp is in place before the next firing; that
        // firing posts exactly one notification whose tap intent reopens the splash activity.
        app.getSharedPreferences("noticheck", 0).edit().putString("noti", "01-01-2000").commit();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(Splashpagescreen_activity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
