package com.jalsario.words.journey.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.activity.InterstitialAdPromoActivity;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.dialog.DialogWin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cross-promo interstitial in play: a level end counts down the Remote Config ad interval
 * (4 level ends before block 3) and, when it runs out, shows the promoted app before the win dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoInterstitialTest {

    private BaseGameActivity game;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.launchMenu();
    }

    @Test
    @Config(instrumentedPackages = "com.jalsario.crosspromo.activity")
    public void lastLevelEndOfTheIntervalShowsThePromotedAppThenTheWinDialog() {
        // Three level ends of the interval of 4 have passed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("count_before_ads", 1).apply();
        // With 1 level end left in the interval, this one runs it out.
        endLevelOne();
        IntentForResult adStart = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(InterstitialAdPromoActivity.class.getName(), adStart.intent.getComponent().getClassName());
        // The win dialog is held back while the ad is open.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof DialogWin));

        // Frames 100 ms apart and the ad's clock on the looper's: every countdown tick takes 100 ms.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        // The frame delay is set before the ad starts, so its countdown runs on 100 ms frames from
        // the first tick.
        Activity ad = Host.launch(adStart.intent);
        String title = ((TextView) ad.findViewById(R.id.promoAppTitle)).getText().toString();
        assertTrue(title, title.equals("Letter Garden") || title.equals("Tile Harbor") || title.equals("Word Meadow"));
        TextView counter = ad.findViewById(R.id.counterTextView);
        assertTrue(Host.passUntil(() -> counter.getText().length() > 0, 5));
        assertEquals(View.GONE, ad.findViewById(R.id.closeBtn).getVisibility());
        // While the close button is gone, tapping its area does not close the ad.
        Host.tap(ad.findViewById(R.id.closeClickArea));
        assertTrue(!ad.isFinishing());

        Host.pass(6000); // 60 ticks bring the countdown to exactly 0
        assertTrue(Host.passUntil(() -> ad.findViewById(R.id.closeBtn).getVisibility() == View.VISIBLE, 20));
        Host.tap(ad.findViewById(R.id.promoAppInstallBtn));
        Intent store = shadowOf(ad).getNextStartedActivity();
        // The store link is built from the title, lowercased without spaces: "Tile Harbor" gives
        // com.example.promo.tileharbor. The referrer after "&" is left out of the comparison.
        assertEquals("market://details?id=com.example.promo." + title.toLowerCase().replace(" ", ""),
                store.getData().toString().split("&")[0]);
        Host.tap(ad.findViewById(R.id.closeClickArea));
        assertTrue(ad.isFinishing());
        // The ad's result is not delivered on its own here. It is handed to the game by hand, and
        // idling the looper lets the win dialog follow.
        shadowOf(game).receiveResult(adStart.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWin);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void levelEndBeforeTheIntervalRunsOutGoesStraightToTheWinDialog() {
        endLevelOne();

        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWin);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One level end of the interval of 4 leaves 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("count_before_ads", 0));
    }

    /**
     * Opens level 1, waits for its promo ad, ends the level as the game view does once every word
     * is found, and closes the stats dialog that the first level end brings.
     */
    private void endLevelOne() {
        game = Host.openLevel(1);
        // Waits for the interstitial to be loaded too, so that a level end which runs out the
        // counter has an ad to show.
        assertTrue(Host.idleUntil(() -> game.findViewById(R.id.gemsCount) != null
                && CrossPromoManager.get().isInterstitialLoaded()));
        game.onLevelFinished();
        assertTrue(Host.passUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogStats, 10));
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.statsOkBtn));
    }

}
