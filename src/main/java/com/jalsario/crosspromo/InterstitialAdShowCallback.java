/*
 * Receives events as a shown interstitial opens, fails, is clicked or closes.
 */
package com.jalsario.crosspromo;

public interface InterstitialAdShowCallback {
    void onAdClosed();

    void onAdFailedToShow();

    void onAdOpened();

    void onClick();
}
