/*
 * Extends WordsLevel with an image file name. The level number, task and words go to the parent
 * constructor, and imageFileName is added as a read-only field.
 */
package com.jalsario.words.journey.model.picture_word_stacks;

import com.jalsario.words.journey.model.WordsLevel;

import java.util.List;

public class PictureWordStacksLevel extends WordsLevel {
    private String imageFileName;

    public PictureWordStacksLevel(int levelNumber, String task, List<String> words, String imageFileName) {
        super(levelNumber, task, words);
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }
}
