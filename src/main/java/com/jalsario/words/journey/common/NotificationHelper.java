/*
 * Builds and schedules reminder notifications that invite the player back to the game.
 * scheduleReturnNotifications creates the notification channel and then sets two one-shot alarms
 * that send broadcasts to NotificationReceiver. createReturnNotification builds the notification
 * posted on that channel, and tapping it opens the menu. The delay before the reminders comes from
 * remote config.
 */
package com.jalsario.words.journey.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MenuActivity;
import com.jalsario.words.journey.receiver.NotificationReceiver;

public class NotificationHelper {

    /**
     * Shared by the channel and the notification builder; on Android 8 and later, a notification
     * posted to a channel id that was never created is not shown.
     */
    public static final String CHANNEL_ID = "words_journey_channel";

    private static void createNotificationChannel() {
        // Channels exist only from Android 8 (API 26); on older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name =  App.getInstance().getString(R.string.app_name);
            String description = App.getInstance().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = App.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static Notification createReturnNotification() {
        Intent intent = new Intent(App.getInstance(), MenuActivity.class);
        intent.putExtra("notification_key_id", 0);
        intent.putExtra("from_splash", false);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        // Adding the parent stack gives the menu the back navigation declared for it in the
        // manifest when it is opened from the notification.
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each build instead of creating another.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setColorized(true);
        builder.setContentTitle(App.getInstance().getString(R.string.app_name));
        builder.setContentText(App.getInstance().getString(R.string.return_notification_subtitle));

        return builder.build();
    }

    public static void scheduleReturnNotifications() {
        createNotificationChannel();

        Intent intentFirst = new Intent(App.getInstance(), NotificationReceiver.class);
        intentFirst.putExtra(NotificationReceiver.notificationIdExtra, 0);
        Intent intentSecond = new Intent(App.getInstance(), NotificationReceiver.class);
        intentSecond.putExtra(NotificationReceiver.notificationIdExtra, 1);

        // Distinct request codes 0 and 1 keep the two PendingIntents separate; sharing one would
        // let the second alarm replace the first. Because the same pair is reused on every call,
        // scheduling again moves both alarms rather than adding more.
        PendingIntent pendingIntentFirst = PendingIntent.getBroadcast(App.getInstance(), 0, intentFirst, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentSecond = PendingIntent.getBroadcast(App.getInstance(), 1, intentSecond, PendingIntent.FLAG_UPDATE_CURRENT);

        int intervalDays = RemoteConfigManager.getInstance().getReturnNotificationInterval();

        // A remote interval of 0 turns the reminders off, and no alarms are set.
        if (intervalDays == 0) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // intervalDays is widened to long when multiplied by the long INTERVAL_DAY, so large
            // intervals do not overflow. With an interval of 2 days, the reminders fire 2 and 5
            // days from now.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalDays * AlarmManager.INTERVAL_DAY, pendingIntentFirst);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (intervalDays + 3) * AlarmManager.INTERVAL_DAY, pendingIntentSecond);
        }
    }
}
