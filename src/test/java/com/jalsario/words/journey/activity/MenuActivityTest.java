/*
 * Launches MenuActivity from the package's launcher intent and checks what its buttons open.
 * openMenu waits until the play button is fully opaque, which the tests use as the sign that
 * levels have loaded. tapForDialog taps a button and returns the newest dialog only if it has the
 * expected type and is showing. storePageOpened reduces the next started intent to its action and
 * data. Sound state is read from SoundManager's static fields through reflection.
 */
package com.jalsario.words.journey.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.dialog.DialogPromoGames;
import com.jalsario.words.journey.dialog.DialogRateUs;
import com.jalsario.words.journey.dialog.DialogSettings;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.receiver.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu from its launcher intent and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    private MenuActivity launchMenu() {
        return Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private MenuActivity openMenu() {
        MenuActivity menu = launchMenu();
        // Unlike Host.launchMenu, this waits only for the play button and not for the cross-promo
        // catalogue.
        assertTrue(Host.idleUntil(() -> menu.findViewById(R.id.menuPlay) != null
                && menu.findViewById(R.id.menuPlay).getAlpha() == 1f));
        return menu;
    }

    private static <T extends Dialog> T tapForDialog(MenuActivity menu, int buttonId, Class<T> type) {
        // Host.tap idles the looper after the click, so the dialog the click posts is already
        // shown when the latest dialog is read.
        Host.tap(menu.findViewById(buttonId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    private static String storePageOpened(MenuActivity menu) {
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Returns null when nothing was started, which the tests assert for taps that must not
        // leave the app.
        return next == null ? null : next.getAction() + " " + next.getData();
    }

    /**
     * field.get(null) reads a static field; setAccessible lets reflection read it whatever its
     * access modifier.
     */
    private static Object soundManagerField(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = SoundManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void playUnlocksOnceLevelsLoad() {
        List<Runnable> loads = new ArrayList<>();
        // The overridden executor collects the level loads without running them, so the menu stays
        // not ready until the test runs the collected tasks itself.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MenuActivity menu = launchMenu();
        assertTrue(Host.idleUntil(() -> menu.findViewById(R.id.menuPlay) != null));
        View play = menu.findViewById(R.id.menuPlay);
        assertTrue(play.isShown());

        Host.tap(play);
        // A tap before the levels load only shows the not-ready toast and starts no activity.
        assertEquals(app.getString(R.string.levels_not_ready_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        loads.forEach(Runnable::run);
        assertTrue(Host.idleUntil(() -> play.getAlpha() == 1f));
        Host.tap(play);
        assertEquals(MapActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Once loaded, Play starts MapActivity and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void statsShowTheProgressPercent() {
        // one of 18 levels done: (sqrt(1) + 15) / (sqrt(18) + 15) = 83.1 %
        GameManager.getInstance().completeLevel(1, 1, 1, 1, 0);
        MenuActivity menu = openMenu();
        TextView statsText = menu.findViewById(R.id.menuStatsText);
        assertTrue(statsText.isShown());
        assertEquals("83.1%", statsText.getText().toString());

        DialogStats stats = tapForDialog(menu, R.id.menuStatsBtn, DialogStats.class);
        assertEquals("You have seen 83.1% of the world!",
                ((TextView) stats.findViewById(R.id.statsText)).getText().toString());
        Host.tap(stats.findViewById(R.id.statsOkBtn));
        assertFalse(stats.isShowing());
    }

    @Test
    public void settingsToggleMusicSoundAndNotifications() throws Exception {
        MenuActivity menu = openMenu();
        // All settings start on, so music is already playing once the menu is ready.
        assertTrue(Host.musicPlaying());
        DialogSettings settings = tapForDialog(menu, R.id.menuSettings, DialogSettings.class);
        CheckBox music = settings.findViewById(R.id.settingsMusicCheckBox);
        CheckBox sound = settings.findViewById(R.id.settingsSoundCheckBox);
        CheckBox notifications = settings.findViewById(R.id.settingsNotificationsCheckBox);
        assertTrue(music.isChecked() && sound.isChecked() && notifications.isChecked());

        Host.tap(music);
        assertFalse(Host.musicPlaying());
        SoundPool effects = (SoundPool) soundManagerField("soundPool");
        // Turning music off still plays the tap sound, because sound effects are on at that point.
        assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.tap));
        Host.tap(sound);
        // The record of played sounds is cleared after sound is turned off, so the check below
        // sees only the notifications tap, which must be silent.
        shadowOf(effects).clearPlayed();
        Host.tap(notifications);
        assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.tap));

        // the settings stay after the dialog and the screen close
        menu.finish();
        // A new menu and dialog show the unchecked boxes, so the settings are kept outside the
        // screen and the dialog.
        settings = tapForDialog(openMenu(), R.id.menuSettings, DialogSettings.class);
        assertFalse(Host.musicPlaying());
        assertFalse(((CheckBox) settings.findViewById(R.id.settingsMusicCheckBox)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.settingsSoundCheckBox)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.settingsNotificationsCheckBox)).isChecked());
        // a return notification that falls due now posts nothing
        app.sendBroadcast(new Intent(app, NotificationReceiver.class).putExtra(NotificationReceiver.notificationIdExtra, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Notifications are off, so the receiver posts nothing.
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().isEmpty());

        // Checking music again restarts the music at once, without reopening the screen.
        Host.tap(settings.findViewById(R.id.settingsMusicCheckBox));
        assertTrue(Host.musicPlaying());
    }

    @Test
    public void rateUsOpensTheStorePageForFourOrFiveStarsAndNotNowComesInLate() {
        MenuActivity menu = openMenu();
        DialogRateUs rate = tapForDialog(menu, R.id.menuRate, DialogRateUs.class);
        Host.tap(rate.findViewById(R.id.star3));
        // Tapping the third star selects it but not the fourth; after 800 ms the dialog closes,
        // and below four stars no store page opens.
        assertTrue(rate.findViewById(R.id.star3).isSelected() && !rate.findViewById(R.id.star4).isSelected());
        Host.pass(800);
        assertFalse(rate.isShowing());
        assertNull(storePageOpened(menu));

        rate = tapForDialog(menu, R.id.menuRate, DialogRateUs.class);
        View notNow = rate.findViewById(R.id.rateCloseBtn);
        // The not-now button starts at scale 0 and reaches full size by 3600 ms on the looper
        // clock.
        assertEquals(0f, notNow.getScaleX(), 0f);
        Host.pass(3600);
        assertEquals(1f, notNow.getScaleX(), 0f);
        Host.tap(notNow);
        assertFalse(rate.isShowing());
        assertNull(storePageOpened(menu));

        rate = tapForDialog(menu, R.id.menuRate, DialogRateUs.class);
        // Five stars close the dialog after the same delay and open the app's market page with a
        // referrer.
        Host.tap(rate.findViewById(R.id.star5));
        Host.pass(800);
        assertFalse(rate.isShowing());
        assertEquals("android.intent.action.VIEW market://details?id=com.jalsario.words.journey"
                + "&referrer=utm_source%WordJourney", storePageOpened(menu));
    }

    @Test
    public void promoGamesOpenTheirStorePages() {
        MenuActivity menu = openMenu();
        DialogPromoGames promo = tapForDialog(menu, R.id.menuPromo, DialogPromoGames.class);
        RecyclerView games = promo.findViewById(R.id.promoGamesRecyclerView);
        // getChildCount counts only laid-out rows, so all three promoted games are on screen;
        // tapping the second opens its store page.
        assertEquals(3, games.getChildCount());
        Host.tap(games.getChildAt(1));
        assertEquals("android.intent.action.VIEW market://details?id=com.jalsario.jigsaw.puzzle"
                + "&referrer=utm_source%WordJourney", storePageOpened(menu));
    }
}
