/*
 * Robolectric tests of the CrossPromoManager singleton. A single Recorder class implements the
 * load and both show callback interfaces and appends an event name to the shared events list. This
 * lets each test compare the exact order of callbacks with an expected list. The helper answer
 * hands every activity result to the manager twice. Because every expected list holds each event
 * once, the tests also show that the second, stale result adds nothing. Tests wait on manager
 * state through Host.idleUntil and assert that each wait succeeded.
 */
package com.jalsario.crosspromo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalsario.crosspromo.activity.RewardedAdPromoActivity;
import com.jalsario.words.journey.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the promo slots: which apps fill them, how often they show, what a result reports. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoManagerTest {

    /**
     * One list shared by every Recorder, so load and show callbacks land in one ordered record.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private CrossPromoManager manager;

    @Before
    public void setUp() throws Exception {
        Host.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = CrossPromoManager.get();
    }

    @Test
    public void installedAppsAreNeverOffered() {
        // With these three packages marked installed, the load below finds no app to offer.
        for (String installed : new String[]{"com.example.promo.lettergarden", "com.example.promo.tileharbor",
                "com.example.promo.wordmeadow"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        loadCatalogue();
        manager.loadInterstitialAd(new Recorder());

        // Exactly one failure is reported, and nothing else is loaded or showable.
        assertEquals(Arrays.asList("not loaded"), events);
        assertFalse(manager.isInterstitialLoaded());
        assertFalse(manager.isRewardedLoaded());
        assertFalse(manager.canShowInterstitial());

        // Once the app with only an image is removed, it fills the slot and the waiting load hears so.
        shadowOf(activity.getPackageManager()).removePackage("com.example.promo.wordmeadow");
        manager.loadInterstitialAd(new Recorder());
        assertEquals(Arrays.asList("not loaded", "loaded"), events);
        assertTrue(manager.isInterstitialLoaded());
    }

    @Test
    public void interstitialResultsReachTheCallback() {
        loadCatalogue();
        // Each show needs a loaded interstitial, so the test waits for one before showing.
        assertTrue(Host.idleUntil(manager::isInterstitialLoaded));
        assertTrue(manager.canShowInterstitial());
        // A positive result with USER_CLICKED gives click between opened and closed, and no
        // failure.
        assertEquals(Arrays.asList("opened", "click", "closed"),
                showInterstitial(Activity.RESULT_OK, new Intent().putExtra(CrossPromoManager.USER_CLICKED, true)));
        // After a show the manager must load a new interstitial before the next show.
        assertTrue(Host.idleUntil(manager::isInterstitialLoaded));
        // A canceled result with no intent reports failed, and closed still follows it.
        assertEquals(Arrays.asList("opened", "failed", "closed"), showInterstitial(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void rewardIsReportedOnlyForAnAdWatchedToItsEnd() {
        loadCatalogue();
        // A canceled rewarded ad reports failed and gives no reward.
        assertEquals(Arrays.asList("opened", "failed", "closed"), showRewarded(Activity.RESULT_CANCELED,
                new Intent().putExtra(RewardedAdPromoActivity.CANCEL_REASON_KEY, RewardedAdPromoActivity.CANCEL_REASON_PROMO_APP_IS_NULL)));
        // A positive result reports reward. Click appears only when the intent carries
        // USER_CLICKED, and then it comes before reward.
        assertEquals(Arrays.asList("opened", "reward", "closed"), showRewarded(Activity.RESULT_OK, new Intent()));
        assertEquals(Arrays.asList("opened", "click", "reward", "closed"), showRewarded(Activity.RESULT_OK,
                new Intent().putExtra(CrossPromoManager.USER_CLICKED, true)));
    }

    private void loadCatalogue() {
        manager.init(RuntimeEnvironment.getApplication());
        assertTrue(Host.idleUntil(manager::isReady));
    }

    /** Shows the loaded interstitial, answers it with the given result, and gives what the callback heard. */
    private List<String> showInterstitial(int resultCode, Intent result) {
        // Cleared so that only this show's events are returned. The copy keeps the returned list
        // from changing when the next call clears events.
        events.clear();
        manager.showInterstitialAd(activity, new Recorder());
        answer(resultCode, result);
        return new ArrayList<>(events);
    }

    private List<String> showRewarded(int resultCode, Intent result) {
        assertTrue(Host.idleUntil(manager::isRewardedLoaded));
        events.clear();
        manager.showRewardedAd(activity, new Recorder());
        answer(resultCode, result);
        return new ArrayList<>(events);
    }

    /** Hands the result to the manager as the activity does, twice: the second is a stale one. */
    private void answer(int resultCode, Intent result) {
        // The request code is taken from the activity that the show started for a result, so the
        // manager can match the answer to that start.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        manager.onActivityResult(requestCode, resultCode, result);
        manager.onActivityResult(requestCode, resultCode, result);
    }

    private class Recorder implements InterstitialAdLoadCallback, InterstitialAdShowCallback, RewardedAdShowCallback {
        @Override
        public void onFailedToLoad() {
            events.add("not loaded");
        }

        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onAdFailedToShow() {
            events.add("failed");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }

        @Override
        public void onUserCanceled() {
            // No expected list contains "canceled", so these results must never report
            // onUserCanceled.
            events.add("canceled");
        }
    }
}
