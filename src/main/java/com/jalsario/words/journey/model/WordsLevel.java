/*
 * Holds a level number, a task string and a list of words. The list reference is stored and
 * returned as is, so changes the caller makes to it show through getWords.
 */
package com.jalsario.words.journey.model;

import java.util.List;

public class WordsLevel {
    private int levelNumber;
    private String task;
    private List<String> words;

    public WordsLevel(int levelNumber, String task, List<String> words) {
        this.levelNumber = levelNumber;
        this.task = task;
        this.words = words;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public String getTask() {
        return task;
    }

    public List<String> getWords() {
        return words;
    }
}
