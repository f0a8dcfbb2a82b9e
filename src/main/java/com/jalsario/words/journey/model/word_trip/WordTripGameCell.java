/*
 * Mutable state of one board cell: its drawing rectangle, the letter it shows, a bonus-word flag
 * and one of the STATE_ codes, all read and changed through plain accessors.
 */
package com.jalsario.words.journey.model.word_trip;

import android.graphics.RectF;

public class WordTripGameCell {

  public static final int STATE_FILLED = 0;
  public static final int STATE_EMPTY = 1;
  public static final int STATE_FINISH = 2;
  public static final int STATE_HINT = 3;

  private RectF rect;
  private String letter;

  private boolean isBonusWord;

  /**
   * A new cell starts at 0, which is STATE_FILLED, until setState is called; letter likewise stays
   * null until setLetter.
   */
  private int state;

  public WordTripGameCell(RectF rect) {
    this.rect = rect;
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

  public boolean isBonusWord() {
    return isBonusWord;
  }

  public void setBonusWord(boolean bonusWord) {
    isBonusWord = bonusWord;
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
