/*
 * Gson-mapped form of a fill-words level with one-letter keys: r is rows, c is columns, t is task,
 * n is level number and w is the list of words. When a key is absent, the int fields stay 0 and
 * the task and word list stay null. Note that "c" means columns here, while in FillWordJson the
 * same key holds cells.
 */
package com.jalsario.words.journey.model.fill_words;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FillWordsLevelJson {

    @SerializedName("r") private int rows;
    @SerializedName("c") private int columns;
    @SerializedName("t") private String task;
    @SerializedName("n") private int levelNumber;
    @SerializedName("w") private List<FillWordJson> words;

    public int getColumns() {
        return columns;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getRows() {
        return rows;
    }

    public String getTask() {
        return task;
    }

    public List<FillWordJson> getWords() {
        return words;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setWords(List<FillWordJson> words) {
        this.words = words;
    }

}
