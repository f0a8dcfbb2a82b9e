/*
 * Plays level 5 to a win with the helpers of WordStacksGameTest and checks the win dialog. The
 * first test checks that the gem-level bar fills, the counter reads 1/10, the user level bar and
 * gems won are shown, x2 stays hidden, and Next starts level 6 and finishes the game. The second
 * sets the passed-levels counter to 9 so this win is the tenth: the gift wheel replaces the
 * regular gift, its prize is one of the listed gem or hint amounts, x2 appears, a rewarded video
 * watched to its end doubles the shown gems and adds the won amount to the user once more, and
 * back opens the map.
 */
package com.jalsario.words.journey.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.MapActivity;
import com.jalsario.words.journey.common.WordTripStorage;
import com.jalsario.words.journey.database.model.User;
import com.jalsario.words.journey.game.WordTripGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import static com.jalsario.words.journey.game.WordStacksGameTest.openShown;
import static com.jalsario.words.journey.game.WordStacksGameTest.passUntil;
import static com.jalsario.words.journey.game.WordStacksGameTest.playToWin;
import static com.jalsario.words.journey.game.WordStacksGameTest.shuffleCost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The win dialog after a won level (level 5, a word stacks level): progress, gift wheel, buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogWinTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void showsTheLevelProgressAndNextOpensTheNextLevel() {
        Activity game = openShown(5);
        DialogWin win = playToWin(game, GameManager.getInstance().getWordsLevel(5).getWords());
        User user = GameManager.getInstance().getUser();

        ProgressBar gemLevels = win.findViewById(R.id.rewardProgress);
        assertTrue(passUntil(() -> gemLevels.getProgress() == 100));
        assertEquals("1/10", text(win, R.id.regularCounter));
        assertEquals(1, WordTripStorage.getPassedLevelsCounter());
        ProgressBar userLevel = win.findViewById(R.id.userProgressBar);
        // Points as a share of 19, by integer division: 5 points give 5 * 100 / 19 = 26.
        assertTrue(passUntil(() -> userLevel.getProgress() == user.getPoints() * 100 / 19));
        // Gems won on the level are the current gems plus what the shuffle spent, minus the
        // starting 200; for example, 215 gems after a shuffle costing 10 give "+25".
        assertEquals("+" + (user.getGems() + shuffleCost - 200), text(win, R.id.winGems));
        // A regular win offers no x2.
        assertEquals(View.GONE, win.findViewById(R.id.winX2Btn).getVisibility());

        View next = win.findViewById(R.id.winPlayBtn);
        assertTrue(passUntil(() -> next.getVisibility() == View.VISIBLE));
        next.performClick();

        // started passes over any other started activities to reach the game for level 6.
        assertEquals(6, started(game, WordTripGameActivity.class).getIntExtra("level_number_extra", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void everyTenthGemLevelSpinsTheGiftWheelThenX2DoublesTheGemsForAWatchedVideoAndBackOpensTheMap() {
        // Nine passed levels make this win the tenth, and the counter reads 10 afterwards.
        WordTripStorage.setPassedLevelsCounter(9);
        Host.launchMenu();
        Activity game = openShown(5);
        DialogWin win = playToWin(game, GameManager.getInstance().getWordsLevel(5).getWords());
        // Taken before the wheel spins; the gift is the difference to the user read after it.
        User before = GameManager.getInstance().getUser();
        int levelGems = before.getGems() + shuffleCost - 200;

        assertEquals(View.GONE, win.findViewById(R.id.regularGiftRoot).getVisibility());
        assertTrue(passUntil(() -> win.findViewById(R.id.winCasinoStartBtn) != null));
        win.findViewById(R.id.winCasinoStartBtn).performClick();
        View x2 = win.findViewById(R.id.winX2Btn);
        assertTrue(passUntil(() -> x2.getVisibility() == View.VISIBLE));

        User after = GameManager.getInstance().getUser();
        int gemsGift = after.getGems() - before.getGems();
        int hintsGift = after.getHints() - before.getHints();
        // The gift is either gems (3, 5, 10, 20 or 30) with no hints, or 1 to 3 hints with no
        // gems.
        assertTrue(gemsGift + " gems, " + hintsGift + " hints", hintsGift == 0
                ? Arrays.asList(3, 5, 10, 20, 30).contains(gemsGift)
                : gemsGift == 0 && Arrays.asList(1, 2, 3).contains(hintsGift));
        // The label adds the wheel's gems to the level's gems.
        int won = levelGems + gemsGift;
        assertEquals("+" + won, text(win, R.id.winGems));
        assertEquals(10, WordTripStorage.getPassedLevelsCounter());

        // x2 plays a rewarded video; watched to its end, it doubles the gems won
        x2.performClick();
        assertEquals(View.VISIBLE, win.findViewById(R.id.winLoadingRoot).getVisibility());
        // Waits for the ad to start; peek leaves the intent queued for the get on the next line.
        assertTrue(passUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null));
        IntentForResult adStart = shadowOf(game).getNextStartedActivityForResult();
        Activity ad = Host.launch(adStart.intent);
        TextView counter = ad.findViewById(R.id.counterTextView);
        assertTrue(Host.passUntil(() -> counter.getText().toString().equals("Reward earned!"), 200));
        Host.tap(ad.findViewById(R.id.closeBtn));
        shadowOf(game).receiveResult(adStart.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        // The label doubles, and the user's gems rise by the won amount once more.
        assertTrue(passUntil(() -> text(win, R.id.winGems).equals("+" + 2 * won)));
        assertEquals(after.getGems() + won, GameManager.getInstance().getUser().getGems());
        assertEquals(View.GONE, win.findViewById(R.id.winLoadingRoot).getVisibility());

        win.onBackPressed();
        assertNotNull(started(game, MapActivity.class));
        assertTrue(game.isFinishing());
    }

    /** The next activity of that kind that was started (others started before it are passed). */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Asserts the view exists, so a missing id fails as an assertion rather than a
     * NullPointerException.
     */
    private static String text(DialogWin win, int id) {
        TextView view = win.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
