/*
 * Handles a scheduled broadcast by posting a notification chosen from the intent's id extra,
 * unless the user has turned notifications off in the default shared preferences.
 */
package com.jalsario.words.journey.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.NotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {

  public static String notificationIdExtra = "notification_id";

  @Override
  public void onReceive(Context context, Intent intent) {
    // The setting defaults to true, so notifications show until the preference is stored as false.
    boolean showNotifications = PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("show_notifications_setting", true);
    if (!showNotifications) {
      return;
    }
    Notification notification = null;
    int id = intent.getIntExtra(NotificationReceiver.notificationIdExtra, 0);
    // A missing extra reads as 0, so ids 0 and 1 both give the return notification; any other id
    // leaves notification null and nothing is posted.
    if (id == 0 || id == 1) {
      Analytics.logEvent(Analytics.AnalyticsEvent.ReturnNotificationShown);
      notification = NotificationHelper.createReturnNotification();
    }

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null && notification != null) {
      // Posting with an id already in use replaces the earlier notification that has that id.
      notificationManager.notify(id, notification);
    }
  }
}
