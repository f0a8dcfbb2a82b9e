/*
 * One cell in a fill-words grid: its grid x and y, a RectF for drawing, a state code from the
 * STATE_ constants and a letter. equals and hashCode use only the grid position and ignore rect,
 * state and letter. Two cells at the same spot therefore match in lists and hash sets, whatever
 * they show.
 */
package com.jalsario.words.journey.model.fill_words;

import android.graphics.RectF;

public class FillWordGameCell {

    /**
     * These codes are stored in the state field, but setState does not check its argument against
     * them.
     */
    public static final int STATE_DISABLED = -1;
    public static final int STATE_EMPTY = 0;
    public static final int STATE_FILLED = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_HINT = 3;
    public static final int STATE_DONE = 4;

    private int gridX;
    private int gridY;
    private RectF rect;
    private int state;
    private String letter;

    /**
     * A new cell starts in STATE_EMPTY with an empty letter.
     */
    public FillWordGameCell(int gridX, int gridY, RectF rect) {
        this(gridX, gridY, rect, STATE_EMPTY, "");
    }

    public FillWordGameCell(int gridX, int gridY, RectF rect, int state, String letter) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
        this.state = state;
        this.letter = letter;
    }

    /**
     * Copies the RectF into a new instance, so changing this cell's rect leaves the source's rect
     * untouched.
     */
    public FillWordGameCell(FillWordGameCell cell) {
        gridX = cell.getGridX();
        gridY = cell.getGridY();
        rect = new RectF(cell.getRect());
        state = cell.getState();
        letter = cell.getLetter();
    }

    /**
     * Cells are equal when gridX and gridY match. For example, a (2,3) cell in STATE_DONE equals a
     * (2,3) cell in STATE_EMPTY.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FillWordGameCell cell = (FillWordGameCell) o;

        if (gridX != cell.gridX) return false;
        return gridY == cell.gridY;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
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

    /**
     * Matches equals by using only gridX and gridY: for (2,3) the result is 31*2+3 = 65.
     */
    @Override
    public int hashCode() {
        int result = gridX;
        result = 31 * result + gridY;
        return result;
    }

    /**
     * Changing gridX or gridY changes equals and hashCode. A cell held in a hash-based collection
     * should be removed before it is moved, or later lookups will miss it.
     */
    public void setGridX(int gridX) {
        this.gridX = gridX;
    }

    public void setGridY(int gridY) {
        this.gridY = gridY;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setState(int state) {
        this.state = state;
    }
}
