package com.jalsario.words.journey.game;

import android.animation.ValueAnimator;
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

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordTripGameTest {

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void levelSwipedToItsEndIsWonAndSaved() {
        // Animations run at half speed, as the developer options' animator scale 2x sets them.
        ValueAnimator.setDurationScale(2f);
        // Opens level 6; the dialog text and the saved game below are checked under that number.
        View view = Wheel.open(6);
        // The answer "nOte" keeps its case: its upper-case letter lies on a coin tile.
        assertEquals(1, Collections.frequency(new Wheel(view).pictures, R.drawable.word_trip_empty_tile_coin));
        Wheel.swipe(view, "ONE");
        Host.pass(800);
        // A smaller window keeps the found word on the board and the letters in their places.
        Wheel.resize(view, 560);
        // With ONE, these eight swipes are expected to finish the level, so the win dialog is
        // looked up only after the last.
        for (String word : new String[]{"TON", "NET", "TEN", "NEST", "NOTE", "TONE", "STONE"}) {
            Wheel.swipe(view, word);
        }
        Dialog win = Wheel.win();

        assertEquals(29, new Wheel(view).board.size());
        assertTrue(win instanceof DialogWin && win.isShowing());
        assertEquals("Level 6 complete!", ((TextView) win.findViewById(R.id.winLevelText)).getText().toString());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().getByLevelNumber(6).getStars());
        assertEquals(202, GameManager.getInstance().getUser().getGems());
    }
}
