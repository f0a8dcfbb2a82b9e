/*
 * Robolectric tests of GameManager: parsing the levels map, the star and gem rules, and the bands
 * of user levels. The LevelsMap shadow swaps the levels_map raw resource for the test's text
 * whenever that text is set. Because the text is static, setUp resets it before each test.
 * Otherwise a map from an earlier test would be read again.
 */
package com.jalsario.words.journey;

import android.content.res.Resources;

import com.jalsario.words.journey.database.AppDatabase;
import com.jalsario.words.journey.model.GameResult;
import com.jalsario.words.journey.model.MapLevel;
import com.jalsario.words.journey.model.WordsLevel;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWordsLevel;
import com.jalsario.words.journey.model.fill_words.FillWordsLevelJson;
import com.jalsario.words.journey.model.picture_word_stacks.PictureWordStacksLevel;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;
import com.jalsario.words.journey.model.word_trip.JsonWordTripLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameManagerTest.LevelsMap.class)
public class GameManagerTest {

    private GameManager manager;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Null makes the shadow fall back to the real resource unless the test sets its own lines.
        LevelsMap.text = null;
        manager = GameManager.getInstance();
    }

    @Test
    public void mapLinesGiveEachLevelType() {
        // Six non-blank lines give six levels, because the blank line is skipped. The first number
        // of each line becomes a zero-based block, so 1 gives 0 and 2 gives 1. Fields are trimmed,
        // and empty trailing fields are dropped.
        LevelsMap.text = "1_1_1,7\n"
                + "1_2_2,pic, Shape and colour ,red, circle ,,\n"
                + "\n"
                + "1_3_3,5,4,Farm animals,cow,pig\n"
                + "2_4_4,10\n"
                + "2_5_5,Pets,cat,dog,\n"
                + "2_6_6,stone,one,nOte\n";
        List<MapLevel> levels = manager.getMapLevels();

        assertEquals(6, levels.size());
        assertEquals(7, ((JsonCookieWordsLevel) levels.get(0).getLevel()).getLevelNumber());
        PictureWordStacksLevel picture = manager.getPictureWordStacksLevel(2);
        assertEquals("Shape and colour", picture.getTask());
        // Picture and stack words come back trimmed and upper-cased, for example " circle "
        // becomes "CIRCLE".
        assertEquals(Arrays.asList("RED", "CIRCLE"), picture.getWords());
        // The URL is built from level number 2, not from the "pic" field.
        assertEquals("file:///android_asset/images/2.webp", manager.getPictureUrl(picture));
        SearchFillWordsLevel search = manager.getSearchFillWordsLevel(3);
        assertEquals(Arrays.asList(5, 4, "Farm animals", Arrays.asList("COW", "PIG")),
                Arrays.asList(search.getColumns(), search.getRows(), search.getTask(), search.getWords()));
        assertEquals(10, manager.getFillWordsLevel(4).getLevelNumber());
        WordsLevel stacks = manager.getWordsLevel(5);
        assertEquals("Pets", stacks.getTask());
        assertEquals(Arrays.asList("CAT", "DOG"), stacks.getWords());
        JsonWordTripLevel trip = manager.getWordTripLevel(6);
        assertEquals("stone", trip.getTask());
        // Word trip words keep their case as written, so "nOte" stays "nOte".
        assertEquals(Arrays.asList("one", "nOte"), trip.getLevelWords());
        assertEquals(Arrays.asList(0, 0, 0, 1, 1, 1), Arrays.asList(levels.get(0).getBlockNumber(),
                levels.get(1).getBlockNumber(), levels.get(2).getBlockNumber(), levels.get(3).getBlockNumber(),
                levels.get(4).getBlockNumber(), levels.get(5).getBlockNumber()));
        assertEquals(4, levels.get(3).getLevelNumber());
        // Level 2 is a picture level, so the cookie getter returns null instead of throwing.
        assertNull(manager.getCookieWordsLevel(2));
    }

    @Test
    public void badMapLinesStopTheLoad() {
        // A task made only of spaces counts as empty, because fields are trimmed before the check.
        assertLoadFails("1_5_1,  ,cat", "Empty task in line \"1_5_1,  ,cat\"");
        assertLoadFails("1_6_1,,one", "Empty task in line \"1_6_1,,one\"");
        assertLoadFails("1_3_1,5,5, ,cow", "Empty task in line \"1_3_1,5,5, ,cow\"");
        assertLoadFails("1_2_1, ,task,red", "Empty fileName in line \"1_2_1, ,task,red\"");
        // A line with only the id field cannot be parsed, and the load fails.
        assertLoadFails("1_5_1", "Wrong data in line \"1_5_1\"");
    }

    @Test
    public void starsFollowTheLevelType() {
        for (int type : new int[]{1, 3, 4, 6}) {
            // For types 1, 3, 4 and 6 the stars are 3 even when the third argument is 0 of 4.
            assertEquals(3, manager.completeLevel(type, type, 0, 4, 0).getStars());
        }
        // Type 2 gives 3 stars at 4 of 4. Type 5 at 3 of 4 gives 0, and type 7 at 4 of 4 also
        // gives 0.
        assertEquals(3, manager.completeLevel(2, 2, 4, 4, 0).getStars());
        assertEquals(0, manager.completeLevel(5, 5, 3, 4, 0).getStars());
        assertEquals(0, manager.completeLevel(7, 7, 4, 4, 0).getStars());
    }

    @Test
    public void gemsAndPointsComeOnceWithTheFirstStarsAndStarsNeverFall() {
        // A fresh user starts with 200 gems. A zero-star finish pays nothing, yet the level still
        // counts as completed.
        GameResult failed = manager.completeLevel(5, 5, 1, 4, 3);
        assertEquals(0, failed.getGems());
        assertEquals(200, manager.getUser().getGems());
        assertTrue(manager.isLevelCompleted(5));

        // The first finish with stars pays 5 gems and 5 points, so the gems go from 200 to 205.
        GameResult won = manager.completeLevel(5, 5, 4, 4, 3);
        assertEquals(5, won.getGems());
        assertEquals(205, manager.getUser().getGems());
        assertEquals(5, manager.getUser().getPoints());

        // A replay pays nothing again. A worse replay reports 0 stars, but the saved stars stay at
        // 3.
        assertEquals(0, manager.completeLevel(5, 5, 4, 4, 3).getGems());
        assertEquals(0, manager.completeLevel(5, 5, 0, 4, 3).getStars());
        assertEquals(205, manager.getUser().getGems());
        assertEquals(5, manager.getUser().getPoints());
        assertEquals(3, AppDatabase.getInstance().savedGameDao().getByLevelNumber(5).getStars());
    }

    @Test
    public void pointsFallIntoContiguousUserLevelBands() {
        // These pairs pin the band edges: 19 gives level 1 and 20 gives 2, 165 gives 4 and 166
        // gives 5, 4700 gives 14 and 4701 gives 15. The top level stays 15 all the way up to
        // Integer.MAX_VALUE.
        int[][] bands = {{0, 1}, {19, 1}, {20, 2}, {100, 4}, {165, 4}, {166, 5}, {4700, 14}, {4701, 15},
                {Integer.MAX_VALUE, 15}};
        for (int[] band : bands) {
            assertEquals("points " + band[0], band[1], manager.getUserLevel(band[0]).getLevelNumber());
        }
        // Negative points fall in no band, so the result is null.
        assertNull(manager.getUserLevel(-1));
        // After this completion the user's points reach at least 20, which puts the current level
        // in band 2.
        manager.completeLevel(1, 1, 0, 0, 18);
        assertEquals(2, manager.getCurrentUserLevel().getLevelNumber());
    }

    /**
     * hasLevel triggers the map load. The AssertionError thrown by fail is not a RuntimeException,
     * so a load that does not throw still fails the test.
     */
    private void assertLoadFails(String line, String message) {
        LevelsMap.text = line;
        try {
            manager.hasLevel(1);
            fail(line);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /** Gives the loader the test's map lines as the levels_map resource. */
    @Implements(Resources.class)
    public static class LevelsMap extends ShadowResources {
        /**
         * Static, so the test class can set the text without holding the shadow instance.
         */
        static String text;

        @RealObject
        private Resources resources;

        @Implementation
        protected InputStream openRawResource(int id) {
            // Only the levels_map resource is replaced, and only when text is set.
            if (id == R.raw.levels_map && text != null) {
                return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
            }
            // The @Direct reflector calls the real Resources method and skips this shadow, so the
            // call does not loop back into itself.
            return reflector(Real.class, resources).openRawResource(id);
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            InputStream openRawResource(int id);
        }
    }
}
