/*
 * Wraps Firebase Remote Config in a lazily created singleton with typed getters for ad unit ids,
 * ad interval settings, a gems balance value, rate prompt options and a return notification
 * interval. The private constructor sets a one-hour minimum fetch interval, registers defaults
 * from an XML resource and starts a fetch-and-activate, so getters return the defaults until
 * fetched values are activated. init() and getInstance() share the same static instance, so
 * calling init() early only starts the fetch sooner.
 */
package com.jalsario.words.journey.common;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalsario.words.journey.R;

public class RemoteConfigManager {

    /**
     * Keys looked up in Remote Config; a key found neither on the server nor in the defaults
     * resource makes its getter return the library's static default.
     */
    private static final String REWARDED_AD_UNIT_ID = "rewarded_ad_unit_id";
    private static final String INTERSTITIAL_AD_UNIT_ID = "interstitial_ad_unit_id";
    /**
     * These three keys are public so other classes can refer to the interval settings by key.
     */
    public static final String BEFORE_INCREASE_ITERSTITIAL_ADS_INTERVAL = "before_increase_ads_interval";
    public static final String INCREASE_ADS_BLOCK_NUMBER = "increase_ads_block_number";
    public static final String AFTER_INCREASE_ADS_INTERVAL = "after_increase_ads_interval";

    private static final String GEMS_BALANCE_FIX = "gems_balance_fix";

    private static final String SHOW_GOOGLE_RATE_AFTER_IN_APP_RATE = "show_google_rate_after_in_app_rate";

    private static final String RATE_US_TYPE = "rate_us_type";

    private static final String RETURN_NOTIFICATION_INTERVAL = "return_notification_interval";

    private FirebaseRemoteConfig remoteConfig;

    private static RemoteConfigManager instance;

    private RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600L)
                        .build();
        // Both setup calls return tasks that are not awaited; fetchConfig starts straight after
        // them.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchConfig();
    }

    private void fetchConfig() {
        // The returned task is not observed; getters see fetched values only once activation
        // completes, and a fetch within 3600 seconds of the last one is served from the cache.
        remoteConfig.fetchAndActivate();
    }

    /**
     * Not synchronized, so lazy creation assumes calls come from one thread.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public static void init() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
    }

    public String getRewardedAdUnitId() {
        return remoteConfig.getString(REWARDED_AD_UNIT_ID);
    }


    public String getInterstitialAdUnitId() {
        return remoteConfig.getString(INTERSTITIAL_AD_UNIT_ID);
    }

    public int getBeforeIncreaseAdsInterval() {
        // Remote Config stores numbers as long; the cast keeps only the low 32 bits, so a value
        // outside the int range wraps.
        return (int) remoteConfig.getLong(BEFORE_INCREASE_ITERSTITIAL_ADS_INTERVAL);
    }

    public int getIncreaseAdsBlockNumber() {
        return (int) remoteConfig.getLong(INCREASE_ADS_BLOCK_NUMBER);
    }

    public int getAfterIncreaseAdsInterval() {
        return (int) remoteConfig.getLong(AFTER_INCREASE_ADS_INTERVAL);
    }

    public int getGemsBalanceFix() {
        return (int)remoteConfig.getLong(GEMS_BALANCE_FIX);
    }

    public boolean shouldShowGoogleRateAfterInAppRate() {
        return remoteConfig.getBoolean(SHOW_GOOGLE_RATE_AFTER_IN_APP_RATE);
    }

    public int getRateUsType() {
        return (int) remoteConfig.getLong(RATE_US_TYPE);
    }

    public int getReturnNotificationInterval() {
        return (int) remoteConfig.getLong(RETURN_NOTIFICATION_INTERVAL);
    }
}
