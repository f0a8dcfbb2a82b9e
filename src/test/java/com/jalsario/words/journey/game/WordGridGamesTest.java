/*
 * Opens levels 3 and 4 from the map, drives their game views with touch events at the centres of
 * the cells' drawn rects, and reads the views' private state (words, cells, foundWords, tiles,
 * loading) by reflection. Robolectric draws no frames by itself and the views lay out their grids
 * on draw, so drawScreen draws the whole window before and after each stretch of time that pass
 * lets go by. Every test must call open first, since it sets game and gameView, which the instance
 * helpers read.
 */
package com.jalsario.words.journey.game;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.dialog.DialogWin;
import com.jalsario.words.journey.dialog.DialogWordInfo;
import com.jalsario.words.journey.model.fill_words.FillWord;
import com.jalsario.words.journey.model.fill_words.FillWordGameCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two grid games (3 search fill words, 4 fill words) played through their views by swipes
 * over the drawn cells, and word info from a found word in the words list.
 */
@RunWith(RobolectricTestRunner.class)
public class WordGridGamesTest {

    /**
     * Set by open. All the instance helpers read them; touch, latest, tiles and field are static
     * and do not.
     */
    private Activity game;
    private View gameView;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void searchFillWordsLevelIsWonBySwipingEveryWord() throws Exception {
        open(3);
        playToWin(3);
    }

    @Test
    public void fillWordsLevelIsWonByTracingEveryWord() throws Exception {
        open(4);
        playToWin(4);
    }

