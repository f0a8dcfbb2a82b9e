/*
 * Opens the current level from the map as a tap would and returns the text of the country greeting
 * shown over the game, or null when none appears. Between calls the test completes levels through
 * GameManager, so it checks a greeting on the first level of a block, none on the second, and a
 * new greeting once levels 2 to 6 are done and the next block begins.
 */
package com.jalsario.words.journey.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The greeting of a country, shown over the first game the player opens in its block. */
@RunWith(RobolectricTestRunner.class)
public class DialogCountryGreetingsTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /** Opens the current level from the map, as the player taps it, and returns the greetings shown there. */
    private static String greetingsInCurrentLevel() {
        MapActivity map = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        RecyclerView list = map.findViewById(R.id.mapRecyclerView);
        int current = GameManager.getInstance().getCompletedLevelsCount();
        // The level's adapter position is its index plus its block number plus one, so other rows
        // come before it; with 6 levels done the position is 6 plus the seventh level's block
        // number plus 1.
        current += GameManager.getInstance().getMapLevels().get(current).getBlockNumber() + 1;
        list.scrollToPosition(current);
        // Idling after the scroll lets the list bind the row; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(current).itemView.findViewById(R.id.levelBg).performClick();
        // Counted before the game starts, so a greeting is told apart from dialogs shown earlier.
        int dialogsBefore = ShadowDialog.getShownDialogs().size();
        Activity game = Host.launchNext(map);
        // Waits for the game's layout, which is in place before a greeting is looked for.
        assertTrue(Host.idleUntil(() -> game.findViewById(R.id.bonusWordsRoot) != null));
        if (ShadowDialog.getShownDialogs().size() == dialogsBefore) {
            return null;
        }
        Dialog greetings = ShadowDialog.getLatestDialog();
        assertTrue(greetings instanceof DialogCountryGreetings && greetings.isShowing());
        String title = ((TextView) greetings.findViewById(R.id.greetingsStripeTitle)).getText() + " "
                + ((TextView) greetings.findViewById(R.id.greetingsText)).getText();
        greetings.findViewById(R.id.greetingsCloseBtn).performClick();
        // Idling lets the dismissal take effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(greetings.isShowing());
        // The game is finished so the next call starts again from a fresh map.
        game.finish();
        return title;
    }

    @Test
    public void greetsOnceInEachNewBlock() {
        assertEquals("Welcome to France! " + RuntimeEnvironment.getApplication().getString(R.string.france_greetings),
                greetingsInCurrentLevel());
        // Level 1 is done and the current level stays in the same block, so no greeting follows.
        GameManager.getInstance().completeLevel(1, 1, 1, 1, 0);
        assertEquals(null, greetingsInCurrentLevel());
        // Completing levels 2 to 6 moves the current level into the next block.
        for (int n = 2; n <= 6; n++) {
            GameManager.getInstance().completeLevel(n, n, 1, 1, 0);
        }
        assertEquals("Welcome to India! " + RuntimeEnvironment.getApplication().getString(R.string.india_greetings),
                greetingsInCurrentLevel());
    }
}
