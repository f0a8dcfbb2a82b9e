/*
 * Draws an Android fill-words letter grid in which the player drags through side-by-side cells to
 * spell hidden words. setLevel only stores the level and listeners. The first onDraw at a new size
 * builds the cells through setGridSize and initGrid, places each level word's letters, and then
 * fills or blocks the empty cells according to mode. onTouchEvent grows an ordered selection, and
 * on release checkSelection matches it against the unsolved words, the level list and the
 * dictionary, then reports solved or bonus words. Hints pick a random unsolved word and report its
 * path, and animateHint reveals one of its cells per call. The shared animating flag decides
 * whether letters are drawn with the animated per-cell paints or with the common letterPaint.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.model.fill_words.FillWord;
import com.jalsario.words.journey.model.fill_words.FillWordGameCell;
import com.jalsario.words.journey.model.fill_words.FillWordGameCellJson;
import com.jalsario.words.journey.model.fill_words.FillWordJson;
import com.jalsario.words.journey.model.fill_words.FillWordsLevelJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FillWordsGameView extends View {
    /**
     * Receives each solved word and each bonus word together with gridRect. initGrid has grown
     * gridRect beyond the cells by 2% of viewSize on every side.
     */
    public interface WordListener {
        void onWordSolved(String word, RectF rect);
        void onBonusWordFound(String word, RectF rect);
    }
    /**
     * These defaults are replaced by the level's size in initGrid.
     */
    private int columns = 4;
    private int rows = 4;
    /**
     * viewSize is 90% of the smaller view side and is set in onDraw. Example: a 1000x800 view
     * gives 720.
     */
    private int viewSize;
    private int cellSize;

    /**
     * Order matters here: checkSelection joins the letters in this order, and dragging back trims
     * cells from the end.
     */
    private LinkedList<FillWordGameCell> selectedCells = new LinkedList<>();
    /**
     * Holds the cells that animateHint has revealed for the current hintWord. When the word
     * completes, they all receive its color index.
     */
    private LinkedList<FillWordGameCell> hintSelectedCells = new LinkedList<>();
    /**
     * Holds the unsolved words only. Solved words are removed, and an empty list means the level
     * is complete once a word is solved.
     */
    private List<FillWord> words = new ArrayList<>();
    // cell states: -1 blocked, 0 unfilled, 1 free, 2 selected, 3 hinted, 4 solved
    private FillWordGameCell[][] cells;
    private RectF gridRect;
    private int gridColor = Color.parseColor("#6051A6");
    private float borderRadius = getResources().getDimensionPixelSize(R.dimen.fill_words_border_primary_radius);
    private int secondaryColor = Color.parseColor("#797BBB");
    private int accentColor = Color.parseColor("#960651");
    /**
     * Stays null until setLevel is called. Until then onDraw draws nothing and the grid is never
     * built.
     */
    private FillWordsLevelJson level;
    private int[] wordColors = {
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords1),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords2),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords3),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords4),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords5),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords6),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords7),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords8),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords9),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords10),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords11),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords12),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords13),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords14),
            ContextCompat.getColor(App.getInstance(), R.color.colorFillWords15)
    };
    /**
     * Names the color the next solved word gets. PREVIEW cells also use it, so a drag shows the
     * color its word will keep. It wraps to 0 after the fifteenth color.
     */
    private int colorIndex = 0;
    /**
     * Maps each solved cell to an index into wordColors. onDraw paints DONE cells that have no
     * entry in green.
     */
    private Map<FillWordGameCell, Integer> cellColorIndex = new HashMap<>();
    /**
     * Kept in the order the words were solved, which sets the stagger order of the final pulse in
     * playSolvedAnimation.
     */
    private List<FillWord> solvedWords = new ArrayList<>();
    private Paint gridPaint;
    private Paint cellPaint;
    private Paint letterPaint;
    private Paint strokePaint;
    /**
     * Each cell has its own text paint so one letter can pulse without resizing the others. onDraw
     * uses these paints only while animating is true.
     */
    private Map<FillWordGameCell, Paint> cellPaints = new HashMap<>();
    private Bitmap blockedBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap cellBitmap;
    private Bitmap leftUpBitmap;
    private Bitmap leftDownBitmap;
    private Bitmap rightUpBitmap;
    private Bitmap rightDownBitmap;
    private boolean animating;
    /**
     * With 0, every empty cell is blocked. With 1, each empty cell gets a random letter from the
     * game alphabet. Any other value leaves empty cells blank.
     */
    private int mode;
    /**
     * Holds the tile artwork for every cell at the current view size, drawn once and copied each
     * frame.
     */
    private Bitmap cacheBitmap;
    private WordListCallback gameListener;
    private WordListener wordListener;
    /**
     * Stays set until its word is solved, by a drag or by animateHint, so repeated hints keep
     * pointing at the same word.
     */
    private FillWord hintWord;
    /**
     * Records the size the grid was last built for. A mismatch makes onDraw rebuild the grid and
     * re-place the words.
     */
    private int lastWidth;
    private int lastHeight;
    private boolean hintEnabled;
    /**
     * Lists the bitmaps that onDetachedFromWindow recycles.
     */
    private List<Bitmap> bitmaps;

    public FillWordsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Appends the cell, then, if initGrid made a paint for it, pulses its letter from the base
     * size to 1.5 times that size and back over 300 ms. The update listener only changes the
     * paint; redrawing comes from invalidate calls such as the one in disableSoftwareLayer.
     * Setting animating on start makes onDraw switch to the per-cell paints.
     */
    private void selectCell(FillWordGameCell cell, LinkedList<FillWordGameCell> selectedCells) {
        SoundManager.playSound(SoundManager.Sound.WORD_SELECT);
        selectedCells.add(cell);

        Paint cellPaint = cellPaints.get(cell);
        if (cellPaint != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(letterPaint.getTextSize(), letterPaint.getTextSize() * 1.5f, letterPaint.getTextSize());
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> cellPaint.setTextSize((float) animation.getAnimatedValue()));
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }
            });
            valueAnimator.start();
        }
    }

    private void initGrid(int w, int h) {
        if (level != null) {
            columns = level.getColumns();
            rows = level.getRows();
        }

        // Dividing by the larger dimension lets the grid fit a viewSize square. Example: viewSize
        // 720 with 5 columns and 4 rows gives cellSize 144 and a 720x576 grid.
        cellSize = viewSize / ((columns >= rows) ? columns : rows);
        letterPaint.setTextSize(cellSize * 0.6f);
        // Centers the grid in the view. For a 1000x800 view and that 720x576 grid, the left edge
        // is (1000-720)/2 = 140 and the top is (800-576)/2 = 112.
        gridRect = new RectF((w - cellSize * columns) / 2f, (h - cellSize * rows) / 2f, (w - cellSize * columns) / 2f + cellSize * columns, (h - cellSize * rows) / 2f + cellSize * rows);

        // The array is indexed [column][row], so cell (1,2) spans 284..428 horizontally and
        // 400..544 vertically in that example.
        cells = new FillWordGameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                RectF rect = new RectF(gridRect.left + cellSize * i, gridRect.top + cellSize * j, gridRect.left + cellSize * i + cellSize, gridRect.top + cellSize * j + cellSize);
                cells[i][j] = new FillWordGameCell(i, j, rect);
            }
        }

        // This grows the rect outward by 14.4 px per side when viewSize is 720, after the cell
        // rects are fixed. Only the background and the listeners see the margin; touches in it hit
        // no cell.
        gridRect.inset(-viewSize * 0.02f, -viewSize * 0.02f);
        // Paints are made only when the view has a real size. Each takes the base letter size
        // computed above.
        if (w > 0 && h > 0) {
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
                    paint.setTextSize(letterPaint.getTextSize());
                    cellPaints.put(cells[i][j], paint);
                }
            }
        }
    }

    /**
     * Only the four corner cells keep a rounded outer corner. The round rect is drawn first, then
     * two plain rects cover every other corner. For the top-left cell, one rect starts
     * borderRadius below the top and the other starts borderRadius right of the left edge, so only
     * the top-left corner stays round.
     */
    private void drawCell(Canvas canvas, FillWordGameCell cell) {
        if (cell.getGridX() == 0 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, cellPaint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, cellPaint);
        } else if (cell.getGridX() == columns - 1 && cell.getGridY() == 0) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top + borderRadius, cell.getRect().right, cell.getRect().bottom, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, cellPaint);
        } else if (cell.getGridX() == 0 && cell.getGridY() == rows - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellPaint);
            canvas.drawRect(cell.getRect().left + borderRadius, cell.getRect().top, cell.getRect().right, cell.getRect().bottom, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, cellPaint);
        } else if (cell.getGridX() == columns - 1 && cell.getGridY() == rows - 1) {
            canvas.drawRoundRect(cell.getRect(), borderRadius, borderRadius, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right - borderRadius, cell.getRect().bottom, cellPaint);
            canvas.drawRect(cell.getRect().left, cell.getRect().top, cell.getRect().right, cell.getRect().bottom - borderRadius, cellPaint);
        } else {
            canvas.drawRect(cell.getRect(), cellPaint);
        }
    }

    private void playSolvedAnimation() {
        // Acts only once no unsolved words remain and a game listener exists. Otherwise the solve
        // adds no extra animation.
        if (words.isEmpty()) {
            if (gameListener == null) {
                return;
            }

            gameListener.onTutorialEnded();
            // The words pulse one after another in solving order, each starting 400 ms after the
            // previous one. Example: three words start at 500, 900 and 1300 ms, and the finish
            // callback runs at 1700 + 100 = 1800 ms.
            long startDelay = 500;
            for (FillWord word : solvedWords) {
                for (FillWordGameCell cell : word.getCells()) {
                    Paint cellPaint = cellPaints.get(cell);
                    if (cellPaint == null) {
                        continue;
                    }

                    // Resets the size first so each pulse starts from the base letter size.
                    cellPaint.setTextSize(letterPaint.getTextSize());
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(letterPaint.getTextSize(), letterPaint.getTextSize() * 1.5f, letterPaint.getTextSize());
                    valueAnimator.setDuration(500);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.setStartDelay(startDelay);
                    valueAnimator.addUpdateListener(animation -> cellPaint.setTextSize((float) animation.getAnimatedValue()));
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            animating = true;
                        }
                    });
                    valueAnimator.start();
                }
                startDelay += 400;
            }

            postDelayed(() -> {
                onAnimationsDone();
            }, startDelay + 100);
        }
    }

    private void enableSoftwareLayer() {
        // Invalidates only when the layer actually changes, unlike disableSoftwareLayer.
        if (getLayerType() != LAYER_TYPE_SOFTWARE) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            invalidate();
        }
    }

    private FillWordGameCell findCellAt(float x, float y) {
        if (cells == null) {
            return null;
        }

        // Uses a linear scan over the cell rects. RectF.contains includes the left and top edges
        // but not the right and bottom, so a point on a shared edge falls in exactly one cell.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getRect().contains(x, y)) {
                    return cells[i][j];
                }
            }
        }

        return null;
    }

    private void checkSelection() {
        StringBuilder wordBuilder = new StringBuilder();
        for (FillWordGameCell cell : selectedCells) {
            wordBuilder.append(cell.getLetter());
        }
        // The word is read in drag order, so spelling a word backwards does not match it. Matching
        // compares strings only, not which cells were used.
        String selectedWord = wordBuilder.toString();

        boolean found = false;
        FillWord foundWord = null;
        for (FillWord word : words) {
            if (word.getWord().equals(selectedWord)) {
                found = true;
                foundWord = word;
                break;
            }
        }

        if (found) {
            for (FillWordGameCell cell : selectedCells) {
                cell.setState(FillWordGameCell.STATE_DONE);
            }
        }

        // When there is no match, each cell leaves PREVIEW. Hinted cells were never switched to
        // PREVIEW during the drag, so they return to HINT and the others return to FILLED.
        for (FillWordGameCell cell : selectedCells) {
            cell.setState(found ? FillWordGameCell.STATE_DONE :
                    (cell.getState() == FillWordGameCell.STATE_HINT ? FillWordGameCell.STATE_HINT : FillWordGameCell.STATE_FILLED));
        }

        if (!found) { // check the word list
            boolean inLevelWords = false;
            // A level word that is missing from words has already been solved. Repeating it gets
            // the wrong-word sound and is not counted as a bonus.
            for (FillWordJson levelWord : level.getWords()) {
                if (levelWord.getWord().equals(selectedWord)) {
                    inLevelWords = true;
                    break;
                }
            }

            if (!inLevelWords) {
                // Only a result of 1 counts as a bonus word. A bonus word changes no cell state.
                int answer = WordDictionary.checkWord(selectedWord);
                if (answer == 1) {
                    wordListener.onBonusWordFound(selectedWord, gridRect);
                } else {
                    SoundManager.playSound(SoundManager.Sound.WRONG_WORD);
                }
            } else {
                SoundManager.playSound(SoundManager.Sound.WRONG_WORD);
            }
        } else {
            // Clearing the hint when its word is solved lets showHint choose a new hint word.
            if (hintWord != null && foundWord.getWord().equals(hintWord.getWord())) {
                hintWord = null;
            }
            SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);
            markWordSolved(foundWord);
            words.remove(foundWord);
            for (FillWordGameCell cell : selectedCells) {
                cellColorIndex.put(cell, colorIndex);
            }
            colorIndex++;

            //color each word with own color
            if (colorIndex >= wordColors.length) {
                colorIndex = 0;
            }

            // Posted so the new hint path is reported after this touch handling finishes.
            post(this::showHint);
            // Reaches the level-finished path only if this solve emptied words.
            playSolvedAnimation();
        }

        // The delay is computed before the clear below: 300 ms per selected cell, matching the
        // length of each selectCell pulse. Example: four cells give 1200 ms.
        postDelayed(this::resetAnimating, selectedCells.size() * 300);
        selectedCells.clear();
    }

    /**
     * Text size is not set here. initGrid sets it once cellSize is known, and onDraw overwrites
     * gridPaint's color with gridColor.
     */
    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        gridPaint.setStyle(Paint.Style.FILL);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);

        letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(gridColor);
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        strokePaint.setStyle(Paint.Style.STROKE);

        // Loads the five tile images used to build cacheBitmap: one for each grid corner and one
        // for every other cell.
        cellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_cell_bg);
        leftUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_left_up_bg);
        leftDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_left_down_bg);
        rightUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_right_up_bg);
        rightDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_right_down_bg);
    }

    /**
     * Runs after the last staggered pulse and tells the game listener that the level is over.
     */
    private void onAnimationsDone() {
        animating = false;
        if (gameListener != null) {
            gameListener.onLevelFinished();
        }
    }

    private void resetAnimating() {
        animating = false;
    }

    /**
     * Notifies the listener before recording the word, so the word is not yet in solvedWords when
     * the listener runs.
     */
    private void markWordSolved(FillWord word) {
        if (wordListener != null) {
            wordListener.onWordSolved(word.getWord(), gridRect);
        }
        solvedWords.add(word);
    }

    private void disableSoftwareLayer() {
        if (getLayerType() != LAYER_TYPE_NONE) {
            // Also used as a general redraw after each touch, since it invalidates even when the
            // layer is already NONE.
            setLayerType(LAYER_TYPE_NONE, null);
        }
        invalidate();
    }

    private void showHint() {
        if (!hintEnabled) {
            return;
        }

        // Keeps an existing hint word. Only when there is none does it pick a random unsolved
        // word.
        if (this.words.size() > 0 && hintWord == null) {
            Random rnd = new Random(System.currentTimeMillis());
            hintWord = this.words.get(rnd.nextInt(this.words.size()));
        }

        if (hintWord == null) {
            return;
        }

        // Builds the path through the centers of the word's cells in letter order and passes it to
        // the game listener. With no words left the method returns before reaching this point, so
        // no path is reported.
        Path selectionPath = new Path();
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (hintWord.getCells().indexOf(cell) == 0) {
                selectionPath.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                selectionPath.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
            }
        }

        if (gameListener != null) {
            gameListener.onPathChanged(selectionPath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the background, cache and blocked bitmaps collected in onDraw; the next draw
        // makes them again.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            // Decoded and drawn again if the view is attached and drawn again.
            bitmaps = null;
            backgroundBitmap = null;
            cacheBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0 || level == null) {
            return;
        }

        // A size change rebuilds everything: new cells and a new cacheBitmap, an empty selection,
        // and words built again from the full level list.
        if ((lastWidth != getWidth() || lastHeight != getHeight()) && level != null) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            viewSize = (int) (Math.min(lastWidth, lastHeight) * 0.9f);
            setGridSize(level.getColumns(), level.getRows());
            // The tiles of the old layout are drawn again below.
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
                cacheBitmap = null;
            }
            selectedCells.clear();
            hintSelectedCells.clear();
            words.clear();

            for (FillWordJson levelWord : level.getWords()) {
                List<FillWordGameCell> cellList = new ArrayList<>();
                for (FillWordGameCellJson cell : levelWord.getCells()) {
                    // Every level cell coordinate must lie inside columns by rows; otherwise the
                    // array access throws.
                    FillWordGameCell gridCell = cells[cell.getX()][cell.getY()];
                    gridCell.setState(FillWordGameCell.STATE_FILLED);
                    gridCell.setLetter(cell.getLetter());
                    cellList.add(gridCell);
                }

                FillWord fillWord = new FillWord(levelWord.getWord(), cellList);
                words.add(fillWord);

            }

            Random rnd = new Random(System.currentTimeMillis());
            String alphabet = GameManager.getInstance().getAlphabet();
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    // Skips cells that a level word has claimed. Only cells still in STATE_EMPTY
                    // are handled by mode.
                    if (cells[i][j].getState() != FillWordGameCell.STATE_EMPTY) {
                        continue;
                    }

                    switch (mode) {
                        case 0:
                            cells[i][j].setState(FillWordGameCell.STATE_DISABLED);
                            break;
                        case 1:
                            cells[i][j].setState(FillWordGameCell.STATE_FILLED);
                            cells[i][j].setLetter("" + alphabet.charAt(rnd.nextInt(alphabet.length())));
                            break;
                    }

                }
            }

            // Posted so the hint path is reported after this draw completes.
            post(this::showHint);
        }

        // Cell background tiles are rendered once into cacheBitmap and reused by every later
        // frame of the same size. The background and blocked bitmaps are decoded on the first
        // draw, and again after onDetachedFromWindow has recycled them.
        if (backgroundBitmap == null || cacheBitmap == null) {
            if (backgroundBitmap == null) {
                blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blocked_bitmap);
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fillwords_background);
            }
            // Built at the full view size so it can be drawn at 0,0. The tile rects are already in
            // view coordinates.
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas gridCanvas = new Canvas(cacheBitmap);

            gridPaint.setColor(gridColor);
            cellPaint.setColor(secondaryColor);
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    FillWordGameCell cell = cells[i][j];

                    Bitmap drawBitmap = null;
                    if (cell.getGridX() == 0 && cell.getGridY() == 0) {
                        drawBitmap = leftUpBitmap;
                    } else if (cell.getGridX() == 0 && cell.getGridY() == rows - 1) {
                        drawBitmap = leftDownBitmap;
                    } else if (cell.getGridX() == columns - 1 && cell.getGridY() == 0) {
                        drawBitmap = rightUpBitmap;
                    } else if (cell.getGridX() == columns - 1 && cell.getGridY() == rows - 1) {
                        drawBitmap = rightDownBitmap;
                    } else {
                        drawBitmap = cellBitmap;
                    }
                    gridCanvas.drawBitmap(drawBitmap, null, cell.getRect(), strokePaint);

                }
            }

            bitmaps = new ArrayList<>();
            bitmaps.add(backgroundBitmap);
            bitmaps.add(cacheBitmap);
            bitmaps.add(blockedBitmap);
        }
        // Draw order is: background in the enlarged gridRect, then the cached tiles, then the
        // per-state overlays, then the letters on top.
        canvas.drawBitmap(backgroundBitmap, null, gridRect, gridPaint);
        canvas.drawBitmap(cacheBitmap, 0, 0, gridPaint);

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                FillWordGameCell cell = cells[i][j];

                switch (cell.getState()) {
                    // FILLED cells show only the cached tile under their letter.
                    case FillWordGameCell.STATE_FILLED:
                        break;
                    case FillWordGameCell.STATE_PREVIEW:
                        cellPaint.setColor(wordColors[colorIndex]);
                        drawCell(canvas, cell);
                        break;
                    case FillWordGameCell.STATE_DONE:
                        Integer cellColorIndex = this.cellColorIndex.get(cell);
                        if (cellColorIndex != null) {
                            cellPaint.setColor(wordColors[cellColorIndex]);
                        } else {
                            cellPaint.setColor(Color.GREEN);
                        }
                        drawCell(canvas, cell);
                        break;
                    case FillWordGameCell.STATE_HINT:
                        cellPaint.setColor(accentColor);
                        drawCell(canvas, cell);
                        break;
                    case FillWordGameCell.STATE_DISABLED:
                        canvas.drawBitmap(blockedBitmap, null, cell.getRect(), cellPaint);
                        break;
                }

                Paint paint;
                if (animating && cellPaints.get(cell) != null) {
                    paint = cellPaints.get(cell);
                } else {
                    paint = letterPaint;
                }
                // Centers the glyph vertically, since ascent is negative. Example: ascent -60 and
                // descent 15 put the baseline at centerY + 22.5.
                canvas.drawText(cell.getLetter(), cell.getRect().centerX(), cell.getRect().centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FillWordGameCell touchedCell = findCellAt(event.getX(), event.getY());
        // Leaving the grid ends the drag as if the finger had been lifted. Returning false for a
        // press that starts outside the cells means Android delivers no more events for that
        // gesture.
        if (touchedCell == null) {
            if (selectedCells.size() > 0) {
                checkSelection();
                disableSoftwareLayer();
            }
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only FILLED or HINT cells can start a word. Hinted cells keep their HINT state
                // so checkSelection can restore them.
                if ((touchedCell.getState() == FillWordGameCell.STATE_FILLED) ||
                        (touchedCell.getState() == FillWordGameCell.STATE_HINT)) {
                    if (touchedCell.getState() == FillWordGameCell.STATE_FILLED) {
                        touchedCell.setState(FillWordGameCell.STATE_PREVIEW);
                    }
                    selectCell(touchedCell, selectedCells);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if ((touchedCell.getState() == FillWordGameCell.STATE_FILLED || touchedCell.getState() == FillWordGameCell.STATE_HINT) && !selectedCells.contains(touchedCell)) {
                    // Moves can only extend a selection that a press has already started. Both
                    // tests require exactly one step in one axis: after (2,3), the cell (2,4) is
                    // accepted but the diagonal (3,4) is ignored.
                    if (selectedCells.size() > 0) {
                        int lastX = selectedCells.getLast().getGridX();
                        int lastY = selectedCells.getLast().getGridY();

                        if ((lastX == touchedCell.getGridX() && Math.abs(lastY - touchedCell.getGridY()) == 1)
                                || (lastY == touchedCell.getGridY()) && Math.abs(lastX - touchedCell.getGridX()) == 1) {
                            if (touchedCell.getState() != FillWordGameCell.STATE_HINT) {
                                touchedCell.setState(FillWordGameCell.STATE_PREVIEW);
                            }
                            selectCell(touchedCell, selectedCells);
                        }
                    }
                }

                // Dragging back onto an earlier cell in state 2 drops every later cell, and each
                // dropped cell goes back to state 1, or stays hinted in state 3.
                if (touchedCell.getState() == FillWordGameCell.STATE_PREVIEW && selectedCells.contains(touchedCell)) {
                    if (selectedCells.indexOf(touchedCell) != selectedCells.size() - 1) {
                        while (!selectedCells.getLast().equals(touchedCell)) {
                            selectedCells.getLast().setState(selectedCells.getLast().getState() == FillWordGameCell.STATE_HINT ? FillWordGameCell.STATE_HINT : FillWordGameCell.STATE_FILLED);
                            selectedCells.removeLast();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                checkSelection();
                break;
        }
        // Every handled event ends with a redraw.
        disableSoftwareLayer();
        return true;
    }

    /**
     * Rebuilds every cell for the current view size, which discards their states and letters.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        initGrid(getWidth(), getHeight());
    }

    /**
     * Only stores the values. onDraw builds the grid from the level when it sees a new view size.
     */
    public void setLevel(FillWordsLevelJson level, boolean hintEnabled, int mode, WordListCallback gameListener, WordListener listener) {
        this.level = level;
        this.hintEnabled = hintEnabled;
        this.mode = mode;
        this.gameListener = gameListener;
        this.wordListener = listener;
    }

    /**
     * Keeps a software layer while idle and drops the layer while animating.
     */
    public void refreshLayer() {
        if (animating) {
            disableSoftwareLayer();
        } else {
            enableSoftwareLayer();
        }
    }

    public void animateHint() {
        boolean animated = false;

        // Shares hintWord with showHint, so both point at the same word. A newly picked word
        // starts with an empty revealed list.
        if (this.words.size() > 0 && hintWord == null) {
            hintSelectedCells.clear();
            Random rnd = new Random(System.currentTimeMillis());
            hintWord = this.words.get(rnd.nextInt(this.words.size()));
        }

        if (hintWord == null) {
            return;
        }

        // Reveals only the first cell of the word that is not yet hinted, one cell per call, with
        // the same sound and pulse as a player selection.
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (cell.getState() != FillWordGameCell.STATE_HINT) {
                selectCell(cell, hintSelectedCells);
                cell.setState(FillWordGameCell.STATE_HINT);
                animated = true;
                break;
            }
        }

        int hintedCount = 0;
        for (FillWordGameCell cell : hintWord.getCells()) {
            if (cell.getState() == FillWordGameCell.STATE_HINT) {
                hintedCount++;
            }
        }

        // Once every cell is hinted, the word is solved exactly as a dragged word would be, and
        // showHint reports the path of the next hint word.
        if (hintedCount == hintWord.getCells().size()) {
            //light up the final word

            for (FillWordGameCell cell : hintWord.getCells()) {
                cell.setState(FillWordGameCell.STATE_DONE);
            }
            for (FillWordGameCell hintCell : hintSelectedCells) {
                cellColorIndex.put(hintCell, colorIndex);
            }
            colorIndex++;
            //color each word with own color
            if (colorIndex >= wordColors.length) {
                colorIndex = 0;
            }
            hintSelectedCells.clear();

            markWordSolved(hintWord);
            words.remove(hintWord);
            hintWord = null;
            showHint();
        }

        // A call that revealed nothing found the word already fully hinted and solved it above, so
        // it recurses to reveal a cell of the next word. Each pass either reveals a cell or
        // removes a word, and recursion stops when hintWord stays null.
        if (!animated) {
            animateHint();
        }

        // Finishes the level only when the hint has solved the last word. The call below then
        // redraws.
        playSolvedAnimation();
        disableSoftwareLayer();
    }
}
