/*
 * A grid cell that holds a word plus a letter index into it, a RectF and a Matrix for drawing, and
 * a hint flag. The letter is worked out from the word and position when first asked for, then
 * cached until setWordLetter or clearWordLetter resets it.
 */
package com.jalsario.words.journey.model.word_stacks;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Cell {
    private RectF rect = new RectF();

    private String word;
    private int position;
    private String letter;
    private Matrix matrix = new Matrix();
    private boolean isHint;

    public Cell() {
        clearWordLetter();
    }

    /**
     * A null word with position -1 marks an empty cell, for which getLetter returns null.
     */
    public void clearWordLetter() {
        word = null;
        position = -1;
        letter = null;
    }

    /**
     * Copies the word, cached letter, position and hint flag, but not rect or matrix, so each cell
     * keeps its own drawing geometry.
     */
    public void copyCell(Cell srcCell) {
        word = srcCell.word;
        letter = srcCell.letter;
        position = srcCell.position;
        isHint = srcCell.isHint;
    }

    /**
     * With no word, a position of 0 or more gives a space and a negative position gives null.
     * Otherwise the character at position is cached, so word "CAT" at position 1 gives "A".
     */
    public String getLetter() {
        if (word == null) {
            if (position < 0) return null;
            return " ";
        }

        if (letter == null) {
            letter = String.valueOf(word.charAt(position));
        }

        return letter;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getPosition() {
        return position;
    }

    public RectF getRect() {
        return rect;
    }

    public String getWord() {
        return word;
    }

    public boolean isHint() {
        return isHint;
    }

    public void setHint(boolean isHint) {
        this.isHint = isHint;
    }

    /**
     * Clears the cached letter so the next getLetter works it out from the new word. letterIdx
     * must lie within the word, or getLetter's charAt call throws.
     */
    public void setWordLetter(String word, int letterIdx) {
        this.word = word;
        this.position = letterIdx;
        letter = null;
    }
}
