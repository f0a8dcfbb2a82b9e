/*
 * Holds a player's counters (hints, gems, points, unique words) and a vip flag behind plain
 * getters and setters with no checks. No constructor is declared, so every field starts at 0 or
 * false until a setter runs. Negative or out-of-range values are stored unchanged.
 */
package com.jalsario.words.journey.database.model;

public class User {

    private int uid;

    private int hints;

    private int gems;

    private int points;

    private int uniqueWords;

    private boolean vip;

    public int getHints() {
        return hints;
    }

    public int getGems() {
        return gems;
    }

    public int getPoints() {
        return points;
    }

    public int getUid() {
        return uid;
    }

    public int getUniqueWords() {
        return uniqueWords;
    }

    public boolean isVip() {
        return vip;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUniqueWords(int uniqueWords) {
        this.uniqueWords = uniqueWords;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
