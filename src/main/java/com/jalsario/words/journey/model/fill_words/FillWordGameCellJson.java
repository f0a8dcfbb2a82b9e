package com.jalsario.words.journey.model.fill_words;

import com.google.gson.annotations.SerializedName;

/**
 * JSON form of one fill words cell: its column, its row and its letter.
 */
public class FillWordGameCellJson {

    @SerializedName("x") private int x;
    @SerializedName("y") private int y;
    /**
     * The JSON key is "l"; the field is null when a cell has no "l" entry.
     */
    @SerializedName("l") private String letter;

    public String getLetter() {
        return letter;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
