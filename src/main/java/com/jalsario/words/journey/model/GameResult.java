/*
 * Mutable holder of two int counts, stars and gems, each overwritable by its setter. Nothing
 * checks the range, so zero or negative values are kept as given.
 */
package com.jalsario.words.journey.model;

public class GameResult {

    private int stars;
    private int gems;

    public GameResult(int stars, int gems) {
        this.stars = stars;
        this.gems = gems;
    }

    public int getGems() {
        return gems;
    }

    public int getStars() {
        return stars;
    }

    public void setGems(int gems) {
        this.gems = gems;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
