package com.jalsario.words.journey.ads;

import android.app.Activity;

/**
 * A full-screen ad shown between game actions. The close listener runs when a shown ad closes;
 * after onDestroy nothing is told any more.
 */
public abstract class FullscreenAd {
    /**
     * Not final, because onDestroy clears it so late ad callbacks reach nobody.
     */
    private AdClosedListener closedListener;

    protected FullscreenAd(AdClosedListener closedListener) {
        this.closedListener = closedListener;
    }

    public abstract boolean isLoaded();

    public abstract void show(Activity activity);

    public void onDestroy() {
        closedListener = null;
    }

    /**
     * Subclasses call this when a shown ad ends; it does nothing after onDestroy.
     */
    protected void notifyClosed() {
        if (closedListener != null) {
            closedListener.onAdClosed();
        }
    }
}
