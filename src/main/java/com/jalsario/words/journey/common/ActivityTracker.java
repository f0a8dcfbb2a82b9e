/*
 * Counts the app's own activities that are currently resumed, so music starts whenever one resumes
 * and stops, with return notifications scheduled, once the app leaves the foreground. register
 * attaches a single instance to the Application; the resume and pause callbacks move the shared
 * count up and down, and the stop callback reads it. Ad and promo activities are filtered out of
 * every callback, so they neither change the count nor trigger the stop check.
 */
package com.jalsario.words.journey.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.jalsario.crosspromo.activity.InterstitialAdPromoActivity;
import com.jalsario.crosspromo.activity.RewardedAdPromoActivity;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created once by register; later calls are ignored, which keeps the callbacks from being
     * registered twice and counting each event twice.
     */
    private static ActivityTracker instance = null;
    private int activeCount = 0;

    private ActivityTracker() {
    }

    public static void register(Application app) {
        if (instance == null) {
            instance = new ActivityTracker();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof AdActivity) &&
                !(activity instanceof InterstitialAdPromoActivity) &&
                !(activity instanceof RewardedAdPromoActivity)) {
            activeCount++;
            // Called on every counted resume, including each switch from one screen to another,
            // not only when the app returns to the foreground.
            SoundManager.playMusic();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!(activity instanceof AdActivity) &&
                !(activity instanceof InterstitialAdPromoActivity) &&
                !(activity instanceof RewardedAdPromoActivity)) {
            activeCount--;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!(activity instanceof AdActivity) &&
                !(activity instanceof InterstitialAdPromoActivity) &&
                !(activity instanceof RewardedAdPromoActivity)) {
            // Moving between screens, the old one pauses (count 0), the new one resumes (count 1)
            // and then the old one stops, so this sees 1 and music keeps playing; only leaving the
            // app leaves the count at 0 here.
            if (activeCount <= 0) {
                SoundManager.stopMusic();
                NotificationHelper.scheduleReturnNotifications();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
