/*
 * Describes one cookie-words level: its task text, level number, grid column and row counts, and
 * its words, each with its own cells. The task, level number and word list are final. The column
 * and row counts have setters, so the grid size can be changed after construction.
 */
package com.jalsario.words.journey.model.cookie_words;

import java.util.List;

public class JsonCookieWordsLevel {

    private final String task;
    private final int levelNumber;
    private int columnCount;
    private int rowCount;
    private final List<JsonCookieWord> words;

    /**
     * columnCount comes before rowCount; since both are ints, swapping them would not be caught by
     * the compiler.
     */
    public JsonCookieWordsLevel(String task, int levelNumber, int columnCount, int rowCount, List<JsonCookieWord> words) {
        this.task = task;
        this.levelNumber = levelNumber;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.words = words;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getTask() {
        return task;
    }

    public List<JsonCookieWord> getWords() {
        return words;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
