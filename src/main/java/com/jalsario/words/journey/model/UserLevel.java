/*
 * Links a level number to a range of block numbers from start to end, with both ends inclusive.
 * All three values can be changed later through setters.
 */
package com.jalsario.words.journey.model;

public class UserLevel {
    private int levelNumber;
    private int start;
    private int end;

    public UserLevel(int levelNumber, int start, int end) {
        this.levelNumber = levelNumber;
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return end;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getStart() {
        return start;
    }

    /**
     * Both bounds count: with start 5 and end 9, blocks 5 and 9 return true and 10 returns false.
     * If start is greater than end, no block is in bounds.
     */
    public boolean isInBounds(int block) {
        return block >= start && block <= end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
