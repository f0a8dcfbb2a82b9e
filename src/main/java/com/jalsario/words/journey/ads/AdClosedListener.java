package com.jalsario.words.journey.ads;

/**
 * Told once when a shown full-screen ad has closed (or could not be shown), so the action that
 * waited for the ad can run.
 */
public interface AdClosedListener {
    /**
     * FullscreenAd calls this only while its listener is still set, that is, before onDestroy.
     */
    void onAdClosed();
}
