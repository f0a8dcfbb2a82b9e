/*
 * Holds one level's saved result, a level number and its star count, as a plain mutable record.
 * The constructor leaves uid at 0, and only setUid changes it.
 */
package com.jalsario.words.journey.database.model;

public class SavedGame {

    private int uid;

    private int levelNumber;

    private int stars;

    public SavedGame(int levelNumber, int stars) {
        this.levelNumber = levelNumber;
        this.stars = stars;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getStars() {
        return stars;
    }

    public int getUid() {
        return uid;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
