package com.jalsario.words.journey;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Each Robolectric test gets a new App, as a new process would, but the sandbox keeps the classes
 * it has loaded. Before the App is created, this clears the static state that a new process starts
 * without (singletons and their caches), so no test sees another's database, user or registrations.
 * The stand-in servers start first, as classes read their base URLs when they load.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /**
     * Each entry is "class#static field". A collection is emptied, and any other value becomes
     * null, so lazy getters such as MobileAdsLoader.getInstance build a new one.
     */
    private static final String[] STATIC_STATE = {
            "com.jalsario.words.journey.GameManager#instance",
            "com.jalsario.words.journey.database.AppDatabase#instance",
            "com.jalsario.words.journey.common.ActivityTracker#instance",
            "com.jalsario.words.journey.common.RemoteConfigManager#instance",
            "com.jalsario.words.journey.common.SoundManager#musicPlayer",
            "com.jalsario.words.journey.common.SoundManager#soundPool",
            "com.jalsario.words.journey.common.WordDictionary#dictionaryText",
            "com.jalsario.words.journey.common.WordDictionary#foundWords",
            "com.jalsario.words.journey.common.dictionary.DictionaryManager#instance",
            "com.jalsario.words.journey.ads.MobileAdsLoader#instance",
            "com.jalsario.crosspromo.CrossPromoManager#instance",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfig#instance",
            "com.google.firebase.analytics.FirebaseAnalytics#instance",
    };

    @Override
    public void onSetupApplicationState() {
        try {
            // Runs before Class.forName below can load any listed class for the first time,
            // because those classes read their base URLs when they load.
            Host.startServers();
            for (String entry : STATIC_STATE) {
                String[] parts = entry.split("#");
                // Class.forName runs the class's static initializers if this is its first load.
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                // Needed for private fields, such as MobileAdsLoader's instance.
                field.setAccessible(true);
                // A collection is emptied in place instead of being set to null.
                if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            // A listed class or field that cannot be found stops the setup, so no test runs with
            // state left from another.
            throw new IllegalStateException(e);
        }
    }
}
