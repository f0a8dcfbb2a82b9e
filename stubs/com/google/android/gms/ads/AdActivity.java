package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for Google Mobile Ads' ad screen (play-services-ads, not served by the registry). Ads
 * never fill here, so nothing starts it; the app only tells it apart from its own screens.
 */
public class AdActivity extends Activity {
}
