/*
 * Checks FillWordGridBuilder's output on real search levels loaded through GameManager and on
 * hand-made levels. Each listed word must be placed exactly once, in a straight run of adjacent
 * cells whose letters spell it, on a grid no smaller than the level asks and at least 4 by 4, with
 * every cell lettered. Both forceIntersect settings are tried for every level, and each test calls
 * Host.install() before any level is built.
 */
package com.jalsario.words.journey.game.view;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.model.fill_words.FillWord;
import com.jalsario.words.journey.model.fill_words.FillWordGameCell;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FillWordGridBuilderTest {

    /**
     * Each search level's words, and a level smaller than its longest word, end up in straight
     * lines of neighbouring cells on a grid of at least the level's size, every cell lettered.
     */
    @Test
    public void everyWordLiesInAStraightLineOnAFullGrid() throws Exception {
        Host.install();
        List<SearchFillWordsLevel> levels = new ArrayList<>();
        for (int number : new int[]{3, 9, 15}) {
            levels.add(GameManager.getInstance().getSearchFillWordsLevel(number));
        }
        // This hand-made level declares a 2 by 2 grid yet holds the four-letter FISH, so the size
        // checks below require the builder to give it at least 4 columns and 4 rows.
        levels.add(new SearchFillWordsLevel(0, "Pets", 2, 2, Arrays.asList("CAT", "FISH")));
        for (SearchFillWordsLevel level : levels) {
            for (boolean forceIntersect : new boolean[]{true, false}) {
                FillWordGridBuilder builder = new FillWordGridBuilder(level, forceIntersect);
                // Math.max with 4 sets a floor: a level declaring fewer than 4 columns or rows,
                // such as the 2-column Pets level, must still get at least 4.
                assertTrue(builder.getColumns() >= Math.max(level.getColumns(), 4));
                assertTrue(builder.getRows() >= Math.max(level.getRows(), 4));
                List<String> placed = new ArrayList<>();
                for (FillWord word : builder.getFillWords()) {
                    placed.add(word.getWord());
                    assertStraight(builder, word);
                }
                // The set comparison proves the same distinct words were placed; the size
                // comparison then adds that none was placed twice or dropped.
                assertEquals(new TreeSet<>(level.getWords()), new TreeSet<>(placed));
                assertEquals(level.getWords().size(), placed.size());
                for (FillWordGameCell[] column : builder.getCells()) {
                    for (FillWordGameCell cell : column) {
                        // Every cell must report state 1 and hold exactly one character, so no
                        // cell of the grid is left without a letter.
                        assertEquals(1, cell.getState());
                        assertEquals(1, cell.getLetter().length());
                    }
                }
            }
        }
    }

    /** A word the level lists twice is laid once, and the grid gets built (off the main thread, as the game does). */
    @Test
    public void aWordListedTwiceIsLaidOnce() throws Exception {
        Host.install();
        // RED is listed twice; after sorting, the expected list is BLUE, RED, so the repeat must
        // be dropped rather than placed a second time.
        SearchFillWordsLevel level = new SearchFillWordsLevel(0, "Colours", 5, 5, Arrays.asList("RED", "BLUE", "RED"));
        for (boolean forceIntersect : new boolean[]{true, false}) {
            // The 20 second limit on get makes the test fail by timeout instead of hanging if
            // building never finishes for this input.
            FillWordGridBuilder builder = CompletableFuture.supplyAsync(() -> new FillWordGridBuilder(level, forceIntersect))
                    .get(20, TimeUnit.SECONDS);
            List<String> placed = new ArrayList<>();
            for (FillWord word : builder.getFillWords()) {
                placed.add(word.getWord());
            }
            Collections.sort(placed);
            assertEquals(Arrays.asList("BLUE", "RED"), placed);
        }
    }

    /**
     * Takes the step between a word's first two cells as its direction and requires it to be at
     * most one in each axis. It then walks the builder's own grid from the first cell by that
     * step, checking that each cell is the same object the word holds and carries the word's
     * letter at that index. For example, cells at (2,1) and (3,2) give dx=1 and dy=1, so the third
     * letter must sit at (4,3).
     */
    private static void assertStraight(FillWordGridBuilder builder, FillWord word) {
        List<FillWordGameCell> cells = word.getCells();
        int dx = cells.get(1).getGridX() - cells.get(0).getGridX();
        int dy = cells.get(1).getGridY() - cells.get(0).getGridY();
        assertTrue(word.getWord(), Math.abs(dx) <= 1 && Math.abs(dy) <= 1);
        for (int i = 0; i < cells.size(); i++) {
            // getCells() is indexed column first, then row: [gridX][gridY].
            FillWordGameCell cell = builder.getCells()[cells.get(0).getGridX() + i * dx][cells.get(0).getGridY() + i * dy];
            assertEquals(word.getWord(), cell, cells.get(i));
            assertEquals(word.getWord(), String.valueOf(word.getWord().charAt(i)), cell.getLetter());
        }
    }
}
