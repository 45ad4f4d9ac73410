/*
 * On each broadcast it compares today's date, formatted as dd-MM-yyyy, with the string stored
 * under "noti" and returns early if they match. Otherwise it builds a notification whose tap opens
 * Splashpagescreen_activity and posts it with id 1. On Android O and later the channel is created
 * first, because the builder needs it.
 */
package hkds.rkd.logocreator.logouseclass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hkds.rkd.logocreator.R;
import hkds.rkd.logocreator.Splashpagescreen_activity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Daily alarm from the splash. Posts a reminder unless the app was already opened today (the
 * splash stores the launch date under "noti" in "noticheck").
 */
public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check only matches if the stored string was written with the same dd-MM-yyyy
        // pattern.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        if (today.equals(context.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", ""))) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From O on a notification needs a channel. Creating a channel that already exists with
        // the same id leaves it in place, so this runs safely on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("daily",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "daily");
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0.
        // FLAG_IMMUTABLE is required by newer Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, Splashpagescreen_activity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Create a new logo today")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A fixed id means a new reminder replaces an unread one instead of stacking.
        manager.notify(1, builder.build());
    }
}
