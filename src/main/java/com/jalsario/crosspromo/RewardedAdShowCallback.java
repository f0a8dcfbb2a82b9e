/*
 * Receives rewarded promo events, including reward earned and user cancellation.
 */
package com.jalsario.crosspromo;

public interface RewardedAdShowCallback {
    void onAdClosed();

    void onAdFailedToShow();

    void onAdOpened();

    void onClick();

    void onReward();

    void onUserCanceled();
}
