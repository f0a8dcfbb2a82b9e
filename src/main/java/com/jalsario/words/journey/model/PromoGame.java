/*
 * Pairs a package name string with a background id. Both fields are final and set once in the
 * constructor.
 */
package com.jalsario.words.journey.model;

public class PromoGame {

    private final String packageName;
    private final int backgroundResId;

    public PromoGame(String packageName, int backgroundResId) {
        this.packageName = packageName;
        this.backgroundResId = backgroundResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public String getPackageName() {
        return packageName;
    }
}
