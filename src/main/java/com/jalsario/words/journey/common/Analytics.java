/*
 * Sends events to Firebase Analytics, using each enum constant's name as the event name and
 * packing the optional key/value pairs into the event's parameter bundle.
 */
package com.jalsario.words.journey.common;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalsario.words.journey.App;

public class Analytics {
    @SafeVarargs
    public static void logEvent(AnalyticsEvent event, Pair<String, Object>... pairs) {
        Bundle bundle = new Bundle();
        // Only String and Integer values are copied into the bundle; any other type, or a null
        // value, is skipped without error, so a Long or Boolean parameter silently disappears from
        // the event.
        for (Pair<String, Object> pair : pairs) {
            String key = pair.first;
            Object value = pair.second;

            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer)value);
            }
        }

        // Uses the application-wide App instance as the context, so this can be called from any
        // screen without passing one in.
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(event.name(), bundle);
    }

    public static void logMetric(String name, String metric, float val) {
    }

    /**
     * Each constant's name() is the exact event name sent, so renaming a constant changes the name
     * reported to analytics.
     */
    public enum AnalyticsEvent {
        // PROMOS
        PromoBannerShown,
        PromoBannerClosed,
        PromoBannerClick,
        RateScreenShown,
        RatingGiven,

        PurchasesSuccess,
        PurchasesInit,

        AppLaunched,
        LevelStarted,
        LevelFinished,

        ShopOpened,
        PackUnlocked,
        SettingsOpened,

        GameUnlockedByDiamonds,

        AdsShowed,
        TotalAdsShowed,
        AdsClosed,
        TotalAdsClosed,
        AdsNotAvailable,

        RewardedAdsShowed,
        RewardedAdsWatched,
        RewardedAdsNotAvailable,
        TotalRewardedAdsShowed,

        UseHint,
        UseShuffle,

        NoHints,
        NoShuffle,
        GemsConsumed,

        ReturnNotificationShown,

        FillWordsGameStarted,
        SearchFillWordsGameStarted,
        WordStacksGameStarted,
        PictureWordStacksGameStarted,
        OppositeWordsGameStarted,
        KnowledgeWordsGameStarted,

        CookieWordsGameStarted,
        CookieUseShuffle,
        WordTripGameStarted,

        PromoRewardedAdsShowed,
        PromoTotalAdsShowed,
        PromoRewardedAdsWatched,
        PromoRewardedAdsClick,
        PromoInterstitialFailedToShow,
        PromoInterstitialShown,
        PromoInterstitialClosed,
        PromoInterstitialClick;
    }
}
