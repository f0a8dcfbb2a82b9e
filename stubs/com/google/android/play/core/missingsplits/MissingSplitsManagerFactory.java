package com.google.android.play.core.missingsplits;

import android.content.Context;

/**
 * Stand-in for Play Core's missing-splits factory (play core 1.x, not served by the registry):
 * gives a manager that reports nothing missing.
 */
public class MissingSplitsManagerFactory {

    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
