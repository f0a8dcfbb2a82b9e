/*
 * Pairs a word string with the grid cells that spell it. The copy constructor gives the copy its
 * own cell list, so changes to the copy's cells leave the source unchanged.
 */
package com.jalsario.words.journey.model.fill_words;

import java.util.ArrayList;
import java.util.List;

public class FillWord {

    private String word;
    private List<FillWordGameCell> cells;

    /**
     * Each cell is rebuilt with FillWordGameCell's copy constructor, which also makes a new RectF.
     * The word string is shared, since Java strings are immutable.
     */
    public FillWord(FillWord word) {
        this.word = word.getWord();
        cells = new ArrayList<>();
        for (FillWordGameCell cell : word.getCells()) {
            cells.add(new FillWordGameCell(cell));
        }
    }

    public FillWord(String word, List<FillWordGameCell> cells) {
        this.word = word;
        this.cells = cells;
    }

    public List<FillWordGameCell> getCells() {
        return cells;
    }

    public String getWord() {
        return word;
    }

    public void setCells(List<FillWordGameCell> cells) {
        this.cells = cells;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
