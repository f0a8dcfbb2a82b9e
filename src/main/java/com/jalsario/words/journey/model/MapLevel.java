/*
 * Ties a level object to a level number and a block number on a map. The level is held as a plain
 * Object, so callers must cast it. Type starts at 0 and is the only field with a setter.
 */
package com.jalsario.words.journey.model;

public class MapLevel {

    private int blockNumber;
    private int levelNumber;
    private Object level;
    private int type = 0;

    /**
     * Note the argument order: levelNumber comes before blockNumber, the reverse of the field
     * declarations.
     */
    public MapLevel(int levelNumber, int blockNumber, Object level) {
        this.levelNumber = levelNumber;
        this.blockNumber = blockNumber;
        this.level = level;
    }

    public int getBlockNumber() {
        return blockNumber;
    }

    public Object getLevel() {
        return level;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
