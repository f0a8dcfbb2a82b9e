package com.google.android.play.core.missingsplits;

/**
 * Stand-in for Play Core's missing-splits check (play core 1.x, not served by the registry): the
 * app is installed whole here, so no split is ever missing.
 */
public interface MissingSplitsManager {
    /** True when required splits are missing and the app was disabled; never here. */
    boolean disableAppIfMissingRequiredSplits();
}
