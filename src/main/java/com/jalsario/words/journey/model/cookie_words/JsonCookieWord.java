/*
 * Wraps the list of CookieWordGameCell objects for one word. The list reference is stored and
 * returned directly, and setCells can replace it.
 */
package com.jalsario.words.journey.model.cookie_words;

import java.util.List;

public class JsonCookieWord {

    private List<CookieWordGameCell> cells;

    public JsonCookieWord(List<CookieWordGameCell> cells) {
        this.cells = cells;
    }

    public List<CookieWordGameCell> getCells() {
        return cells;
    }

    public void setCells(List<CookieWordGameCell> cells) {
        this.cells = cells;
    }
}
