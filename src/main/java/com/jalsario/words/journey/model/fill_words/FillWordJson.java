package com.jalsario.words.journey.model.fill_words;

import c.c.d.v.c_2;

import java.util.List;

/**
 * JSON form of a fill word. The short keys in the annotations are the field names used in the
 * data.
 */
public class FillWordJson {

    @c_2("w") private String word;
    @c_2("c") private List<FillWordGameCellJson> cells;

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
