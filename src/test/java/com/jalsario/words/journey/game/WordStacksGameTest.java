package com.jalsario.words.journey.game;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.database.AppDatabase;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.dialog.DialogWin;
import com.jalsario.words.journey.game.view.WordStackView;
import com.jalsario.words.journey.model.word_stacks.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word stack games (types 5 and 2) played through their letter stacks to the win dialog. */
@RunWith(RobolectricTestRunner.class)
public class WordStacksGameTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void wordStacksLevelIsPlayedThroughTheStacksToTheWinDialog() {
        WordStacksGameActivity game = openShown(5);
        assertEquals("Pets", ((TextView) game.findViewById(R.id.task)).getText().toString());

        DialogWin win = playToWin(game, GameManager.getInstance().getWordsLevel(5).getWords());

        assertEquals("Level 5 complete!", ((TextView) win.findViewById(R.id.winLevelText)).getText().toString());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().getByLevelNumber(5).getStars());
        // The same 202 as a level won with no shuffle, less the gems the shuffles cost.
        assertEquals(202 - shuffleCost, GameManager.getInstance().getUser().getGems());
    }

    @Test
    public void pictureLevelShowsItsPictureZoomsAndIsPlayedToTheWinDialog() {
        PictureWordStacksGameActivity game = openShown(2);
        ImageView image = game.findViewById(R.id.image);
        assertTrue(passUntil(() -> image.getDrawable() != null));

        image.performClick();
        View dim = game.findViewById(R.id.dim);
        // While zoomed, the picture is at 2.8x, does not take clicks, and sits under the dim
        // layer.
        assertTrue(passUntil(() -> image.getScaleX() == 2.8f && !image.isClickable()));
        assertEquals(View.VISIBLE, dim.getVisibility());
        dim.performClick();
        assertTrue(passUntil(() -> image.getScaleX() == 1f && image.isClickable()));
        assertEquals(View.INVISIBLE, dim.getVisibility());

        DialogWin win = playToWin(game, GameManager.getInstance().getPictureWordStacksLevel(2).getWords());

        assertEquals("Level 2 complete!", ((TextView) win.findViewById(R.id.winLevelText)).getText().toString());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().getByLevelNumber(2).getStars());
    }

    /**
     * Hints reveal a word letter by letter and take it; the letters above it fall, and the hand's
     * path to the next word then ends on that word's last letter where it now lies (from the
     * next frame the hand rests at its path's end here, where animations jump to their end). The
     * level is played again, as by a new player, until that letter has fallen at least once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterAHintedWordTheHandPointsAtTheNextWordWhereItNowLies() {
        // Enough for the most hints the loops can use: 10 plays × 40 hints.
        GameManager.getInstance().addHints(400);
        boolean fallen = false;
        // The letters are placed at random, so a fall may need several plays.
        for (int play = 0; play < 10 && !fallen; play++) {
            // A new player, to whom the hand shows the way.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .remove("tutorial_shown_5").apply();
            WordStacksGameActivity game = openShown(5);
            ViewGroup container = game.findViewById(R.id.gameContainer);
            assertTrue(passUntil(() -> container.getChildCount() > 0));
            WordStackView board = (WordStackView) container.getChildAt(0);
            // Makes passUntil draw this board.
            drawn = board;
            View hand = game.findViewById(R.id.tutorialHand);
            passFor(1000);
            for (int hint = 0; hint < 40 && !letters(board).isEmpty(); hint++) {
                passFor(300);
                Map<Cell, String> before = letters(board);
                Host.tap(game.findViewById(R.id.hintBtn));
                Host.pass(20);
                Map<Cell, String> after = letters(board);
                // Only when a word was taken and others remain, so that the hand has a next word
                // to point at.
                if (after.size() < before.size() && !after.isEmpty()) {
                    Cell last = null;
                    for (List<Cell> column : grid(board)) {
                        for (Cell cell : column) {
                            // The hand's lower left corner is the point tested. The last cell
                            // containing it is kept.
                            if (cell.getRect().contains(hand.getX(), hand.getY() + hand.getHeight())) {
                                last = cell;
                            }
                        }
                    }
                    // The cell under the hand must hold the last letter of a word.
                    assertTrue(last != null && last.getWord() != null && last.getPosition() == last.getWord().length() - 1);
                    // The cell held something else before the hint: the letter has fallen into it.
                    fallen |= !after.get(last).equals(before.get(last));
                }
            }
        }
        assertTrue(fallen);
    }

    /** Each cell holding a letter, with its word and the letter's place in it. */
    private static Map<Cell, String> letters(WordStackView board) {
        Map<Cell, String> letters = new HashMap<>();
        for (List<Cell> column : grid(board)) {
            for (Cell cell : column) {
                if (cell.getWord() != null) {
                    // The word and the letter's place in it, e.g. "CAT2", tell whether a cell's
                    // content changed.
                    letters.put(cell, cell.getWord() + cell.getPosition());
                }
            }
        }
        return letters;
    }

    /** Opens the level from the map and waits for its screen. */
    public static <T extends Activity> T openShown(int levelNumber) {
        // These static fields outlive a test, so each opened level starts them afresh.
        drawn = null;
        shuffleCost = 0;
        T game = Host.openLevel(levelNumber);
        assertTrue(passUntil(() -> game.findViewById(R.id.gameContainer) != null));
        return game;
    }

    /** Gems paid for shuffles since the level opened. */
    public static int shuffleCost;

    /**
     * Swipes each word along its own letters on the stacks, shuffling as a player does when none
     * lies straight, then passes the stats dialog.
     */
    public static DialogWin playToWin(Activity game, List<String> words) {
        ViewGroup container = game.findViewById(R.id.gameContainer);
        assertTrue(passUntil(() -> container.getChildCount() > 0));
        WordStackView board = (WordStackView) container.getChildAt(0);
        drawn = board;
        List<String> left = new ArrayList<>(words);
        for (int attempt = 0; attempt < 60 && !left.isEmpty(); attempt++) {
            passFor(300);
            boolean straight = false;
            // A copy, since left loses words inside the loop.
            for (String word : new ArrayList<>(left)) {
                Cell[] ends = findInLine(grid(board), word);
                // Counts a word lying straight even if its swipe fails. Only a round with none
                // straight shuffles.
                straight |= ends != null;
                if (ends != null && swipe(board, ends[0], ends[1], word)) {
                    left.remove(word);
                }
            }
            if (!straight) {
                int gems = GameManager.getInstance().getUser().getGems();
                Host.tap(game.findViewById(R.id.shuffleBtn));
                // The gems the shuffle took; 0 if it was free.
                shuffleCost += gems - GameManager.getInstance().getUser().getGems();
            }
        }
        assertTrue("words left " + left, left.isEmpty());
        // Unlike the grid games, a stats dialog is always expected before the win here.
        assertTrue(passUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogStats));
        ShadowDialog.getLatestDialog().findViewById(R.id.statsOkBtn).performClick();
        assertTrue(passUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin
                && ShadowDialog.getLatestDialog().isShowing()));
        return (DialogWin) ShadowDialog.getLatestDialog();
    }

    /**
     * The stack view lays out its letters, starts them and ends their moves in its draws; the
     * display draws it each frame, Robolectric does not, so passUntil does.
     */
    private static View drawn;

    /**
     * Lets time pass, on the main looper's clock (for posted and delayed work) and on the wall
     * clock (the stack view times its effects by it), until done.
     */
    public static boolean passUntil(BooleanSupplier done) {
        return Host.idleUntil(() -> {
            Host.pass(20);
            if (drawn != null) {
                // A canvas with no bitmap, only to run the view's draw.
                drawn.draw(new Canvas());
            }
            return done.getAsBoolean();
        });
    }

    private static void passFor(long millis) {
        // Wall clock, not the looper's, since the stack view times its effects by it.
        long end = System.currentTimeMillis() + millis;
        passUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * The first and last of the word's own cells when they read it straight down or across the
     * stacks, either way; letters of other words that spell it are left alone.
     */
    private static Cell[] findInLine(List<List<Cell>> grid, String word) {
        // Lines are the columns, then the rows. Each row takes index y from every column, so every
        // column needs at least as many cells as the first.
        List<List<Cell>> lines = new ArrayList<>(grid);
        for (int y = 0; y < grid.get(0).size(); y++) {
            List<Cell> across = new ArrayList<>();
            for (List<Cell> column : grid) {
                across.add(column.get(y));
            }
            lines.add(across);
        }
        String reversed = new StringBuilder(word).reverse().toString();
        for (List<Cell> line : lines) {
            StringBuilder text = new StringBuilder();
            for (Cell cell : line) {
                // Cells of other words become spaces, so only the word's own cells can match. An
                // index in text is one in line only while each cell adds one character.
                text.append(word.equals(cell.getWord()) ? cell.getLetter() : " ");
            }
            int at = text.indexOf(word);
            if (at >= 0) {
                return new Cell[]{line.get(at), line.get(at + word.length() - 1)};
            }
            at = text.indexOf(reversed);
            if (at >= 0) {
                // Read backwards, the first letter lies at the far end: "CAT" found as "TAC" at 2
                // starts at 4 and ends at 2.
                return new Cell[]{line.get(at + word.length() - 1), line.get(at)};
            }
        }
        return null;
    }

    /** A finger drawn from one cell's centre to another's; true when the word left the stacks. */
    private static boolean swipe(View board, Cell from, Cell to, String word) {
        long time = SystemClock.uptimeMillis();
        float x0 = from.getRect().centerX();
        float y0 = from.getRect().centerY();
        float x1 = to.getRect().centerX();
        float y1 = to.getRect().centerY();
        board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A single move straight to the last cell, 50 ms after the touch, then the lift 50 ms
        // later.
        board.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // The word has left only when no cell holds it any more.
        for (List<Cell> column : grid(board)) {
            for (Cell cell : column) {
                if (word.equals(cell.getWord())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The stacks as the view holds them (its letters are placed at random). */
    @SuppressWarnings("unchecked")
    private static List<List<Cell>> grid(View board) {
        try {
            Field field = WordStackView.class.getDeclaredField("grid");
            field.setAccessible(true);
            return (List<List<Cell>>) field.get(board);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
