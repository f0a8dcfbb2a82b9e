/*
 * Holds one gift as a kind, gems or hints, plus the number of items it grants. Both are set only
 * in the constructor and read back through getters.
 */
package com.jalsario.words.journey.model;

public class CasinoGift  {

    private int itemsCount;
    private CasinoGiftType type;

    public  enum CasinoGiftType {
        GEMS, HINTS;
    }

    public CasinoGift(CasinoGiftType type, int itemsCount) {
        this.type = type;
        this.itemsCount = itemsCount;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public CasinoGiftType getType() {
        return type;
    }
}
