package com.jalsario.words.journey;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.words.journey.activity.MapActivity;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.squareup.picasso.PicassoProvider;

import butterknife.internal.DebouncingOnClickListener;

import localserver.LocalServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device around the app provides under Robolectric: the stand-in servers (started once per
 * JVM, before any app class reads their base URLs), the manifest's content provider (which Robolectric
 * does not create by itself), a media player that plays any sound, and the Play Store's billing
 * service, handed to the intent Checkout binds to. Also the looper driving and the small player
 * actions that the start and the tests share.
 */
public final class Host {

    private static LocalServers servers;

    private Host() {
    }

    /** Before any app class reads a base URL; FreshProcess calls it ahead of each test's App. */
    static synchronized void startServers() throws IOException {
        // Guarded and synchronized so the servers start only once per JVM.
        if (servers == null) {
            servers = LocalServers.start();
        }
    }

    public static InAppBillingServiceStandIn install() {
        // ButterKnife turns clicks back on in a main-looper task, which is lost when a test ends
        // right after a click; a new process starts with clicks on.
        try {
            // The field name must match ButterKnife's private static field. If it is renamed, the
            // reflection throws and install fails.
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The authority must match the provider's authority in the manifest: the package name plus
        // ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // Every sound lasts an hour, so looping music does not flood the looper with restarts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // A phone's media volume is never 0 of 15, where Robolectric starts it.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        InAppBillingServiceStandIn billing = new InAppBillingServiceStandIn();
        // Both the action and the package must match what Checkout binds with, or no service is
        // bound.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // Returned so that tests can queue purchases before the app asks for its inventory.
        return billing;
    }

    /** Runs the main looper, letting background threads (loaders, servers) answer, until done. */
    public static boolean idleUntil(BooleanSupplier done) {
        // At most 500 rounds of 20 ms, about 10 s. The looper is idled before each check so posted
        // work counts, and a timeout returns false rather than throwing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep lets background threads run and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Idles the main looper for about the given time, for work that signals nothing. */
    public static void idleFor(long millis) {
        // This is the wall clock, unlike pass, which moves only the looper's clock.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Lets the given time pass on the main looper's clock, running its animations and delayed work. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets 100 ms of the main looper's clock pass each step, until done or the steps run out. */
    public static boolean passUntil(BooleanSupplier done, int steps) {
        // done is checked before each step, so a condition already met costs nothing. The result
        // is the final check.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            pass(100);
            // Real time between steps for background threads to answer.
            idleFor(20);
        }
        return done.getAsBoolean();
    }

    /** A player's tap: the click, then the frame after it (ButterKnife takes one click a frame). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean musicPlaying() throws ReflectiveOperationException {
        Field field = SoundManager.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        // The field is static, hence get(null). It is null before any music has started.
        MediaPlayer player = (MediaPlayer) field.get(null);
        return player != null && player.isPlaying();
    }

    /** The data of a store purchase of this app, as the billing service signs it. */
    public static String purchaseData(String sku, String token) throws JSONException {
        // In the Play billing API, purchaseState 0 is a completed purchase. packageName is the
        // app's own.
        return new JSONObject().put("productId", sku).put("purchaseTime", 1L).put("purchaseState", 0)
                .put("purchaseToken", token).put("packageName", "com.jalsario.words.journey").toString();
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent needs an explicit component. Without one, getComponent returns null and
            // this throws.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work that startup posted before the activity is handed back.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the menu as the launcher does and waits for its levels and the promo catalogue. */
    public static <T extends Activity> T launchMenu() {
        Application app = RuntimeEnvironment.getApplication();
        T menu = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Alpha 1 on Play is what Start reports as unlocked. The promo catalogue must be ready
        // too.
        if (!idleUntil(() -> menu.findViewById(R.id.menuPlay) != null
                && menu.findViewById(R.id.menuPlay).getAlpha() == 1f && CrossPromoManager.get().isReady())) {
            throw new IllegalStateException("The menu did not get ready");
        }
        return menu;
    }

    /** Launches the activity that the given activity started last. */
    public static <T extends Activity> T launchNext(Activity from) {
        // getNextStartedActivity consumes the intent, so calling it twice launches nothing the
        // second time.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Opens a level's game from the map, through the game's own navigation. */
    public static <T extends Activity> T openLevel(int levelNumber) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Level numbers start at 1 and the list at 0.
        GameNavigator.startLevel(map, GameManager.getInstance().getMapLevels().get(levelNumber - 1));
        return launchNext(map);
    }
}
