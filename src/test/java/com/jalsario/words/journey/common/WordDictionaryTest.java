/*
 * Checks the codes checkWord returns: 3 before the word list has loaded and for unknown words, 1
 * for a newly found word and 2 for one found before. Found words add to the user's unique-word
 * count, and resetFoundWords empties the found set.
 */
package com.jalsario.words.journey.common;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WordDictionaryTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void wordsAreFoundOnceAndOnlyAfterTheListLoads() {
        // The list has not loaded yet, so even a real word is answered with 3.
        assertEquals(3, WordDictionary.checkWord("CAT"));

        WordDictionary.resetFoundWords();
        // Loading runs in the background; the first answer of 1 marks both the load and the first
        // find of CAT.
        assertTrue(Host.idleUntil(() -> WordDictionary.checkWord("CAT") == 1));
        // The lowercase repeat still gives 2, so matching ignores case.
        assertEquals(2, WordDictionary.checkWord("cat"));
        assertEquals(1, WordDictionary.checkWord("ad"));
        assertEquals(1, WordDictionary.checkWord("zip"));
        for (String unknown : new String[]{"aa", "catz", "zzz"}) {
            assertEquals(unknown, 3, WordDictionary.checkWord(unknown));
        }
        // Only cat, ad and zip count: unknown words and repeats add nothing.
        assertEquals(3, WordDictionary.getFoundWordsCount());
        assertEquals(3, GameManager.getInstance().getUser().getUniqueWords());

        WordDictionary.resetFoundWords();
        assertEquals(0, WordDictionary.getFoundWordsCount());
        assertEquals(1, WordDictionary.checkWord("cat"));
    }
}
