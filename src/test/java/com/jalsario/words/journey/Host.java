package com.jalsario.words.journey;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingServiceStandIn;

import com.squareup.picasso.PicassoProvider;

import localserver.LocalServers;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device around the app provides under Robolectric: the stand-in servers (started once per
 * JVM, before the code reads their base URLs), the manifest's content provider (which Robolectric
 * does not create by itself), a media player that plays any sound, and the Play Store's billing
 * service, handed to the intent Checkout binds to.
 */
public final class Host {

    private static LocalServers servers;

    private Host() {
    }

    public static synchronized void startServers() throws IOException {
        if (servers == null) {
            servers = LocalServers.start();
        }
    }

    public static InAppBillingServiceStandIn install(Application app) {
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        InAppBillingServiceStandIn billing = new InAppBillingServiceStandIn();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return billing;
    }
}
