package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads' initialization status (play-services-ads, not served by the
 * registry). The callers only pass it on.
 */
public interface InitializationStatus {
}
