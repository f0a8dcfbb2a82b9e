/*
 * Reports once whether a requested rewarded promo became ready.
 */
package com.jalsario.crosspromo;

public interface RewardedAdLoadCallback {
    void onFailedToLoad();

    void onLoaded();
}
