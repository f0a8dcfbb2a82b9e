/*
 * Loads one Mobile Ads interstitial for a fixed ad unit as soon as it is made, and keeps it in the
 * ad field until it is shown. Showing clears that field at once, so isLoaded turns false during
 * the show. When the user dismisses the ad, it logs, tells the close listener, and starts the next
 * load. The destroyed flag is shared by the load callback and the dismiss callback. After
 * onDestroy, a late load result is dropped and no new load starts.
 */
package com.jalsario.words.journey.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.Analytics.AnalyticsEvent;

/**
 * Mobile Ads interstitial of one ad unit. It starts loading when made and loads the next one
 * after a shown ad is dismissed.
 */
public class AdmobInterstitial extends FullscreenAd {
    private static final String TAG = "AdmobInterstitial";

    private final String adUnitId;
    private InterstitialAd ad;
    /**
     * Set only by onDestroy and never cleared. Without it, a load that was already under way could
     * store an ad in a torn-down object.
     */
    private boolean destroyed;

    public AdmobInterstitial(String adUnitId, AdClosedListener closedListener) {
        super(closedListener);
        this.adUnitId = adUnitId;
        load();
    }

    private void load() {
        InterstitialAd.load(App.getInstance(), adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                // A load started before onDestroy can still answer afterwards, and this check
                // throws that ad away.
                if (!destroyed) {
                    ad = loadedAd;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Nothing retries after a failure. The ad field stays null, so isLoaded stays
                // false until some later load succeeds.
                Log.i(TAG, "No ad for " + adUnitId + ": " + error.getCode() + " " + error.getMessage());
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return ad != null;
    }

    @Override
    public void show(Activity activity) {
        InterstitialAd shownAd = ad;
        // With nothing loaded, the method returns without calling notifyClosed, so the close
        // listener hears nothing in this case.
        if (shownAd == null) {
            return;
        }
        // An interstitial shows once, so the next show needs a new load.
        ad = null;
        // The callback is attached before show so that the showed and dismissed events reach this
        // object.
        shownAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Analytics.logEvent(AnalyticsEvent.AdsShowed);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Analytics.logEvent(AnalyticsEvent.AdsClosed);
                notifyClosed();
                // Once destroyed, dismissing the last shown ad still logs and notifies, but no new
                // load starts.
                if (!destroyed) {
                    load();
                }
            }
        });
        shownAd.show(activity);
    }

    @Override
    public void onDestroy() {
        // The flag is set first so that any load callback still pending finds it. Then super
        // clears the listener, and a later dismiss notifies nobody.
        destroyed = true;
        ad = null;
        super.onDestroy();
    }
}
