/*
 * Callback interface receiving a changed Path, level and tutorial endings, and taps on a word's
 * text.
 */
package com.jalsario.words.journey.game;

import android.graphics.Path;

public interface WordListCallback {
    void onPathChanged(Path path);

    void onLevelFinished();

    void onTutorialEnded();

    void onWordTapped(String text);
}
