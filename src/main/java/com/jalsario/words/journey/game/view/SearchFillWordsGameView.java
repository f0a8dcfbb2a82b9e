/*
 * Shows a word-search letter grid and lets the player drag across cells to pick out words. When
 * onDraw sees a new size, it starts generateGrid, which builds a FillWordGridBuilder on a
 * background task and then copies its letters, states and word list into this view's own cells,
 * laid out by layoutGrid. Touches add cells to selectedCells under the direction rules in
 * isAdjacentSelectable. Lifting the finger hands the spelled string to submitSelection, which
 * either records a found word with a colored path or reports a rejection or a wrong-word sound.
 * Found words are kept by text in foundWords, so they carry over to a regenerated grid, and once
 * no open words remain the letters pulse and the callback hears that the level is finished.
 */
package com.jalsario.words.journey.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.model.fill_words.FillWord;
import com.jalsario.words.journey.model.fill_words.FillWordGameCell;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Game view of the search fill words mini game.
 */
public class SearchFillWordsGameView extends View {

    /**
     * Base letter paint; its text size, 60% of a cell, is the size that per-cell paints and letter
     * animations start from and return to.
     */
    private Paint letterPaint;
    private Paint bitmapPaint;
    private Paint cellFillPaint;
    private Paint borderPaint;
    private Paint borderFillPaint;

    private Paint pathPaint;
    /**
     * Colors handed out in turn to finished word paths; colorIndex is the next one to use and
     * wraps to 0 after the last entry, and the live selection is drawn in that same next color.
     */
    private int[] pathColorPalette;
    private int colorIndex;
    /**
     * blockedBitmap covers disabled cells, gridBackground is stretched over boardRect, gridBitmap
     * caches the view-sized checkerboard, and bitmapsToRecycle collects all three for
     * onDetachedFromWindow.
     */
    private Bitmap blockedBitmap;
    private Bitmap gridBackground;
    private Bitmap gridBitmap;
    private List<Bitmap> bitmapsToRecycle;

    /**
     * Both arrays are indexed [column][row]; cells hold letters and state and are drawn, while
     * cellHitRects has the same positions shrunk for touch tests and is never drawn.
     */
    private FillWordGameCell[][] cells;
    private FillWordGameCell[][] cellHitRects;
    /**
     * Column and row counts of the current layout; while either is 0, onDraw stops before drawing
     * the board.
     */
    private int gridWidth = 0;
    private int gridHeight = 0;

    private SearchFillWordsLevel level;
    private WordListCallback callback;
    /**
     * Open word the hints currently point at; null until showHint or showNextHint picks one, and
     * cleared again once that word is found.
     */
    private FillWord hintWord;

    private int primaryColor = Color.parseColor("#B0B61E");
    private int secondaryColor = Color.parseColor("#CCCE37");
    private int selectedTextColor = Color.parseColor("#4f3f80");
    private int hintColor = Color.parseColor("#960651");

    /**
     * Size the grid was last generated for; onDraw compares it with the current size to decide on
     * a new layout.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * cellSize is boardSize divided by the larger grid dimension, and boardSize is 90% of the
     * shorter view side.
     */
    private int cellSize;
    private int boardSize;
    private float borderRadius;

    /**
     * Grid bounds, padded outward once the cells are placed; the background bitmap is stretched
     * into it and it is passed to the listener with each found or rejected word.
     */
    private RectF boardRect;
    /**
     * Cells of found words, drawn with selectedTextColor.
     */
    private List<FillWordGameCell> foundCells;
    private boolean hintEnabled;

    /**
     * selectedCells is the current drag in touch order; hintSelectedCells gathers the cells
     * revealed by showNextHint until the hint word is complete.
     */
    private LinkedList<FillWordGameCell> selectedCells = new LinkedList<>();
    private LinkedList<FillWordGameCell> hintSelectedCells = new LinkedList<>();
    /**
     * words holds the words still open; allWords holds every word of the current grid, found or
     * not, and sets the order of the final pulse.
     */
    private List<FillWord> words = new ArrayList<>();
    private List<FillWord> allWords = new ArrayList<>();
    /**
     * Each finished word path with its color; HashMap iteration order is unspecified, so
     * overlapping paths are drawn in no fixed order.
     */
    private Map<Path, Integer> pathColors = new HashMap<>();
    private Path selectionPath = new Path();
    /**
     * Found word texts; generateGrid does not clear this set, so refresh marks the same words as
     * found in the new grid.
     */
    private Set<String> foundWords;
    /**
     * One paint per cell, so an animation can resize a single letter; onDraw uses these only while
     * highlightActive is true.
     */
    private Map<FillWordGameCell, Paint> cellPaints;

