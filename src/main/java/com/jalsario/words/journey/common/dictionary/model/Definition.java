package com.jalsario.words.journey.common.dictionary.model;

import c.c.d.v.c_2;

/**
 * JSON model of one definition; fields may be null when the response leaves them out.
 */
public class Definition {

    @c.c.d.v.a_2
    @c_2("partOfSpeech")
    private String partOfSpeech;
    @c.c.d.v.a_2
    @c_2("text")
    private String text;

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getText() {
        return text;
    }
}
