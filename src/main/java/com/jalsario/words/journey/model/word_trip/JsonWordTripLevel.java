/*
 * Holds one level's number, task text and word list, all set once in the constructor and only read
 * afterwards.
 */
package com.jalsario.words.journey.model.word_trip;

import java.util.List;

public class JsonWordTripLevel {

  private final int levelNumber;
  private final String task;
  private final List<String> levelWords;

  /**
   * The word list is kept by reference and is not copied.
   */
  public JsonWordTripLevel(int levelNumber, String task, List<String> levelWords) {

    this.levelNumber = levelNumber;
    this.task = task;
    this.levelWords = levelWords;
  }

  public int getLevelNumber() {
    return levelNumber;
  }

  public List<String> getLevelWords() {
    return levelWords;
  }

  public String getTask() {
    return task;
  }
}
