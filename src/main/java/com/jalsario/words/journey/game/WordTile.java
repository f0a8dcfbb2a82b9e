/*
 * Pairs a word with a bounds rectangle that WordsListView sets during layout and reads when
 * drawing and hit-testing.
 */
package com.jalsario.words.journey.game;

import android.graphics.RectF;

class WordTile {
    private String word;
    private RectF bounds;

    WordTile(String word) {
        this.word = word;
        bounds = new RectF();
    }

    RectF getBounds() {
        return bounds;
    }

    public String getWord() {
        return word;
    }
}
