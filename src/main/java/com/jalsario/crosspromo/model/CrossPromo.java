/*
 * Holds cross-promotion data: a list of promoted apps, insertion-ordered maps of interstitial
 * entries and of string lists for own and rewarded apps, and one string for a new app. Getters
 * return the stored references and setters replace them without copying or validation, so a caller
 * that changes a returned list or map changes this object too.
 */
package com.jalsario.crosspromo.model;

import java.util.LinkedHashMap;
import java.util.List;

public class CrossPromo {
    private List<CrossPromoApp> apps;

    /**
     * LinkedHashMap keeps keys in insertion order, so iterating these maps follows the order in
     * which entries were added.
     */
    private LinkedHashMap<String, InterstitialApp> interstitialApps;
    private LinkedHashMap<String, List<String>> ourApps;
    private LinkedHashMap<String, List<String>> rewardedApps;

    private String newApp;

    public List<CrossPromoApp> getApps() {
        return apps;
    }

    public LinkedHashMap<String, InterstitialApp> getInterstitialApps() {
        return interstitialApps;
    }

    public String getNewApp() {
        return newApp;
    }

    public LinkedHashMap<String, List<String>> getOurApps() {
        return ourApps;
    }

    public LinkedHashMap<String, List<String>> getRewardedApps() {
        return rewardedApps;
    }

    public void setApps(List<CrossPromoApp> apps) {
        this.apps = apps;
    }

    public void setInterstitialApps(LinkedHashMap<String, InterstitialApp> interstitialApps) {
        this.interstitialApps = interstitialApps;
    }

    public void setNewApp(String newApp) {
        this.newApp = newApp;
    }

    public void setOurApps(LinkedHashMap<String, List<String>> ourApps) {
        this.ourApps = ourApps;
    }

    public void setRewardedApps(LinkedHashMap<String, List<String>> rewardedApps) {
        this.rewardedApps = rewardedApps;
    }
}
