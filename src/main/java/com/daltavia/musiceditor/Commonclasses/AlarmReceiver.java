/*
 * Turns each broadcast it receives into a notification that starts Splashscreen when tapped.
 */
package com.daltavia.musiceditor.Commonclasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltavia.musiceditor.R;
import com.daltavia.musiceditor.Splashscreen;

/**
 * Receives the daily 21:00 alarm and posts a reminder whose tap opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent openIntent = new Intent(context, Splashscreen.class);
        // NEW_TASK lets the activity start from a receiver's context, which has no task of its
        // own.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent each time and replaces
        // its extras instead of adding a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so a new reminder replaces an earlier unread one instead of
        // stacking; auto-cancel removes it once it is tapped.
        manager.notify(0, notification);
    }
}
