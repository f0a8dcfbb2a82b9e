/*
 * Holds one definition from the dictionary API, and Gson fills the part of speech and text from
 * JSON fields of the same names.
 */
package com.jalsario.words.journey.common.dictionary.model;

import com.google.gson.annotations.SerializedName;

public class Definition {

    @com.google.gson.annotations.Expose
    @SerializedName("partOfSpeech")
    private String partOfSpeech;
    @com.google.gson.annotations.Expose
    @SerializedName("text")
    private String text;

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getText() {
        return text;
    }
}
