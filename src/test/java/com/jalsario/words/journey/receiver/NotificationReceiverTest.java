/*
 * Drives MenuActivity through setup and then pause and stop, and checks that two alarms are
 * scheduled, about two and five days after leaving. Firing the first alarm posts a notification
 * with the app name, the return subtitle and an intent that opens MenuActivity. A second test
 * sends ids 0 to 2 to the receiver directly and expects only ids 0 and 1 to produce notifications.
 * Broadcasts and fired alarms are only handled once the main looper is idled.
 */
package com.jalsario.words.journey.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Return notifications: scheduled when the app leaves the screen, posted by the receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.install();
        notifications = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void scheduledWhenTheAppLeavesAndPostedWhenDue() {
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Nothing may be scheduled while the activity is still on screen after setup.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Taken just before leaving, so the trigger offsets below are measured from it; the 1000
        // ms tolerance absorbs the time that pause and stop take.
        long left = System.currentTimeMillis();
        menu.pause().stop();
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // two and five days later (return_notification_interval: 2)
        assertEquals(2 * DAY, scheduled.get(0).getTriggerAtMs() - left, 1000);
        assertEquals(5 * DAY, scheduled.get(1).getTriggerAtMs() - left, 1000);

        // Firing delivers the alarm's intent, and idling the main looper lets the receiver run and
        // post before the notification is read.
        shadowOf(alarms).fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The first alarm's notification is expected under id 0.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals(app.getString(R.string.return_notification_subtitle), shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntents()[0];
        assertEquals(MenuActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void postsTheTwoReturnNotificationsUnderTheirIdsOnly() {
        // Ids 0, 1 and 2 are sent; the count of 2 below shows that id 2 posts nothing.
        for (int id = 0; id <= 2; id++) {
            app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra(NotificationReceiver.notificationIdExtra, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        assertTrue(shadowOf(notifications).getNotification(0) != null && shadowOf(notifications).getNotification(1) != null);
    }
}
