/*
 * Plays the letter-wheel level 1 through the Wheel helper, which draws the game view onto a
 * recording canvas to find where each letter lies and then sends touches between those places. The
 * first test swipes every word, resizing the window between swipes, and expects the win dialog,
 * three saved stars and the stored gem total. The second checks the hint and shuffle prices, that
 * a hint puts one letter on the board, and that a shuffle moves every wheel letter without costing
 * gems.
 */
package com.jalsario.words.journey.game;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.database.AppDatabase;
import com.jalsario.words.journey.dialog.DialogWin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CookieWordsGameTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void levelSwipedToItsEndIsWonAndSaved() {
        // Animations run at half speed, as the developer options' animator scale 2x sets them.
        ValueAnimator.setDurationScale(2f);
        View view = Wheel.open(1);
        Wheel.swipe(view, "STAR");
        // Lets the found word's animation finish before resize, which asserts that the board and
        // the wheel letters are the same before and after.
        Host.pass(800);
        // A smaller window keeps the found word on the board and the letters in their places.
        Wheel.resize(view, 560);
        for (String word : new String[]{"ART", "RAT"}) {
            Wheel.swipe(view, word);
        }
        Dialog win = Wheel.win();

        assertEquals(8, new Wheel(view).board.size());
        assertTrue(win instanceof DialogWin && win.isShowing());
        assertEquals("Level 1 complete!", ((TextView) win.findViewById(R.id.winLevelText)).getText().toString());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().getByLevelNumber(1).getStars());
        assertEquals(202, GameManager.getInstance().getUser().getGems());
    }

    @Test
    public void hintShowsALetterForFiftyGemsAndShuffleMovesTheWheelForFree() {
        View view = Wheel.open(1);
        Activity game = (Activity) view.getContext();
        assertEquals("50", Host.text(game, R.id.hintPrice));
        assertEquals("0", Host.text(game, R.id.shufflePrice));

        Host.tap(game.findViewById(R.id.hintBtn));
        assertEquals(1, new Wheel(view).board.size());
        // The hint costs its shown price of 50, so 150 left means the balance was 200 before the
        // tap.
        assertEquals("150", Host.text(game, R.id.gemsCount));

        Wheel before = new Wheel(view);
        Host.tap(game.findViewById(R.id.shuffleBtn));
        Host.pass(500);
        Wheel after = new Wheel(view);
        for (char letter : "STAR".toCharArray()) {
            // Each of the four wheel letters must be drawn somewhere new; one letter left where it
            // was fails the test.
            assertNotEquals(before.place(letter), after.place(letter));
        }
        // The shuffle's shown price is 0, so the balance stays at the 150 left after the hint.
        assertEquals(150, GameManager.getInstance().getUser().getGems());
    }

}
