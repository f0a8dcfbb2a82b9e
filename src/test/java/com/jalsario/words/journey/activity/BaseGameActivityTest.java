package com.jalsario.words.journey.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.dialog.DialogShop;
import com.jalsario.words.journey.game.Wheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseGameActivityTest {

    /**
     * Mark i's word count and gem count sit at the same index in both arrays.
     */
    private static final int[] MARK_WORDS = {R.id.bonus1Words, R.id.bonus2Words, R.id.bonus3Words, R.id.bonus4Words, R.id.bonus5Words};
    private static final int[] MARK_GEMS = {R.id.bonusGems1, R.id.bonusGems2, R.id.bonusGems3, R.id.bonusGems4, R.id.bonusGems5};
    /**
     * Listed words that are no answers, taken in order as bonus words.
     */
    private static final String[] LISTED_WORDS = "ad,age,aged,aim,air,ale,all,an,and,anger,ant,ante,any".split(",");

    @Before
    public void setUp() {
        Host.install();
    }

    /** A listed word that is no answer flies to the counter, lights the bar's first mark and pays with the win. */
    @Test
    public void bonusWordFillsTheBarAndPaysGemsWithTheWin() {
        View view = Wheel.open(7);
        Activity game = (Activity) view.getContext();
        Wheel.swipe(view, "ONE");
        Wheel.swipe(view, "ONE"); // an answer found again is no bonus word
        Wheel.swipe(view, "MEN");
        assertEquals("MEN", Host.text(game, R.id.popupWord));
        // 1500 ms of looper clock lets the popup word fly to the counter.
        Host.pass(1500);

        assertEquals("1", Host.text(game, R.id.bonusWordsCounter));
        assertEquals(View.VISIBLE, game.findViewById(R.id.bonusWordsRoot).getVisibility());
        assertEquals(1f, game.findViewById(R.id.bonus1Words).getAlpha(), 0f);
        // Marks not yet reached stay at half alpha.
        assertEquals(0.5f, game.findViewById(R.id.bonus2Words).getAlpha(), 0f);
        Wheel.swipe(view, "LEMON");
        Wheel.swipe(view, "MELON");
        Wheel.win();
        // The first win in the second block pays 3 gems, the bonus word 2 more.
        assertEquals(205, GameManager.getInstance().getUser().getGems());
    }

    /** The thirteenth bonus word lights the last mark and fills the toolbar; the next one starts the round bar over. */
    @Test
    public void thirteenthBonusWordReachesTheLastMark() {
        View view = Wheel.open(7);
        Activity game = (Activity) view.getContext();
        for (int w = 0; w < 12; w++) {
            String word = LISTED_WORDS[w];
            // Twelve checks plus MEN make the counter 13, so each listed word that is checked
            // counts as found.
            Host.idleUntil(() -> WordDictionary.checkWord(word) != 3);
        }
        Wheel.swipe(view, "MEN");
        Host.pass(1500);
        assertEquals("13", Host.text(game, R.id.bonusWordsCounter));
        assertEquals(1f, game.findViewById(R.id.bonus5Words).getAlpha(), 0f);
        // The thirteenth word fills the toolbar bar to 100.
        assertEquals(100, ((ProgressBar) game.findViewById(R.id.bonusProgressBar)).getProgress());
        Wheel.swipe(view, "MOLE");
        Host.pass(1500);
        assertEquals("14", Host.text(game, R.id.bonusWordsCounter));
        assertEquals(14, ((ProgressBar) game.findViewById(R.id.bonusWordsProgress)).getProgress());
    }

    /** With a hint in stock and 50 gems, a hint takes the stock first, then 50 gems, then none: the shop opens. */
    @Test
    public void hintTakesAStockHintBeforeGemsAndNoneWhenShort() {
        GameManager.getInstance().addHints(1);
        // One hint in stock and 200 − 150 = 50 gems.
        GameManager.getInstance().addGems(-150);
        View view = Wheel.open(1);
        Activity game = (Activity) view.getContext();
        View hint = game.findViewById(R.id.hintBtn);

        // The first hint takes the stock and leaves the gems alone. After that the price shows.
        Host.tap(hint);
        assertEquals("50", Host.text(game, R.id.gemsCount));
        assertEquals(View.VISIBLE, game.findViewById(R.id.hintPrice).getVisibility());
        Host.tap(hint);
        assertEquals("0", Host.text(game, R.id.gemsCount));
        // With 0 gems the hint opens the shop instead of changing the board or the gems.
        Host.tap(hint);
        assertEquals(2, new Wheel(view).board.size());
        assertEquals(0, GameManager.getInstance().getUser().getGems());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
    }

    /** Each mark on the bonus bar pays the gems it shows; a word short of the last mark pays the one before. */
    @Test
    public void bonusGemsPayTheMarksShownOnTheBar() {
        // The first and last levels of blocks 1 to 3. A first win pays 2, 3 or 4 gems by block.
        int[] levels = {1, 7, 13, 6, 12, 18};
        int[] firstWinGems = {2, 3, 4, 2, 3, 4};
        for (int i = 0; i < levels.length; i++) {
            View view = Wheel.open(levels[i]);
            BaseGameActivity game = (BaseGameActivity) view.getContext();
            // Rounds 0 to 4 reach mark i exactly. The last round stops one word short of mark 5,
            // so it should pay mark 4.
            int words = i < 5 ? number(game, MARK_WORDS[i]) : number(game, MARK_WORDS[4]) - 1;
            int pay = number(game, MARK_GEMS[i < 5 ? i : 3]);
            for (int w = 0; w < words; w++) {
                String word = LISTED_WORDS[w];
                // The word list loads in the background; until then every word is unknown.
                Host.idleUntil(() -> WordDictionary.checkWord(word) != 3);
            }
            int gems = GameManager.getInstance().getUser().getGems();
            // Finishes the level directly, bypassing the win animation.
            game.onLevelFinished();
            assertEquals(words + " bonus words", firstWinGems[i] + pay, GameManager.getInstance().getUser().getGems() - gems);
        }
    }

    private static int number(Activity activity, int id) {
        return Integer.parseInt(Host.text(activity, id));
    }
}
