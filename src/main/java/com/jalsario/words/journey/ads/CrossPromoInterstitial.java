/*
 * Wraps the CrossPromoManager singleton as a FullscreenAd. The constructor asks the manager to
 * load an interstitial and ignores the outcome, because isLoaded and canShow read the manager's
 * state whenever they are asked. Each show passes in a fresh callback. It logs the open, click,
 * failure and close events, and sends both failure and close through one per-show flag, so
 * notifyClosed runs at most once for each show.
 */
package com.jalsario.words.journey.ads;

import android.app.Activity;

import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.InterstitialAdLoadCallback;
import com.jalsario.crosspromo.InterstitialAdShowCallback;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.Analytics.AnalyticsEvent;

/**
 * CrossPromoManager's interstitial as a full-screen ad. The manager keeps the loaded ad and
 * prepares the next one after each show, so isLoaded and canShow ask it.
 */
public class CrossPromoInterstitial extends FullscreenAd {

    public CrossPromoInterstitial(AdClosedListener closedListener) {
        super(closedListener);
        // Both load callbacks are empty on purpose. The result is read later through isLoaded.
        CrossPromoManager.get().loadInterstitialAd(new InterstitialAdLoadCallback() {
            @Override
            public void onFailedToLoad() {
            }

            @Override
            public void onLoaded() {
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return CrossPromoManager.get().isInterstitialLoaded();
    }

    /**
     * Passes on the manager's own canShowInterstitial answer. This class never combines it with
     * isLoaded.
     */
    public boolean canShow() {
        return CrossPromoManager.get().canShowInterstitial();
    }

    @Override
    public void show(Activity activity) {
        CrossPromoManager.get().showInterstitialAd(activity, new InterstitialAdShowCallback() {
            // Starts false for every show, because each call to show builds a new callback object.
            private boolean closed;

            @Override
            public void onAdOpened() {
                Analytics.logEvent(AnalyticsEvent.PromoInterstitialShown);
            }

            @Override
            public void onClick() {
                Analytics.logEvent(AnalyticsEvent.PromoInterstitialClick);
            }

            @Override
            public void onAdFailedToShow() {
                // A failure may come alone or before onAdClosed; the waiting action runs once.
                Analytics.logEvent(AnalyticsEvent.PromoInterstitialFailedToShow);
                close();
            }

            @Override
            public void onAdClosed() {
                Analytics.logEvent(AnalyticsEvent.PromoInterstitialClosed);
                close();
            }

            // The first of onAdFailedToShow and onAdClosed to arrive notifies the listener. Later
            // calls only log.
            private void close() {
                if (!closed) {
                    closed = true;
                    notifyClosed();
                }
            }
        });
    }
}
