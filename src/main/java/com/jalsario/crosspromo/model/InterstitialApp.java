package com.jalsario.crosspromo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One package's interstitial slot: the ids of the apps it may promote and how often, as a
 * percentage from 0 (never) to 100 (always).
 */
public class InterstitialApp {

    /**
     * A missing "frequency" key leaves 0, which means never.
     */
    @SerializedName("frequency") private int frequency;
    /**
     * Null when the JSON has no "apps" key.
     */
    @SerializedName("apps") private List<String> apps;

    public List<String> getApps() {
        return apps;
    }

    public int getFrequency() {
        return frequency;
    }
}
