/*
 * Gson-mapped form of one word: the JSON key "w" holds the word text and "c" holds its list of
 * cells. If a key is missing from the JSON, Gson leaves that field null.
 */
package com.jalsario.words.journey.model.fill_words;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FillWordJson {

    @SerializedName("w") private String word;
    @SerializedName("c") private List<FillWordGameCellJson> cells;

    public List<FillWordGameCellJson> getCells() {
        return cells;
    }

    public String getWord() {
        return word;
    }

    public void setCells(List<FillWordGameCellJson> cells) {
        this.cells = cells;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
