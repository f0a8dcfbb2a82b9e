/*
 * Stores word-trip progress in the default shared preferences: the list of found words, flags
 * recording that the greetings and stats dialogs were shown, and a passed-levels counter. Every
 * value except the counter lives under a key ending in the block number, and every write uses
 * apply.
 */
package com.jalsario.words.journey.common;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jalsario.words.journey.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WordTripStorage {


    public static List<String> getSavedWords(int blockNumber) {
        String s = getPreferences().getString("word_trip_saved_words_" + blockNumber, "");
        String[] splits = s.split(",");
        List<String> result = new ArrayList<>();

        // Splitting an empty string gives one empty element, so the isEmpty test is what turns an
        // unsaved or empty list into an empty result rather than a list holding one empty word.
        if (s.isEmpty() || splits.length == 0) {
            return result;
        }

        result.addAll(Arrays.asList(splits));

        return result;
    }

    public static int getPassedLevelsCounter() {
        return getPreferences().getInt("passed_levels_counter", 0);
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static boolean isGreetingsShown(int blockNumber) {
        return getPreferences().getBoolean("greetings_shown_" + blockNumber, false);
    }

    public static boolean isStatsDialogShown(int blockNumber) {
        return getPreferences().getBoolean("stats_dialog_shown_key_" + blockNumber, false);
    }

    /**
     * Words are joined with commas and no escaping, so a word containing a comma would come back
     * as several words. An empty list is stored as an empty string and reads back as an empty
     * list.
     */
    public static void saveWords(int blockNumber, List<String> words) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Iterator<String> iterator = words.iterator(); iterator.hasNext(); ) {
            String s = iterator.next();
            stringBuilder.append(s);

            if (iterator.hasNext()) {
                stringBuilder.append(",");
            }
        }

        getPreferences().edit().putString("word_trip_saved_words_" + blockNumber, stringBuilder.toString()).apply();
    }

    public static void markGreetingsShown(int blockNumber) {
        getPreferences().edit().putBoolean("greetings_shown_" + blockNumber, true).apply();
    }

    public static void setPassedLevelsCounter(int totalPassedLevels) {
        getPreferences().edit().putInt("passed_levels_counter", totalPassedLevels).apply();
    }

    public static void markStatsDialogShown(int blockNumber) {
        getPreferences().edit().putBoolean("stats_dialog_shown_key_" + blockNumber, true).apply();
    }
}
