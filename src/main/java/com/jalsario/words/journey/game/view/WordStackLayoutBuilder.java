/*
 * Lays words into a grid of columns where each word sits horizontally on a row or vertically in a
 * column and letters settle toward the bottom. Either constructor builds a grid, then calls
 * placeAllWords, which shuffles the words, picks which go horizontally and places each through
 * placeHorizontal, insertFromTop or placeVertical; those write through shiftCellsUp, shiftRowRight
 * and the write helpers. After a successful pass applyGravity drops letters, settleLists closes
 * gaps between columns, and the auto-sized path also trims empty columns and rows. The grid is
 * grid.get(x).get(y) with y = height - 1 the bottom row, and the word list is shuffled in place,
 * so its final order is the one the last pass used.
 */
package com.jalsario.words.journey.game.view;

import android.graphics.Point;
import android.util.Pair;

import com.jalsario.words.journey.model.word_stacks.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WordStackLayoutBuilder {
    private Random random = new Random();

    /**
     * Shuffled in place by every pass, so callers receive the order of the last placement.
     */
    private final List<String> words;
    private final List<List<Cell>> grid;
    /**
     * Set by computeGridSize or the sized constructor and grown on failure; trimEmptyLines does
     * not update them, so after trimming the list sizes are the real dimensions.
     */
    private int width;
    private int height;

    private WordStackLayoutBuilder(List<String> words) {
        this.words = words;
        Collections.shuffle(words, random);
        grid = new ArrayList<>();

        computeGridSize();

        // Each round builds an empty grid and allows up to 10 passes; if all fail the grid grows
        // by one each way, so the loop ends only once some pass succeeds.
        while (true) {
            grid.clear();

            for (int i = 0; i < width; i++) {
                List<Cell> list = new ArrayList<>();
                for (int j = 0; j < height; j++) {
                    list.add(new Cell());
                }
                grid.add(list);
            }

            boolean done = false;
            for (int i = 0; i < 10 && !done; i++) {
                done = placeAllWords();
            }

            // Trimming runs last, after gravity and settling have pushed letters down and left, so
            // the empty rows and columns left over are removed.
            if (done) {
                applyGravity();
                settleLists();
                trimEmptyLines();

                break;
            }

            width++;
            height++;
        }
    }

    /**
     * Keeps the given size: it retries placeAllWords with no limit and neither grows nor trims, so
     * the result is exactly width columns of height cells.
     */
    private WordStackLayoutBuilder(List<String> words, int width, int height) {
        this.words = words;
        this.width = width;
        this.height = height;
        grid = new ArrayList<>();

        boolean done = false;
        for (int i = 0; i < width; i++) {
            List<Cell> list = new ArrayList<>();
            for (int j = 0; j < height; j++) {
                list.add(new Cell());
            }
            grid.add(list);
        }

        while (!done) {
            done = placeAllWords();
        }
        applyGravity();
        settleLists();
    }

    /**
     * For each start column the rows are tried from the bottom up while hasRoomHorizontal holds,
     * passing occupied start cells and stopping after the first empty one; one candidate is picked
     * at random.
     */
    private boolean placeHorizontal(String word) {
        List<Point> availablePositions = new ArrayList<>();

        // x stops at width - length so the last letter stays inside, e.g. width 6 and a 4-letter
        // word allow x = 0 to 2.
        for (int x = 0; x <= width - word.length(); x++) {
            for (int y = height - 1; y >= 0; y--) {
                Cell cell = grid.get(x).get(y);
                if (hasRoomHorizontal(word.length(), x, y)) {
                    availablePositions.add(new Point(x, y));
                    if (cell.getLetter() != null) {
                        continue;
                    }
                }

                break;
            }
        }

        if (availablePositions.isEmpty()) {
            return false;
        }

        Point position = availablePositions.get(random.nextInt(availablePositions.size()));
        writeHorizontal(word, position.x, position.y);
        return true;
    }

    /**
     * Same bottom-up scan as placeHorizontal but tested with hasAdjacentLetter, so a vertical word
     * is only offered where its span touches an existing letter.
     */
    private boolean placeVertical(String word) {
        List<Point> availablePositions = new ArrayList<>();

        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                Cell cell = grid.get(x).get(y);
                if (hasAdjacentLetter(word.length(), x, y)) {
                    availablePositions.add(new Point(x, y));
                    if (cell.getLetter() != null) {
                        continue;
                    }
                }

                break;
            }
        }

        if (availablePositions.isEmpty()) {
            return false;
        }

        Point position = availablePositions.get(random.nextInt(availablePositions.size()));
        writeVertical(word, position.x, position.y);
        return true;
    }

    /**
     * Offers each column hasRoomAtTop accepts, anchored at the bottom row, and inserts the word
     * there as a new column.
     */
    private boolean insertFromTop(String word) {
        List<Point> availablePositions = new ArrayList<>();

        for (int x = 0; x < width; x++) {
            if (hasRoomAtTop(word.length(), x)) {
                availablePositions.add(new Point(x, height - 1));
            }
        }

        if (availablePositions.isEmpty()) {
            return false;
        }

        Point position = availablePositions.get(random.nextInt(availablePositions.size()));
        insertIntoColumn(word, position.x, position.y);
        return true;
    }

    /**
     * Picks a square side at least the longest word and with more cells than letters, e.g. four
     * 3-letter words: side 3, 9 <= 12 so 4, and 16 > 12 stops.
     */
    private void computeGridSize() {
        int maxSide = 1;
        int totalLetters = 0;

        for (String word : words) {
            if (word.length() > maxSide) {
                maxSide = word.length();
            }
            totalLetters += word.length();
        }

        while (maxSide * maxSide <= totalLetters) {
            maxSide++;
        }

        width = maxSide;
        height = maxSide;
    }

    /**
     * Every column under the word needs a free cell, since writing pushes each up by one. On the
     * bottom row that is enough; higher up every cell directly below must hold a letter and some
     * cell in the row itself must already be occupied.
     */
    private boolean hasRoomHorizontal(int length, int x, int y) {
        for (int i = x; i < x + length; i++) {
            if (countEmptyCells(i) < 1) {
                return false;
            }
        }

        if (y == height - 1) {
            return true;
        }

        boolean support = false;
        for (int i = x; i < x + length; i++) {
            if (grid.get(i).get(y + 1).getLetter() == null) {
                return false;
            }
            if (grid.get(i).get(y).getLetter() != null) {
                support = true;
            }
        }

        return support;
    }

    /**
     * Accepts y when column x has at least length free cells and one of the cells from y up to y -
     * length + 1 already holds a letter.
     */
    private boolean hasAdjacentLetter(int length, int x, int y) {
        if (countEmptyCells(x) >= length) {
            for (int i = 0; i < length; i++) {
                if (grid.get(x).get(y - i).getLetter() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts x only if its bottom cell is occupied, it holds no more letters than the word has,
     * and the grid's bottom-right cell is empty; insertIntoColumn pushes rows rightward,
     * overwriting the last column's cell on each shifted row.
     */
    private boolean hasRoomAtTop(int length, int x) {
        if (height - countEmptyCells(x) > length) {
            return false;
        }

        if (grid.get(width - 1).get(height - 1).getLetter() != null) {
            return false;
        }

        return grid.get(x).get(height - 1).getLetter() != null;

    }

    /**
     * Columns, then rows, are scanned from the highest index down, so a removal never shifts an
     * index still to be visited.
     */
    private void trimEmptyLines() {
        for (int x = width - 1; x >= 0; x--) {
            boolean isEmpty = true;
            for (int y = 0; y < height; y++) {
                if (grid.get(x).get(y).getLetter() != null) {
                    isEmpty = false;
                    break;
                }
            }

            if (isEmpty) {
                grid.remove(x);
            }
        }

        for (int y = height - 1; y >= 0; y--) {
            boolean isEmpty = true;
            for (int x = 0; x < grid.size(); x++) {
                if (grid.get(x).get(y).getLetter() != null) {
                    isEmpty = false;
                    break;
                }
            }

            if (isEmpty) {
                for (int x = 0; x < grid.size(); x++) {
                    grid.get(x).remove(y);
                }
            }
        }
    }

    /**
     * Runs after a failed pass, calling clearWordLetter on every cell in place so the next pass
     * starts from an emptied grid.
     */
    private void clearWordLetters() {
        for (int i = 0; i < grid.size(); i++) {
            for (int j = 0; j < grid.get(i).size(); j++) {
                grid.get(i).get(j).clearWordLetter();
            }
        }
    }

    private boolean placeAllWords() {
        Collections.shuffle(words, random);

        List<Boolean> directions = new ArrayList<>();

        // Roughly half go horizontal: one word gets 0 or 1, two get 0 to 2, otherwise n/2 - 1 plus
        // 0 to 2, e.g. 5 words give 1 to 3. The flags are then shuffled to spread horizontals
        // through the order.
        int horizontalCount;
        if (words.size() == 1) {
            horizontalCount = random.nextInt(2);
        } else if (words.size() == 2) {
            horizontalCount = random.nextInt(3);
        } else {
            horizontalCount = words.size() / 2 - 1 + random.nextInt(3);
        }

        for (int i = 0; i < words.size(); i++) {
            directions.add(i < horizontalCount);
        }
        Collections.shuffle(directions, random);

        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            // Non-horizontal words first try to become a new column at the bottom, then fall back
            // to a vertical slot; any failure wipes the grid and fails the pass.
            boolean placed = directions.get(i) ? placeHorizontal(word) : (insertFromTop(word) || placeVertical(word));
            if (!placed) {
                clearWordLetters();
                return false;
            }
        }

        return true;
    }

    private int countEmptyCells(int x) {
        int count = 0;
        for (int y = 0; y < height; y++) {
            if (grid.get(x).get(y).getLetter() == null) {
                count++;
            }
        }

        return count;
    }

    /**
     * Looks only at bottom cells: once a column to the left has a bottom letter, an interior
     * column with an empty bottom takes over its right neighbour's cells if that neighbour's
     * bottom is occupied. E.g. bottoms A, empty, B become A, B, empty. Passes repeat until nothing
     * moves; column 0 never receives cells.
     */
    private void settleLists() {
        boolean settled = false;
        boolean recursionFlag = false;
        for (int x = 1; x < grid.size() - 1; x++) {
            if (grid.get(x - 1).get(grid.get(x - 1).size() - 1).getLetter() != null) {
                settled = true;
            }

            if (settled && grid.get(x).get(grid.get(x).size() - 1).getLetter() == null && grid.get(x + 1).get(grid.get(x).size() - 1).getLetter() != null) {
                for (int y = 0; y < grid.get(x).size(); y++) {
                    grid.get(x).get(y).copyCell(grid.get(x + 1).get(y));
                    grid.get(x + 1).get(y).clearWordLetter();
                }
                recursionFlag = true;
            }
        }

        if (recursionFlag) {
            settleLists();
        }
    }

    /**
     * Moves each letter down one row when the cell below is empty, repeating passes until none
     * moves, e.g. A, empty, empty (top to bottom) becomes empty, A, empty, then empty, empty, A.
     */
    private void applyGravity() {
        boolean recursionFlag = false;
        for (int x = 0; x < grid.size(); x++) {
            for (int y = grid.get(x).size() - 1; y > 0; y--) {
                if (grid.get(x).get(y).getLetter() == null && grid.get(x).get(y - 1).getLetter() != null) {
                    grid.get(x).get(y).copyCell(grid.get(x).get(y - 1));
                    grid.get(x).get(y - 1).clearWordLetter();
                    recursionFlag = true;
                }
            }
        }

        if (recursionFlag) {
            applyGravity();
        }
    }

    /**
     * Walks from the right edge so each cell is read before it is overwritten; the last column's
     * cell on row y is lost and column x is cleared.
     */
    private void shiftRowRight(int x, int y) {
        for (int i = width - 1; i > x; i--) {
            grid.get(i).get(y).copyCell(grid.get(i - 1).get(y));
        }
        grid.get(x).get(y).clearWordLetter();
    }

    /**
     * Moves rows 1 through y of column x up by one, overwriting row 0's previous content, then
     * clears row y for a new letter.
     */
    private void shiftCellsUp(int x, int y) {
        for (int i = 0; i < y; i++) {
            grid.get(x).get(i).copyCell(grid.get(x).get(i + 1));
        }
        grid.get(x).get(y).clearWordLetter();
    }

    /**
     * The random reverse flag lays the word right to left: CAT at x = 2 puts T, A, C in columns 2,
     * 3, 4.
     */
    private void writeHorizontal(String word, int x, int y) {
        boolean reverse = random.nextBoolean();
        for (int i = x; i < x + word.length(); i++) {
            if (grid.get(i).get(y) != null) {
                shiftCellsUp(i, y);
            }
            grid.get(i).get(y).setWordLetter(word, reverse ? word.length() - 1 - (i - x) : i - x);
        }
    }

    /**
     * Shifts the column up once per letter to open rows y - length + 1 through y, then writes the
     * word upward from y, or reading top to bottom when reversed.
     */
    private void writeVertical(String word, int x, int y) {
        if (grid.get(x).get(y) != null) {
            for (int i = 0; i < word.length(); i++) {
                shiftCellsUp(x, y);
            }
        }

        boolean reverse = random.nextBoolean();
        for (int i = 0; i < word.length(); i++) {
            grid.get(x).get(y - i).setWordLetter(word, reverse ? word.length() - 1 - i : i);
        }
    }

    /**
     * When the bottom cell at x is occupied every row is pushed one column right, moving column
     * x's old contents to x + 1; the word is then written from the bottom upward, reversed at
     * random.
     */
    private void insertIntoColumn(String word, int x, int y) {
        boolean reverse = random.nextBoolean();
        boolean shift = grid.get(x).get(y).getLetter() != null;
        for (int i = 0; i < height; i++) {
            if (shift) {
                shiftRowRight(x, height - 1 - i);
            }
            if (i < word.length()) {
                grid.get(x).get(height - 1 - i).setWordLetter(word, reverse ? word.length() - 1 - i : i);
            }
        }
    }

    /**
     * Works on a reversed copy, leaving the caller's list unchanged; the returned list is that
     * copy in its final shuffled order, paired with the grid columns.
     */
    public static Pair<List<String>, List<List<Cell>>> buildLayout(List<String> words) {
        List<String> reversedWords = new ArrayList<>();
        for (int i = words.size() - 1; i >= 0; i--) {
            reversedWords.add(words.get(i));
        }

        WordStackLayoutBuilder builder = new WordStackLayoutBuilder(reversedWords);
        return Pair.create(reversedWords, builder.grid);
    }

    /**
     * Like buildLayout but with a fixed grid size and no growth or trimming.
     */
    public static Pair<List<String>, List<List<Cell>>> buildLayoutSized(List<String> words, int width, int height) {
        List<String> reversedWords = new ArrayList<>();
        for (int i = words.size() - 1; i >= 0; i--) {
            reversedWords.add(words.get(i));
        }

        WordStackLayoutBuilder builder = new WordStackLayoutBuilder(reversedWords, width, height);
        return Pair.create(reversedWords, builder.grid);
    }

}
