/*
 * Reports once whether a requested interstitial promo became ready.
 */
package com.jalsario.crosspromo;

public interface InterstitialAdLoadCallback {
    void onFailedToLoad();

    void onLoaded();
}
