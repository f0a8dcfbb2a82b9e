/*
 * A single lazy instance per process. It records whether MobileAds.initialize is running or has
 * finished, and hands the SDK's status to the caller once it completes.
 */
package com.jalsario.words.journey.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalsario.words.journey.App;

/**
 * Starts the Mobile Ads SDK once for the process and tells the caller when it is ready.
 */
public class MobileAdsLoader {
    private static MobileAdsLoader instance;

    private boolean initialized;
    private boolean initializing;

    private MobileAdsLoader() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized MobileAdsLoader getInstance() {
        if (instance == null) {
            instance = new MobileAdsLoader();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    /**
     * Each call starts MobileAds.initialize again. The flags let callers see whether a start is
     * already running or done.
     */
    public void initialize(OnInitializationCompleteListener listener) {
        initializing = true;
        MobileAds.initialize(App.getInstance(), status -> {
            // The flags change before the listener runs, so inside the listener isInitialized
            // already returns true.
            initializing = false;
            initialized = true;
            listener.onInitializationComplete(status);
        });
    }
}
