/*
 * Serves as the application object: it keeps a static reference to itself, owns the in-app billing
 * object and offers a connectivity check. onCreate first lets the Play Core missing-splits check
 * stop start-up. Only when that check passes does it set the static instance, initialise remote
 * config and register the activity tracker. Because instance is set only in onCreate, getInstance
 * returns null before that point or when start-up stopped at the split check.
 */
package com.jalsario.words.journey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.jalsario.words.journey.purchases.PurchaseFilter;
import com.jalsario.words.journey.common.ActivityTracker;
import com.jalsario.words.journey.common.RemoteConfigManager;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PurchaseVerifier;

public class App extends androidx.multidex.MultiDexApplication {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    /**
     * Billing is built in a field initialiser with this as its context, so it exists as soon as
     * the Application object does. Its configuration supplies the public key string and a
     * PurchaseFilter as the purchase verifier.
     */
    private final Billing verifier = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmV6NotRsPAONSLvIuWSv8iV5SzOu33LtQr3M/K5mSeECFZXt/lQeoOGem2fsC5Ds6/hDdOPvL7WGprZ2GKyDEjiFjGQgni03TPa16iurPwi5SEod+QhjjJdNPjUaeT3+c3uMXI+shav7/mbLl7W5iZnKrC09l4zIMyso8lL6NKTJEGbLDMNo58VtIth+xjuZQnh96hHhtkf/EoDukMlV4qFNJVms70DMHMw8GNaFY3qM+J34+CWMOnJq8mmtBp3HSxl9PIE12KqHnzW9qGRy8K5rnI1TXDOiKqBQu36L5zOfpCg9vQkomIwgJJ+IiMeaBzxEmKccxOd0rYjIKhHlgwIDAQAB";
        }

        @Override
        public PurchaseVerifier getPurchaseVerifier() {
            // The filter is built from the same key string getPublicKey returns.
            return new PurchaseFilter(getPublicKey());
        }
    });

    public Billing getVerifier() {
        return verifier;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Below API 23 (Android 6.0) the NetworkInfo API is used. Only a connected Wi-Fi or
            // mobile network counts as online, so any other network type returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final NetworkInfo ni = cm.getActiveNetworkInfo();

                if (ni != null) {
                    return (ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE));
                }
            } else {
                // From API 23 on, the active network's capabilities are checked, and a cellular or
                // Wi-Fi transport counts as online.
                final Network n = cm.getActiveNetwork();

                if (n != null) {
                    final NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                    return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }
        // Reached when the connectivity service is missing or there is no active network.
        return false;
    }

    @Override
    public void onCreate() {
        // If required split APKs are missing, the Play Core helper disables the app and onCreate
        // returns before super.onCreate or any set-up runs.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            return;
        }
        super.onCreate();
        App.instance = this;
        RemoteConfigManager.init();
        ActivityTracker.register(this);
    }
}