    /**
     * highlightActive is set when a letter animation starts and cleared by resetHighlight or
     * finishHighlight; levelReady is set by setLevel and cleared when the level ends; loading is
     * true while a background grid build runs.
     */
    private boolean highlightActive;
    private boolean levelReady;
    private boolean loading;
    private SearchListener listener;

    public SearchFillWordsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius that rounds only the outer corner of each of the four corner cells in
        // drawCellBorder.
        borderRadius = getResources().getDimensionPixelSize(R.dimen.border_primary_radius);
        pathColorPalette = new int[]{
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords2),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords3),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords4),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords5),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords6),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords7),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords8),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords9),
                ContextCompat.getColor(App.getInstance(), R.color.colorSearchFillWords10),
        };

        foundWords = new HashSet<>();
        cellPaints = new HashMap<>();

        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(Color.BLACK);
        bitmapPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        bitmapPaint.setStyle(Paint.Style.FILL);

        cellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellFillPaint.setStyle(Paint.Style.FILL);

        letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setColor(Color.parseColor("#FFFFFF"));
        letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));

        // Stroke width is set in layoutGrid to 60% of a cell; round caps and joins make each path
        // end in a disc behind the first and last letters.
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.BLUE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(primaryColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));

        borderFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderFillPaint.setColor(primaryColor);
        borderFillPaint.setStyle(Paint.Style.FILL);

        foundCells = new ArrayList<>();
    }

    /**
     * Acts only when no open words remain and a callback is set, so callers can invoke it after
     * every find and only the last one triggers it. It reports the tutorial end at once, pulses
     * the letters of each found word in allWords order, and schedules finishHighlight after the
     * last pulse.
     */
    private void pulseFoundWords() {
        if (words.isEmpty() && callback != null) {
            callback.onTutorialEnded();
            long delay = 500L;
            for (FillWord word : allWords) {
                if (foundWords.contains(word.getWord())) {
                    for (FillWordGameCell cell : word.getCells()) {
                        Paint p = cellPaints.get(cell);
                        if (p != null) {
                            // Each pulse starts from the base letter size.
                            p.setTextSize(letterPaint.getTextSize());
                            // The letter grows to 1.5x and returns over 500 ms; each further found
                            // word starts 400 ms later than the previous one.
                            ValueAnimator va = ValueAnimator.ofFloat(letterPaint.getTextSize() * 1f, letterPaint.getTextSize() * 1.5f, letterPaint.getTextSize());
                            va.setDuration(500L);
                            va.setInterpolator(new AccelerateDecelerateInterpolator());
                            va.setStartDelay(delay);
                            va.addUpdateListener(animation -> p.setTextSize((Float) animation.getAnimatedValue()));
                            va.start();
                        }
                    }
                    delay += 400L;
                }
            }
            // highlightActive makes onDraw use the per-cell paints so the pulse shows; clearing
            // levelReady stops further touches and automatic hints.
            highlightActive = true;
            levelReady = false;
            // finishHighlight fires 600 ms after the last scheduled start delay; with five found
            // words that is 500 + 5 * 400 + 600 = 3100 ms.
            postDelayed(this::finishHighlight, delay + 600L);
        }
    }

    /**
     * Switches to a software layer and redraws only when that layer is not already set;
     * refreshLayer calls it while no highlight runs.
     */
    private void enableLayer() {
        if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            invalidate();
        }
    }

    /**
     * Scans every hit rect and returns the drawn cell at the same index. Returns null before the
     * first layout, outside the board, and in the 10% margin around each hit rect, so a drag
     * passing near a cell corner picks up nothing there.
     */
    private FillWordGameCell cellAt(float x, float y) {
        if (this.cells == null) {
            return null;
        }
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                if (cellHitRects[i][j].getRect().contains(x, y)) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    /**
     * Spells the selection in touch order, so a backward drag spells the reversed letters and
     * matches only if that string is itself an open word.
     */
    private void submitSelection() {
        StringBuilder sb = new StringBuilder();
        for (FillWordGameCell cell : selectedCells) {
            sb.append(cell.getLetter());
        }

        String word = sb.toString();

        boolean found = false;
        FillWord foundFillWord = null;

        // Only open words count, so a word found earlier falls through to the not-found branch.
        for (FillWord fillWord : words) {
            if (fillWord.getWord().equals(word)) {
                found = true;
                foundFillWord = fillWord;
                break;
            }
        }

        // A string that is not a level word and for which WordDictionary.checkWord returns 1 goes
        // to onWordRejected; any other miss, including a level word already found, plays the
        // wrong-word sound.
        if (!found) {
            boolean inLevelWord = false;
            for (String levelWord : level.getWords()) {
                if (levelWord.equals(word)) {
                    inLevelWord = true;
                    break;
                }
            }
            if (!inLevelWord && WordDictionary.checkWord(word) == 1) {
                listener.onWordRejected(word, boardRect);
            } else {
                SoundManager.playSound(SoundManager.Sound.WRONG_WORD);
            }
        } else {
            // addSelectionPath reads selectedCells, so it has to run before the selection is
            // cleared at the end of this method.
            addSelectionPath();
            SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);
            for (FillWordGameCell cell : selectedCells) {
                cell.setState(FillWordGameCell.STATE_FILLED);
                foundCells.add(cell);
            }

            // Drops the hint once its word is found by hand, so the next showHint picks another
            // open word.
            if (hintWord != null && foundFillWord.getWord().equals(hintWord.getWord())) {
                hintWord = null;
            }
            // The word leaves the open list before pulseFoundWords runs, because that method acts
            // only when the list is empty.
            recordFoundWord(foundFillWord);
            words.remove(foundFillWord);
            pulseFoundWords();
        }

        post(this::showHint);
        // The delay uses the selection size before the clear below: four selected cells give 1200
        // ms, which leaves each 300 ms letter animation time to finish.
        postDelayed(this::resetHighlight, selectedCells.size() * 300L);
        selectedCells.clear();
        selectionPath.reset();

    }

    /**
     * Runs after the final pulse, ending highlight mode and telling the callback the level is
     * finished.
     */
    private void finishHighlight() {
        highlightActive = false;
        if (callback != null) {
            callback.onLevelFinished();
        }
    }

    private void resetHighlight() {
        highlightActive = false;
    }

    /**
     * Tells the listener first, then stores the text so regenerated grids show the word as found.
     */
    private void recordFoundWord(FillWord word) {
        if (listener != null) {
            listener.onWordFound(word.getWord(), boardRect);
        }
        foundWords.add(word.getWord());
    }

    /**
     * Returns to no layer when needed and always requests a redraw, which makes it the usual
     * redraw step after each touch or state change.
     */
    private void disableLayer() {
        if (getLayerType() != View.LAYER_TYPE_NONE) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        invalidate();
    }

    /**
     * Returns early unless the level is ready and hints are enabled. Picks a random open word,
     * seeded with the current time, when no hint word is set, and hands the callback a path
     * through its cell centers in word order; this view draws nothing for it.
     */
    private void showHint() {
        if (!levelReady || !hintEnabled) {
            return;
        }
        if (words.size() > 0 && hintWord == null) {
            Random random = new Random(System.currentTimeMillis());
            hintWord = words.get(random.nextInt(words.size()));
        }
        if (hintWord == null) {
            return;
        }
        Path path = new Path();
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (hintWord.getCells().indexOf(cell) == 0) {
                path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
            }
        }
        if (this.callback != null) {
            this.callback.onPathChanged(path);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void generateGrid(boolean relayout) {
        loading = true;
        new AsyncTask<Void, Void, FillWordGridBuilder>() {

            @Override
            protected FillWordGridBuilder doInBackground(Void... voids) {
                return new FillWordGridBuilder(level, relayout);
            }

            @Override
            protected void onPostExecute(FillWordGridBuilder builder) {
                // A relayout builds new cell objects and geometry for the current size from the
                // builder's column and row counts; without one, the existing cells and their rects
                // are kept.
                if (relayout) {
                    layoutGrid(getWidth(), getHeight(), builder.getColumns(), builder.getRows());
                    // The checkerboard of the old layout is drawn again on the next draw.
                    if (gridBitmap != null) {
                        gridBitmap.recycle();
                        gridBitmap = null;
                    }
                }
                selectedCells.clear();
                hintSelectedCells.clear();
                pathColors.clear();
                foundCells.clear();
                hintWord = null;
                // Only state and letters are copied into this view's cells, which keep the rects
                // from layoutGrid. The loops use the last layout's dimensions, so the builder's
                // grid must be at least that large.
                FillWordGameCell[][] cells = builder.getCells();
                for (int i = 0; i < gridWidth; i++) {
                    for (int j = 0; j < gridHeight; j++) {
                        SearchFillWordsGameView.this.cells[i][j].setState(cells[i][j].getState());
                        SearchFillWordsGameView.this.cells[i][j].setLetter(cells[i][j].getLetter());
                    }
                }
                // Each word is rebuilt to point at this view's cells by grid position, so state
                // changes made during play reach the cells that are drawn.
                List<FillWord> fillWords = builder.getFillWords();
                words.clear();
                for (FillWord word : fillWords) {
                    List<FillWordGameCell> newCells = new ArrayList<>();
                    for (FillWordGameCell cell : word.getCells()) {
                        newCells.add(SearchFillWordsGameView.this.cells[cell.getGridX()][cell.getGridY()]);
                    }
                    FillWord newWord = new FillWord(word.getWord(), newCells);
                    words.add(newWord);
                }
                // Taken before found words are removed below, so the final pulse covers every word
                // in the grid.
                allWords = new ArrayList<>(words);
                // Words already found before are drawn as found again and taken out of the open list
                for (Iterator<FillWord> iterator = words.iterator(); iterator.hasNext(); ) {
                    FillWord word = iterator.next();
                    if (foundWords.contains(word.getWord())) {
                        // A restored word is drawn as a single segment from its first cell center
                        // to its last.
                        Path path = new Path();
                        FillWordGameCell cell = word.getCells().get(0);
                        path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                        cell = word.getCells().get(word.getCells().size() - 1);
                        path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());

                        // colorIndex is not reset for a new grid, so colors go on from where the
                        // previous grid stopped, wrapping after the last palette entry.
                        pathColors.put(path, pathColorPalette[colorIndex]);
                        colorIndex++;
                        if (colorIndex >= pathColorPalette.length) {
                            colorIndex = 0;
                        }
                        foundCells.addAll(word.getCells());
                        iterator.remove();
                    }
                }
                // loading is cleared before showHint, which is allowed to run once the new words
                // are in place.
                disableLayer();
                loading = false;
                showHint();
            }
        }.execute();
    }

    /**
     * Rebuilds the live path from scratch through every selected cell center; onDraw draws it only
     * once two or more cells are selected.
     */
    private void updateSelectionPath() {
        selectionPath.reset();
        for (FillWordGameCell cell : selectedCells) {
            if (selectedCells.indexOf(cell) == 0) {
                selectionPath.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                selectionPath.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
            }
        }
    }

    /**
     * Adds the cell to the given list and, when the cell has its own paint, grows its letter to
     * 1.5x and back over 300 ms. Cells with no paint entry, possible before the view has a size,
     * are added without animation.
     */
    private void selectCell(FillWordGameCell cell, LinkedList<FillWordGameCell> cellList) {
        SoundManager.playSound(SoundManager.Sound.WORD_SELECT);
        cellList.add(cell);
        final Paint paint = cellPaints.get(cell);
        if (paint != null) {
            ValueAnimator va = ValueAnimator.ofFloat(letterPaint.getTextSize() * 1f, letterPaint.getTextSize() * 1.5f, letterPaint.getTextSize());
            va.setDuration(300L);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(animation -> paint.setTextSize((Float) animation.getAnimatedValue()));
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    paint.setTextSize(letterPaint.getTextSize());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Entering highlight mode is what makes onDraw use this cell's paint, so the
                    // size change becomes visible.
                    highlightActive = true;
                }
            });
            va.start();
        }
    }

    /**
     * Freezes the current selection into a new path, stores it with the next palette color and
     * advances the index: at index 8 of nine colors the path takes the last color and the index
     * wraps to 0.
     */
    private void addSelectionPath() {
        Path path = new Path();
        for (FillWordGameCell cell : selectedCells) {
            if (selectedCells.indexOf(cell) == 0) {
                path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
            }
        }

        pathColors.put(path, pathColorPalette[colorIndex]);
        colorIndex++;
        if (colorIndex >= pathColorPalette.length) {
            colorIndex = 0;
        }
    }

    private boolean isAdjacentSelectable(FillWordGameCell cell) {
        // Passes when the candidate is exactly one step from the last selected cell on either
        // axis. Direction is then fixed by the first two cells: "horizontal" means they share Y,
        // "vertical" means they share X. With only one cell selected, the candidate itself stands
        // in as the second cell.
        boolean nextToLastSelected = Math.abs(selectedCells.getLast().getGridX() - cell.getGridX()) == 1
                || Math.abs(selectedCells.getLast().getGridY() - cell.getGridY()) == 1;
        if (!nextToLastSelected) {
            return false;
        }

        FillWordGameCell first = selectedCells.getFirst();
        FillWordGameCell second = selectedCells.size() == 1 ? cell : selectedCells.get(1);
        boolean horizontal = first.getGridY() == second.getGridY();
        boolean vertical = first.getGridX() == second.getGridX();
        boolean diagonal = Math.abs(first.getGridX() - second.getGridX()) == 1 && Math.abs(first.getGridY() - second.getGridY()) == 1;

        // Example: a row started at (1,3) then (2,3), with (2,3) as the last cell, accepts (3,3),
        // which is one column from the last cell and in the first cell's row.
        if (horizontal && cell.getGridY() == first.getGridY()) {
            return true;
        }
        if (vertical && cell.getGridX() == first.getGridX()) {
            return true;
        }
        // With one cell selected, any diagonal neighbor passes. After that, the candidate must
        // repeat from the last cell the same step that led from the first cell to the second:
        // first (2,2), second (3,3) and last (4,4) accept only (5,5).
        if (diagonal) {
            if (selectedCells.size() == 1) {
                return true;
            }
            if (first.getGridX() == second.getGridX() - 1 && first.getGridY() == second.getGridY() - 1) {
                return selectedCells.getLast().getGridX() == cell.getGridX() - 1 && selectedCells.getLast().getGridY() == cell.getGridY() - 1;
            }
            if (first.getGridX() == second.getGridX() + 1 && first.getGridY() == second.getGridY() + 1) {
                return selectedCells.getLast().getGridX() == cell.getGridX() + 1 && selectedCells.getLast().getGridY() == cell.getGridY() + 1;
            }
            if (first.getGridX() == second.getGridX() + 1 && first.getGridY() == second.getGridY() - 1) {
                return selectedCells.getLast().getGridX() == cell.getGridX() + 1 && selectedCells.getLast().getGridY() == cell.getGridY() - 1;
            }
            if (first.getGridX() == second.getGridX() - 1 && first.getGridY() == second.getGridY() + 1) {
                return selectedCells.getLast().getGridX() == cell.getGridX() - 1 && selectedCells.getLast().getGridY() == cell.getGridY() + 1;
            }
        }

        return false;
    }

    private void layoutGrid(int width, int height, int gridWidth, int gridHeight) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        // Dividing by the larger dimension fits the grid in the square board using integer
        // division: boardSize 900 with 6 columns and 8 rows gives 112 px cells and a 672 by 896 px
        // grid.
        cellSize = boardSize / (gridWidth >= gridHeight ? gridWidth : gridHeight);
        pathPaint.setStrokeWidth(cellSize * 0.6f);
        letterPaint.setTextSize(cellSize * 0.6f);
        // Centers the grid in the view on both axes.
        boardRect = new RectF(
                (width - (cellSize * gridWidth)) / 2f,
                (height - (cellSize * gridHeight)) / 2f,
                (width - (cellSize * gridWidth)) / 2f + (cellSize * gridWidth),
                (height - (cellSize * gridHeight)) / 2f + (cellSize * gridHeight));
        // New arrays replace the old ones, so a relayout gives every cell a new object and rect.
        cells = new FillWordGameCell[gridWidth][gridHeight];
        cellHitRects = new FillWordGameCell[gridWidth][gridHeight];
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                RectF rect = new RectF(
                        boardRect.left + cellSize * i,
                        boardRect.top + cellSize * j,
                        boardRect.left + cellSize * i + cellSize,
                        boardRect.top + cellSize * j + cellSize);
                cells[i][j] = new FillWordGameCell(i, j, rect);

                // Smaller copies of the cells, used for touch hit testing
                rect = new RectF(
                        boardRect.left + cellSize * i,
                        boardRect.top + cellSize * j,
                        boardRect.left + cellSize * i + cellSize,
                        boardRect.top + cellSize * j + cellSize);
                cellHitRects[i][j] = new FillWordGameCell(i, j, rect);
                cellHitRects[i][j].getRect().inset(cellSize * 0.1f, cellSize * 0.1f);
            }
        }
        // Pads the frame by 6% of boardSize horizontally and 7% vertically and moves it down 1%,
        // after the cells are placed, so only the background and listener bounds change.
        boardRect.inset(-boardSize * .06f, -boardSize * .07f);
        boardRect.offset(0, boardSize * 0.01f);

        // Per-cell paints are made only once the view has a size; each copies the font and the
        // base text size of letterPaint.
        if (width > 0 && height > 0) {
            for (int i = 0; i < gridWidth; i++) {
                for (int j = 0; j < gridHeight; j++) {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(Color.parseColor("#FFFFFF"));
                    p.setStyle(Paint.Style.FILL_AND_STROKE);
                    p.setTextAlign(Paint.Align.CENTER);
                    p.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));

                    p.setTextSize(letterPaint.getTextSize());

                    cellPaints.put(cells[i][j], p);
                }
            }
        }
    }

    /**
     * Fills the cell with cellFillPaint's current color, so callers set the color first. A corner
     * cell gets a rounded rect and then two plain rects that square off the three corners not on
     * the board's outer corner; other cells get a plain rect.
     */
    private void drawCellBorder(Canvas canvas, FillWordGameCell cell) {
        if (cell.getGridX() == 0 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, cellFillPaint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, cellFillPaint);
        } else if (cell.getGridX() == gridWidth - 1 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, cellFillPaint);
        } else if (cell.getGridX() == 0 && cell.getGridY() == gridHeight - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellFillPaint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, cellFillPaint);
        } else if (cell.getGridX() == gridWidth - 1 && cell.getGridY() == gridHeight - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, cellFillPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, cellFillPaint);
        } else {
            canvas.drawRect(cell.getRect(), cellFillPaint);
        }
    }

    /**
     * Regenerate the level grid, unless a generation is already running
     */
    public boolean refresh() {
        if (loading) {
            return false;
        }
        // Without relayout the cell geometry is kept and only letters, states and words are
        // replaced; words found before carry over through foundWords.
        generateGrid(false);
        disableLayer();
        return true;
    }

    /**
     * Set the level and the listeners.<br>
     * The grid is generated on the next draw.
     */
    public void setLevel(SearchFillWordsLevel level, boolean hintEnabled, WordListCallback callback, SearchListener listener) {
        this.level = level;
        this.callback = callback;
        this.hintEnabled = hintEnabled;
        this.listener = listener;
        // Also re-enables touches and automatic hints after a previous level has ended.
        levelReady = true;
    }

    /**
     * Uses no layer while highlightActive is true and a software layer otherwise.
     */
    public void refreshLayer() {
        if (highlightActive) {
            disableLayer();
        } else {
            enableLayer();
        }
    }

    /**
     * Show the next hint
     */
    public void showNextHint() {
        if (loading) {
            return;
        }
        // A newly picked hint word starts with an empty list of revealed cells.
        if (words.size() > 0 && hintWord == null) {
            hintSelectedCells.clear();
            Random random = new Random(System.currentTimeMillis());
            hintWord = words.get(random.nextInt(words.size()));
        }
        if (hintWord == null) {
            return;
        }
        boolean found = false;
        // Reveals and animates only the first cell of the word that is not yet in STATE_HINT;
        // found stays false when every cell was already hinted.
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (cell.getState() != FillWordGameCell.STATE_HINT) {
                selectCell(cell, hintSelectedCells);
                cell.setState(FillWordGameCell.STATE_HINT);
                found = true;
                break;
            }
        }
        int hintedCount = 0;
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (cell.getState() == FillWordGameCell.STATE_HINT) {
                hintedCount++;
            }
        }
        // Once every cell is hinted the word counts as found. For example, a four-letter word
        // completes on the fourth call: its cells are filled and its path is built by moving the
        // hint cells into selectedCells for addSelectionPath.
        if (hintedCount == hintWord.getCells().size()) {
            for (FillWordGameCell cell : hintWord.getCells()) {
                cell.setState(FillWordGameCell.STATE_FILLED);
                foundCells.add(cell);
            }

            selectedCells.addAll(hintSelectedCells);
            addSelectionPath();
            selectedCells.clear();
            hintSelectedCells.clear();

            words.remove(hintWord);

            SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);
            recordFoundWord(hintWord);
            hintWord = null;
            showHint();
        }
        // Reached when the hint word had no unrevealed cell, so it was just completed above and
        // hintWord is null; the recursive call picks a new word and reveals one of its cells.
        if (!found) {
            showNextHint();
        }
        // Starts the final pulse when a hint just completed the last open word.
        pulseFoundWords();
        disableLayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles all three bitmaps and drops the references.
        if (bitmapsToRecycle != null && !bitmapsToRecycle.isEmpty()) {
            for (Bitmap bitmap : bitmapsToRecycle) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // Decoded and drawn again if the view is attached and drawn again.
            bitmapsToRecycle = null;
            gridBackground = null;
            gridBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view has no board to lay out or draw.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A size change with a level set records the size, derives boardSize and starts a
        // background relayout. Until that build returns, the old layout is drawn, or nothing on
        // the first pass.
        if (lastWidth != getWidth() || lastHeight != getHeight()) {
            if (level != null) {
                lastWidth = getWidth();
                lastHeight = getHeight();
                boardSize = (int) (Math.min(lastWidth, lastHeight) * .9f);
                generateGrid(true);
                post(this::showHint);
            }
        }
        if (gridWidth == 0 || gridHeight == 0) {
            return;
        }

        // The checkerboard is drawn once into an offscreen bitmap and reused while it is non-null.
        // The bitmaps are made on the first draw, and again on the next draw after
        // onDetachedFromWindow has recycled them.
        if (gridBackground == null || gridBitmap == null) {
            if (gridBackground == null) {
                blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blocked_rect);
                gridBackground = BitmapFactory.decodeResource(getResources(), R.drawable.game_square_area);
            }
            // The bitmap is view-sized and cells are drawn at their absolute rects, so it is drawn
            // back at (0, 0).
            gridBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas gridCanvas = new Canvas(gridBitmap);
            for (int i = 0; i < gridWidth; i++) {
                for (int j = 0; j < gridHeight; j++) {
                    FillWordGameCell cell = cells[i][j];
                    // Cells whose column and row share parity use the primary color: (0,0) and
                    // (1,1) are primary, (0,1) and (1,0) secondary.
                    if ((i % 2 == 0 ? (j % 2 == 0) : j % 2 == 1)) {
                        cellFillPaint.setColor(primaryColor);
                    } else {
                        cellFillPaint.setColor(secondaryColor);
                    }
                    drawCellBorder(gridCanvas, cell);
                }
            }
            bitmapsToRecycle = new ArrayList<>();
            bitmapsToRecycle.add(gridBackground);
            bitmapsToRecycle.add(gridBitmap);
            bitmapsToRecycle.add(blockedBitmap);
        }

        // The background is stretched into the padded boardRect, under the cached checkerboard.
        canvas.drawBitmap(gridBackground, null, boardRect, bitmapPaint);
        canvas.drawBitmap(gridBitmap, 0, 0, bitmapPaint);
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                FillWordGameCell cell = cells[i][j];
                // Disabled cells are covered by the blocked bitmap and hinted cells are repainted
                // in the hint color over the checkerboard; other states keep the cached look.
                switch (cell.getState()) {
                    case FillWordGameCell.STATE_DISABLED:
                        canvas.drawBitmap(blockedBitmap, null, cell.getRect(), cellFillPaint);
                        break;
                    case FillWordGameCell.STATE_HINT:
                        cellFillPaint.setColor(hintColor);
                        drawCellBorder(canvas, cell);
                        break;
                }
            }
        }
        for (Iterator<Path> iterator = pathColors.keySet().iterator(); iterator.hasNext(); ) {
            Path path = iterator.next();
            pathPaint.setColor(pathColors.get(path));
            canvas.drawPath(path, pathPaint);
        }
        // The live path is drawn in the color it will get if the word is found.
        if (selectedCells.size() > 1) {
            pathPaint.setColor(pathColorPalette[colorIndex]);
            canvas.drawPath(selectionPath, pathPaint);
        }
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                FillWordGameCell cell = cells[i][j];
                // Per-cell paints are used only while highlightActive is true, so animated sizes
                // show; otherwise every letter uses the shared letterPaint. Letters of found or
                // selected cells get selectedTextColor.
                Paint paintToUse = highlightActive && cellPaints.get(cell) != null ? cellPaints.get(cell) : letterPaint;
                paintToUse.setColor(foundCells.contains(cell) || selectedCells.contains(cell) ? selectedTextColor : Color.WHITE);
                // Ascent is negative, so subtracting half of descent plus ascent centers the
                // glyph: with ascent -40 and descent 10 the baseline sits 15 px below the cell
                // center.
                canvas.drawText(cell.getLetter(), cell.getRect().centerX(), cell.getRect().centerY() - (paintToUse.descent() + paintToUse.ascent()) / 2f, paintToUse);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false while not ready or loading leaves the gesture unconsumed.
        if (!levelReady || loading) {
            return false;
        }
        FillWordGameCell cell = cellAt(event.getX(), event.getY());
        // Off every hit rect, only a lift matters: it submits the selection. Other events are
        // consumed without change.
        if (cell == null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                submitSelection();
                disableLayer();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first cell is always accepted; each later cell has to pass
                // isAdjacentSelectable.
                if (!selectedCells.contains(cell)) {
                    if (!selectedCells.isEmpty()) {
                        if (isAdjacentSelectable(cell)) {
                            selectCell(cell, selectedCells);
                        }
                    } else {
                        selectCell(cell, selectedCells);
                    }
                    if (selectedCells.size() > 1) {
                        updateSelectionPath();
                    }
                } else {
                    // Moving back onto an earlier cell trims the selection back to it: with A, B,
                    // C, D selected and the finger back on B, D and C are removed.
                    if (!selectedCells.getLast().equals(cell)) {
                        while (!selectedCells.getLast().equals(cell)) {
                            selectedCells.removeLast();
                        }
                        updateSelectionPath();
                    }
                }
                break;
            // A press adds a cell without updating the path, which is not drawn below two cells
            // anyway.
            case MotionEvent.ACTION_DOWN:
                if (!selectedCells.contains(cell)) {
                    if (!selectedCells.isEmpty()) {
                        if (isAdjacentSelectable(cell)) {
                            selectCell(cell, selectedCells);
                        }
                    } else {
                        selectCell(cell, selectedCells);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                submitSelection();
                break;
        }
        // Every handled event ends with a redraw.
        disableLayer();
        return true;
    }

    /**
     * Both methods receive the padded board bounds. onWordFound is called for words found by
     * dragging and for words completed by showNextHint.
     */
    public interface SearchListener {

        void onWordRejected(String word, RectF boardRect);

        void onWordFound(String word, RectF boardRect);
    }

}
