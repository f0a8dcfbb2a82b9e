/*
 * Checks words typed by the player against a bundled word list and remembers which ones were
 * already found. A background task reads the list from a gzip-compressed raw resource into one
 * comma-separated string, and checkWord binary-searches that string directly instead of splitting
 * it into a collection. resetFoundWords starts the load and clears the found list, so it must run
 * before any word can be accepted.
 */
package com.jalsario.words.journey.common;

import android.os.AsyncTask;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class WordDictionary {

    private static String dictionaryText;
    private static List<String> foundWords = new ArrayList<>();

    public static int checkWord(String word) {
        // Until the loader has finished, every word counts as incorrect.
        if (dictionaryText == null) {
            return 3;
        }
        word = word.toLowerCase();
        if (foundWords.contains(word)) {
            return 2;
        }
        // searchWord assumes the text is sorted by String.compareTo and has a comma before the
        // first word and after the last; without them, the scans run off either end of the string.
        boolean isCorrect = searchWord(word, 0, dictionaryText.length());
        // search correct == 1, duplicate == 2, incorrect == 3
        if (isCorrect) {
            foundWords.add(word);
            GameManager.getInstance().addUniqueWord();
            return 1;
        }
        return 3;
    }

    /**
     * Each step backs up from the midpoint to the start of a word, reads that word and halves the
     * range. Trace on ",ant,bee,cat," for cat: range 0-13, middle 6 backs up to the comma at 4 and
     * reads bee (smaller), so the search continues from 8; middle 10 backs up to 8, reads cat and
     * matches.
     */
    private static boolean searchWord(String word, int from, int to) {
        if (from >= to) {
            return false;
        }
        int middle = (from + to) / 2;
        StringBuilder stringBuilder = new StringBuilder();
        // step back to the comma before the word around the middle
        while (dictionaryText.charAt(middle) != ',') middle--;
        int i = middle + 1;
        if (i >= dictionaryText.length()) {
            return false;
        }
        while (dictionaryText.charAt(i) != ',') {
            stringBuilder.append(dictionaryText.charAt(i));
            i++;
        }
        String middleWord = stringBuilder.toString();
        int compare = middleWord.compareTo(word);
        if (compare == 0)  { // ==
            return true;
        }
        if (compare < 0) { // middleWord < word
            return searchWord(word, i, to);
        } else { // middleWord > word
            return searchWord(word, from, middle);
        }
    }

    public static int getFoundWordsCount() {
        return foundWords.size();
    }

    /**
     * Loading runs only when no text is held; if a load failed, the text stays null and the next
     * call tries again.
     */
    public static void resetFoundWords() {
        if (dictionaryText == null) {
            new DictionaryLoader().execute();
        }
        foundWords.clear();
    }

    private static class DictionaryLoader extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String text = null;
            try (InputStream raw = App.getInstance().getResources().openRawResource(R.raw.words);
                 GZIPInputStream gzipInputStream = new GZIPInputStream(raw)) {
                ByteArrayOutputStream os = new ByteArrayOutputStream(600_000);
                byte[] buffer = new byte[200_000];
                int n;
                while (-1 != (n = gzipInputStream.read(buffer))) {
                    os.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8 only after the whole stream is read, so a
                // multi-byte character split across two buffer reads stays intact.
                text = os.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the field is set there once loading finishes.
            dictionaryText = s;
        }
    }
}
