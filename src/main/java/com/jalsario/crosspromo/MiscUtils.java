/*
 * Helpers for the promo code: they build density-matched image URLs, locate the promo cache
 * folder, open an app's store page, and test whether a package is installed and enabled.
 */
package com.jalsario.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalsario.crosspromo.model.CrossPromoApp;

import java.io.File;

public class MiscUtils {
    private MiscUtils() {
    }

    /**
     * Joins base URL, images path, icon name, density bucket and ".webp"; e.g. icon "foo" at
     * bucket 2.0 gives BASE_URL + "images/foo.2.0.webp".
     */
    public static String getAppIconUrl(Context context, CrossPromoApp app) {
        String density = getImageDensity(context);

        return CrossPromoManager.BASE_URL + CrossPromoManager.CONTENT_PATH + app.getIcon() + "." + density + ".webp";
    }

    /**
     * Maps the screen density to one of five bucket labels by upper bounds; e.g. 0.75 gives "1.0",
     * 1.5 gives "1.5", 2.625 falls between 2.1 and 3.1 and gives "3.0", and 3.5 gives "4.0".
     */
    private static String getImageDensity(Context context) {
        String density;

        float d = context.getResources().getDisplayMetrics().density;
        if (d < 1.1f) {
            density = "1.0";
        } else if (d < 1.6f) {
            density = "1.5";
        } else if (d < 2.1f) {
            density = "2.0";
        } else if (d < 3.1f) {
            density = "3.0";
        } else {
            density = "4.0";
        }

        return density;
    }

    /**
     * Same URL shape as the icon, but built from the app's interstitial image name.
     */
    public static String getInterstitialUrl(Context context, CrossPromoApp app) {
        String density = getImageDensity(context);

        return CrossPromoManager.BASE_URL + CrossPromoManager.CONTENT_PATH + app.getIntImage() + "." + density + ".webp";
    }

    /**
     * Builds the path of the "promo" folder under the app's private files directory without
     * creating it.
     */
    public static File getTmpDir(Context context) {
        return new File(context.getFilesDir(), "promo");
    }

    /**
     * Tries the market: URI first and falls back to the web page when no activity handles it; if
     * neither resolves, it does nothing. NEW_TASK is set because the context may not be an
     * activity.
     */
    public static void goToPlayStore(Context context, CrossPromoApp app) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getAppPackage() + "&referrer=utm_source%3D" + app.getAppPackage()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getAppPackage() + "&referrer=utm_source%3D" + app.getAppPackage()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ignored) {

            }
        }
    }

    /**
     * An app that is present but disabled returns false, so it stays eligible for promotion.
     */
    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