    @Test
    public void tappingAFoundWordShowsItsDefinitions() throws Exception {
        open(4);
        // The first word still open; openWords returns a copy, so the swipe cannot change this
        // list.
        FillWord word = openWords().get(0);
        swipe(word.getCells());
        // Gives the list time to add the found word's tile before the tiles' bounds are read.
        pass(2000);
        View list = game.findViewById(R.id.wordsListView);
        RectF tile = null;
        for (WordTile t : tiles(list)) {
            if (t.getWord().equals(word.getWord())) {
                tile = t.getBounds();
            }
        }
        // Only a touch down is sent, so the list must react to it alone. If no tile matched the
        // word, tile is still null and this line throws.
        touch(list, MotionEvent.ACTION_DOWN, tile.centerX(), tile.centerY());
        // Waits for the info dialog and for its loading view to be gone, that is, for the
        // definitions to have loaded.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWordInfo
                && latest().findViewById(R.id.loading).getVisibility() == View.GONE));
        Dialog info = latest();
        assertEquals(word.getWord(), ((TextView) info.findViewById(R.id.wordText)).getText().toString());
        String html = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The loaded HTML must hold a numbered definition marker; the message shows the HTML when
        // it is missing.
        assertTrue(html, html.contains("1.("));
    }

    /**
     * Search rules: a cell off the swiped line is skipped, so the word still counts; the found word
     * swiped again and a swipe spelling no word count for nothing and sound wrong.
     */
    @Test
    public void searchCountsOnlyStraightSwipesOfOpenWords() throws Exception {
        open(3);
        List<FillWord> words = openWords();
        List<FillWordGameCell> first = words.get(0).getCells();
        // The step between the word's first two cells; for a word running right it is dx = 1, dy =
        // 0.
        int dx = first.get(1).getGridX() - first.get(0).getGridX();
        int dy = first.get(1).getGridY() - first.get(0).getGridY();
        // (-dy, dx) is that step turned a quarter circle, so the stray cell lies off the word's
        // line: for dx = 1, dy = 0 it is one row away from the second cell.
        swipe(withStray(first, 1, -dy, dx));
        pass(2000);
        assertTrue(foundInList().contains(words.get(0).getWord()));
        // soundPool is a static field of SoundManager, so it is read with a null owner.
        ShadowSoundPool sounds = shadowOf((SoundPool) field(null, SoundManager.class, "soundPool"));
        // Clears the sounds played so far, so only the next two swipes are counted.
        sounds.clearPlayed();
        swipe(first);
        List<FillWordGameCell> reversed = new ArrayList<>(words.get(1).getCells());
        Collections.reverse(reversed);
        // The second word traced backwards, which must not count as a word.
        swipe(reversed);
        pass(2000);
        // One wrong-word sound each, for the repeated word and for the backward swipe.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.wrongword).size());
        assertTrue(sounds.getResourcePlaybacks(R.raw.rightword).isEmpty());
        assertEquals(1, foundInList().size());
        // Neither swipe may count as a bonus word either.
        assertEquals("0", ((TextView) game.findViewById(R.id.bonusWordsCounter)).getText().toString());
    }

    /** Fill rules: a trace spelling no word frees its cells, and a diagonal step is not taken. */
    @Test
    public void fillWordsTracesFreeCellsSideBySide() throws Exception {
        open(4);
        FillWord word = openWords().get(0);
        FillWordGameCell start = word.getCells().get(0);
        // Only the first three cells, a trace that spells no word, so its cells must be freed for
        // the next trace.
        swipe(word.getCells().subList(0, 3));
        // A diagonal step towards the grid's middle is put after the first cell; from a start at x
        // = 0, y = 3 the step is +1, -1, giving cell 1, 2. The trace is expected to skip it and
        // still spell the word.
        swipe(withStray(word.getCells(), 0, start.getGridX() < 2 ? 1 : -1, start.getGridY() < 2 ? 1 : -1));
        pass(2000);
        assertEquals(Collections.singleton(word.getWord()), foundInList());
    }

    /**
     * The search grid taken off the screen and put back is drawn again, and after a resize its
     * checkerboard is drawn again under the new cells.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchGridIsDrawnAgainAfterReattachAndResize() throws Exception {
        open(3);
        ViewGroup parent = (ViewGroup) gameView.getParent();
        int index = parent.indexOfChild(gameView);
        // Removing the view and adding it back at the same index detaches it from the window and
        // attaches it again.
        parent.removeView(gameView);
        parent.addView(gameView, index);
        pass(100);
        assertCheckerboard();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gameView.getLayoutParams();
        // Weight 0 makes the fixed height, half the width, take effect instead of the weight.
        params.weight = 0;
        params.height = gameView.getWidth() / 2;
        gameView.setLayoutParams(params);
        // The screen is drawn on each round, because the view lays itself out on draw; the wait
        // ends when the new height holds and the view's loading flag is false.
        assertTrue(Host.idleUntil(() -> {
            drawScreen();
            return gameView.getHeight() == params.height && !(Boolean) field(gameView, "loading");
        }));
        assertCheckerboard();
    }

    /** The drawn grid shows each cell's square of the checkerboard, taken above its letter. */
    private void assertCheckerboard() {
        Bitmap shot = Bitmap.createBitmap(gameView.getWidth(), gameView.getHeight(), Bitmap.Config.ARGB_8888);
        gameView.draw(new Canvas(shot));
        // The grid is indexed as cells[x][y], the same way withStray reads it.
        FillWordGameCell[][] grid = (FillWordGameCell[][]) field(gameView, "cells");
        int[] colours = new int[2];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                RectF r = grid[i][j].getRect();
                // Sampled at the centre column, a tenth of the way down the cell, so the letter
                // drawn in the middle does not change the colour.
                int colour = shot.getPixel((int) r.centerX(), (int) (r.top + r.height() * 0.1f));
                // Cell 0,0 sets the colour for even i + j, and cells 0,1 and 1,0 set the colour
                // for odd i + j; every later cell must match the colour for its parity.
                if (i + j < 2) {
                    colours[i + j] = colour;
                }
                assertEquals("cell " + i + "," + j, colours[(i + j) % 2], colour);
            }
        }
        // Without this, a grid drawn in a single colour would pass the parity checks.
        assertTrue(colours[0] != colours[1]);
    }

    /** The word's cells with the grid cell at the given step from its cell at index inserted after it. */
    private List<FillWordGameCell> withStray(List<FillWordGameCell> cells, int index, int dx, int dy) {
        FillWordGameCell[][] grid = (FillWordGameCell[][]) field(gameView, "cells");
        FillWordGameCell at = cells.get(index);
        int x = at.getGridX() + dx;
        int y = at.getGridY() + dy;
        // When the step leaves the grid, the opposite step from the same cell is taken instead;
        // for a cell at x = 0 with dx = -1, it uses x = 1.
        if (x < 0 || y < 0 || x >= grid.length || y >= grid[0].length) {
            x = at.getGridX() - dx;
            y = at.getGridY() - dy;
        }
        List<FillWordGameCell> path = new ArrayList<>(cells);
        // Inserted right after the chosen cell, so the path reaches the stray cell between two of
        // the word's own cells.
        path.add(index + 1, grid[x][y]);
        return path;
    }

    @SuppressWarnings("unchecked")
    private Set<String> foundInList() {
        return (Set<String>) field(game.findViewById(R.id.wordsListView), "foundWords");
    }

    private void open(int level) throws Exception {
        game = Host.openLevel(level);
        assertTrue(Host.idleUntil(() -> game.findViewById(R.id.gameView) != null));
        gameView = game.findViewById(R.id.gameView);
        // A screen frame: the game views lay out their grids on their first draw.
        assertTrue(Host.idleUntil(() -> {
            drawScreen();
            // The word list fills only once the grid has been laid out, which happens during a
            // draw.
            return !openWords().isEmpty();
        }));
    }

    private void playToWin(int level) throws Exception {
        // Gems before playing, so the win can be shown to have added some.
        int gems = GameManager.getInstance().getUser().getGems();
        // openWords is a copy, so the view can remove found words from its own list while this
        // loop runs.
        for (FillWord word : openWords()) {
            swipe(word.getCells());
        }
        assertTrue(openWords().isEmpty());
        // Covers the delays and animations between the last word and the dialogs.
        pass(3000);
        // The first win shows the player's stats before the win dialog.
        if (latest() instanceof DialogStats) {
            latest().findViewById(R.id.statsOkBtn).performClick();
            pass(1000);
        }
        assertTrue(latest() instanceof DialogWin && latest().isShowing());
        assertTrue(GameManager.getInstance().isLevelCompleted(level));
        assertTrue(GameManager.getInstance().getUser().getGems() > gems);
    }

    /**
     * A touch down on the first cell, a move onto each later cell, and a lift on the last cell,
     * all at the centres of the cells' rects.
     */
    private void swipe(List<FillWordGameCell> cells) {
        for (int i = 0; i < cells.size(); i++) {
            RectF r = cells.get(i).getRect();
            touch(gameView, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, r.centerX(), r.centerY());
        }
        RectF last = cells.get(cells.size() - 1).getRect();
        touch(gameView, MotionEvent.ACTION_UP, last.centerX(), last.centerY());
        pass(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled because dispatch has finished with the event.
        event.recycle();
    }

    /** Lets game time pass (the delays and animations between a move and its outcome). */
    private void pass(long millis) {
        // Drawn before idling so that work started during draw is posted, and after it so that the
        // results are laid out.
        drawScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        drawScreen();
        Host.idleFor(50);
    }

    private void drawScreen() {
        View root = game.getWindow().getDecorView();
        // Needs the window laid out, because Bitmap.createBitmap throws for a width or height of
        // zero.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** The words still open on the grid, with the cells (and their drawn rects) they lie on. */
    @SuppressWarnings("unchecked")
    private List<FillWord> openWords() {
        return new ArrayList<>((List<FillWord>) field(gameView, "words"));
    }

    @SuppressWarnings("unchecked")
    private static List<WordTile> tiles(View list) {
        return (List<WordTile>) field(list, "tiles");
    }

    /**
     * Looks the field up on the owner's runtime class; getDeclaredField does not search
     * superclasses.
     */
    private static Object field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    /**
     * The type is passed separately so that static fields can be read with a null owner, as for
     * SoundManager.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no throws clause and a
            // renamed field fails the test at once.
            throw new IllegalStateException(e);
        }
    }
}
