/*
 * Builds a randomized fill-words grid for a level: each word is laid along one of eight straight
 * directions, matching letters already on the grid may be shared, and leftover cells get random
 * letters. The constructor sizes the grid to fit the longest word, then calls buildGrid, which
 * allocates fresh cells and hands off to attemptPlacement; that retries placeAllWords, which
 * cycles through the words calling placeWord for each. Cells are indexed [column][row], and the
 * cells, fillWords and random fields are shared state changed by every step, so the getters
 * reflect the finished grid only after construction returns.
 */
package com.jalsario.words.journey.game.view;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.model.fill_words.FillWord;
import com.jalsario.words.journey.model.fill_words.FillWordGameCell;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

class FillWordGridBuilder {
    /**
     * Indexed as cells[column][row] and reallocated by every buildGrid call, so its size matches
     * the current columns and rows.
     */
    private FillWordGameCell[][] cells;
    private int rows;
    private int columns;

    /**
     * Drives both placement choices and the filler letters; placeAllWords reseeds it at the start
     * of each attempt.
     */
    private Random random = new Random();
    /**
     * Each placed word with the cells it occupies; cleared whenever an attempt is abandoned.
     */
    private List<FillWord> fillWords;

    FillWordGridBuilder(SearchFillWordsLevel level, boolean forceIntersect) {
        rows = level.getRows();
        columns = level.getColumns();

        // Each dimension is raised separately to the longest word, e.g. a 5x5 level with a
        // 7-letter word becomes 7x7, so every word fits at least in a straight row or column.
        for (String word : level.getWords()) {
            if (word.length() > columns) {
                columns = word.length();
            }

            if (word.length() > rows) {
                rows = word.length();
            }
        }

        // A failed build grows the grid by one each way and starts over from empty cells; with
        // forceIntersect false buildGrid cannot return false, so the grid is never grown.
        while (!buildGrid(level, forceIntersect)) {
            columns++;
            rows++;
        }

        // Every cell no word claimed is marked filled and gets the letter at a random position in
        // the alphabet string, so no empty cell remains.
        String alphabet = GameManager.getInstance().getAlphabet();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getState() == FillWordGameCell.STATE_EMPTY) {
                    cells[i][j].setState(FillWordGameCell.STATE_FILLED);
                    cells[i][j].setLetter(String.valueOf(alphabet.charAt(random.nextInt(alphabet.length()))));
                }

            }
        }
    }

    /**
     * Retries whole placements until one succeeds, wiping the grid and fillWords between tries so
     * each starts empty. Only with forceIntersect can it give up, after more than 100 failed
     * tries; otherwise it keeps trying however long it takes.
     */
    private boolean attemptPlacement(List<String> words, boolean forceIntersect) {
        long startTime = System.currentTimeMillis();
        int attempt = 0;
        boolean done;
        do {
            done = placeAllWords(words);
            if (!done) {
                for (int i = 0; i < columns; i++) {
                    for (int j = 0; j < rows; j++) {
                        cells[i][j].setState(FillWordGameCell.STATE_EMPTY);
                        cells[i][j].setLetter("'");
                    }
                }
                fillWords.clear();
            }

            attempt++;
            if (!done && forceIntersect && attempt > 100) {
                return false;
            }
        } while (!done);
        System.err.println("duration = " + (System.currentTimeMillis() - startTime));
        return true;
    }

    /**
     * Allocates a fresh array for the current size and resets fillWords, so a retry at a larger
     * size discards all work from the smaller one.
     */
    private boolean buildGrid(SearchFillWordsLevel level, boolean forceIntersect) {
        fillWords = new ArrayList<>();

        cells = new FillWordGameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j] = new FillWordGameCell(i, j, null);
            }
        }

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j].setState(FillWordGameCell.STATE_EMPTY);
                cells[i][j].setLetter("");
            }
        }
        fillWords.clear();

        return attemptPlacement(level.getWords(), forceIntersect);
    }

    /**
     * Collects every start cell and direction where the word stays inside the grid and each letter
     * lands on an empty cell or an equal letter, then writes it at one chosen at random.
     * Placements reusing at least one existing letter are kept apart; with forceIntersect only
     * those count, so it returns false when no crossing is possible.
     */
    private boolean placeWord(String word, boolean forceIntersect) {
        System.err.println("word = " + word + ", forceIntersect = " + forceIntersect);
        // Variables for storing possible placements
        List<Placement> possiblePlacements = new ArrayList<>();
        List<Placement> intersections = new ArrayList<>();

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                for (int[] dir : DIRECTIONS) {
                    // position of the word's last letter in this direction
                    int endX = x + (word.length() - 1) * dir[0];
                    int endY = y + (word.length() - 1) * dir[1];
                    // Only the end needs a bounds check: the start is inside and the path is
                    // straight. E.g. a 4-letter word at x=1 going {-1,0} ends at x=-2 and is
                    // skipped.
                    if (endX < 0 || endY < 0 || endX >= columns || endY >= rows) {
                        continue;
                    }

                    boolean foundIntersection = false;
                    boolean settled = true;
                    for (int k = 0; k < word.length(); k++) {
                        int cx = x + k * dir[0];
                        int cy = y + k * dir[1];

                        if (cells[cx][cy].getState() == FillWordGameCell.STATE_EMPTY) {
                            continue;
                        }
                        // A matching letter is shared, not rewritten, which makes this placement
                        // an intersection; any other letter rejects it.
                        if (cells[cx][cy].getLetter().charAt(0) == word.charAt(k)) {
                            foundIntersection = true;
                            continue;
                        }

                        settled = false;
                        break;
                    }

                    if (settled) {
                        if (foundIntersection) {
                            intersections.add(new Placement(x, y, dir));
                        } else {
                            possiblePlacements.add(new Placement(x, y, dir));
                        }
                    }
                }
            }
        }

        if (forceIntersect) {
            possiblePlacements = intersections;
        }

        if (possiblePlacements.isEmpty()) {
            return false;
        }

        Placement finalPlacement = possiblePlacements.get(random.nextInt(possiblePlacements.size()));
        List<FillWordGameCell> resultCells = new ArrayList<>();
        for (int k = 0; k < word.length(); k++) {
            int cx = finalPlacement.x + k * finalPlacement.direction[0];
            int cy = finalPlacement.y + k * finalPlacement.direction[1];

            // Rewriting a shared cell sets the same letter, so crossing words keep their common
            // letter and both list that cell.
            cells[cx][cy].setState(FillWordGameCell.STATE_FILLED);
            cells[cx][cy].setLetter("" + word.charAt(k));
            resultCells.add(cells[cx][cy]);
        }
        fillWords.add(new FillWord(word, resultCells));
        return true;
    }

    /**
     * Cycles round-robin through the list, skipping words already placed. The first word may go
     * anywhere; after each success the next must cross an existing word. count tracks tries since
     * the last success: past 2n (n = list size) the crossing rule is dropped, past 4n the attempt
     * fails, e.g. with 3 words at 7 and 13. The list must be non-empty, since the first step reads
     * words.get(0).
     */
    private boolean placeAllWords(List<String> words) {
        long seed = random.nextLong();
        System.err.println("seed = " + seed);
        // Each attempt reseeds from the previous random stream, so a retry makes new choices and
        // the printed seed replays this attempt.
        random.setSeed(seed);
        Set<String> placedWords = new HashSet<>();
        int currentWord = 0;
        boolean forceIntersect = false;

        int count = 0;
        while (true) {
            String word = words.get(currentWord);
            if (!placedWords.contains(word)) {
                if (placeWord(word, forceIntersect)) {
                    placedWords.add(word);
                    forceIntersect = true;
                    count = 0;
                }

                // The completion test counts distinct words, so a word listed twice is placed once.
                if (placedWords.size() == new HashSet<>(words).size()) {
                    break;
                }

                count++;
                if (count > words.size() * 2) {
                    forceIntersect = false;
                }
                if (count > words.size() * 4) {
                    return false;
                }
            }

            ++currentWord;
            if (currentWord >= words.size()) {
                currentWord = 0;
            }
        }

        return true;
    }

    public FillWordGameCell[][] getCells() {
        return cells;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public List<FillWord> getFillWords() {
        return fillWords;
    }

    /**
     * Eight unit steps {dx, dy} applied to column and row: four straight directions both ways and
     * four diagonals, so words may read backwards.
     */
    private static final int[][] DIRECTIONS = new int[][]{
            {-1, 0},
            {0, -1},
            {0, 1},
            {1, 0},
            {-1, -1},
            {1, -1},
            {-1, 1},
            {1, 1}
    };

    /**
     * A candidate start cell plus one DIRECTIONS row; the direction array is shared, not copied.
     */
    private static class Placement {
        int x;
        int y;
        int[] direction;

        private Placement(int x, int y, int[] direction) {
            this.x = x;
            this.y = y;
            this.direction = direction;
        }
    }
}
