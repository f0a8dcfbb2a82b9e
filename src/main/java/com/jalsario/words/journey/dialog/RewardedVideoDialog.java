package com.jalsario.words.journey.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.RewardedAdLoadCallback;
import com.jalsario.crosspromo.RewardedAdShowCallback;
import com.jalsario.words.journey.activity.BillingActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.Analytics.AnalyticsEvent;

/**
 * A dialog that offers a rewarded video: while the ad loads and plays the subclass's ad view
 * (a loading overlay) is shown, and onRewarded runs only when the ad reports the reward. Without
 * an ad there is no reward and the dialog stays as it was.
 */
public abstract class RewardedVideoDialog extends BaseDialog {
    protected final BillingActivity activity;
    /**
     * Load results are posted here so views and isShowing are touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RewardedVideoDialog(BillingActivity activity) {
        super(activity);
        this.activity = activity;
    }

    abstract View getAdView();

    abstract void onRewarded();

    /**
     * Loads the rewarded ad and plays it once it is ready. The load may answer on a network
     * thread, so its result is handled on the main thread.
     */
    protected void loadAd() {
        setAdLoading(true);
        CrossPromoManager.get().loadRewardedAd(new RewardedAdLoadCallback() {
            @Override
            public void onFailedToLoad() {
                mainHandler.post(() -> onAdNotAvailable());
            }

            @Override
            public void onLoaded() {
                mainHandler.post(() -> playAd());
            }
        });
    }

    /** A loaded ad is answered at once by the load, so this is the same path. */
    protected void showRewardedVideo() {
        loadAd();
    }

    private void playAd() {
        // The dialog may have closed during the load. Then the ad is not played and only the
        // overlay is hidden.
        if (!isShowing()) {
            setAdLoading(false);
            return;
        }
        CrossPromoManager.get().showRewardedAd(activity, new RewardedAdShowCallback() {
            @Override
            public void onAdOpened() {
                Analytics.logEvent(AnalyticsEvent.PromoRewardedAdsShowed);
            }

            @Override
            public void onClick() {
                Analytics.logEvent(AnalyticsEvent.PromoRewardedAdsClick);
            }

            @Override
            public void onReward() {
                Analytics.logEvent(AnalyticsEvent.PromoRewardedAdsWatched);
                // The reward is given here and nowhere else, never on close, cancel or failure.
                onRewarded();
            }

            @Override
            public void onUserCanceled() {
            }

            @Override
            public void onAdFailedToShow() {
                onAdNotAvailable();
            }

            @Override
            public void onAdClosed() {
                // Closing only hides the overlay; whether a reward came was settled by onReward.
                setAdLoading(false);
            }
        });
    }

    private void onAdNotAvailable() {
        Analytics.logEvent(AnalyticsEvent.RewardedAdsNotAvailable);
        setAdLoading(false);
    }

    private void setAdLoading(boolean loading) {
        View adView = getAdView();
        // A subclass may have no ad view, and then no loading state is shown.
        if (adView != null) {
            adView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
