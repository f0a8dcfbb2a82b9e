package com.jalsario.words.journey.model.cookie_words;

import android.graphics.RectF;

/**
 * One cookie words cell: a grid position and a letter, read from level data, plus the screen rect
 * and state the game view gives it. A new cell starts at 0, which is STATE_FILLED, with an empty
 * letter.
 */
public class CookieWordGameCell {

    /**
     * Only these four values are used; setState stores any int it is given.
     */
    public static final int STATE_FILLED = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_HINT = 3;

    private int x;
    private int y;
    private String letter;
    /**
     * Rect and state belong to the view only, so they are left out of the level data.
     */
    private transient RectF rect;
    private transient int state;

    public CookieWordGameCell(int x, int y, RectF rect) {
        this.x = x;
        this.y = y;
        this.rect = rect;
        letter = "";
    }

    public String getLetter() {
        return letter;
    }

    public RectF getRect() {
        return rect;
    }

    public int getState() {
        return state;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The letter is stored as given, with no check on null or length.
     */
    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
