package com.jalsario.words.journey.model.search_fill_words;

import java.util.List;

/**
 * A search fill words level: a task, the smallest grid size and the words hidden in the grid. The
 * list is kept by reference, not copied.
 */
public class SearchFillWordsLevel {
    private String task;
    private int columns;
    private int rows;
    /**
     * getWords hands out this same list, so changes made through it change the level.
     */
    private List<String> words;

    public SearchFillWordsLevel(int levelNumber, String task, int columns, int rows, List<String> words) {
        this.task = task;
        this.columns = columns;
        this.rows = rows;
        this.words = words;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public String getTask() {
        return task;
    }

    public List<String> getWords() {
        return words;
    }
}
