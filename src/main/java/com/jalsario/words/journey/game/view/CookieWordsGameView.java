/*
 * Draws a crossword grid of cookie tiles above a circular wheel of letters, and turns swipes
 * across the wheel into word guesses. setLevel lays out the grid and the wheel from a level, trims
 * blank border rows and columns, and fills wordCells with the grid cells of every word still to
 * find; onDraw redoes this layout whenever the view size changes. Touch events collect wheel cells
 * into selectedCells, and on release submitSelection compares the spelled letters with the
 * remaining words and flies copies of the letters to the matching grid cells. Cell state is shared
 * by touch handling, hints, animation end listeners and drawing: FILLED hides a grid letter, HINT
 * shows it on a plain tile, and FINISH shows it on a coloured tile. Level end, hint paths, taps on
 * found words and bonus words are reported through WordListCallback and BonusWordListener.
 */
package com.jalsario.words.journey.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.model.cookie_words.CookieWordGameCell;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWord;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWordsLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CookieWordsGameView extends View {
    /**
     * initPaints picks one of these at random, and the chosen bitmap is used for every solved grid
     * tile for the life of the view.
     */
    private static final int[] squareDrawableIds = {
            R.drawable.cookie_blue_square,
            R.drawable.cookie_green_square,
            R.drawable.cookie_purple_square,
            R.drawable.cookie_violet_square
    };
    private Paint cellStrokePaint;
    private Paint cellFillPaint;

    /**
     * filledBitmap is drawn for hidden and hinted grid cells, finishedBitmap for solved ones, and
     * circleBitmap behind the wheel letters.
     */
    private Bitmap filledBitmap;
    private Bitmap finishedBitmap;
    private Bitmap circleBitmap;

    /**
     * Size of the last layout; onDraw compares it with the current size to decide whether to lay
     * out again. Both are zero until the first draw.
     */
    private int viewWidth, viewHeight;
    /**
     * Grid size after trimming; onDraw draws nothing while either one is zero.
     */
    private int rows;
    private int columns;

    public void reset() {
    }

    /**
     * Receives a dictionary word that is not one of the level's words, together with the grid
     * bounds.
     */
    public interface BonusWordListener {
        void onBonusWord(String bonusWord, RectF glowingBounds);
    }

    private BonusWordListener bonusListener;
    private JsonCookieWordsLevel level;

    /**
     * Side of the square area the grid must fit into, set in onDraw from the view size.
     */
    private int gridSize;
    /**
     * Side of one grid tile in pixels, from integer division of gridSize by the larger of columns
     * and rows.
     */
    private int cellSize;
    /**
     * Corner radius of the rounded highlight behind selected wheel letters, derived from the wheel
     * tile size in layoutWheel.
     */
    private float cornerRadius;
    /**
     * Indexed as [column][row]; cells with an empty letter are gaps in the crossword and are never
     * drawn.
     */
    private CookieWordGameCell[][] cells;
    private RectF gridRect;

    /**
     * Grid cells of each word not yet found, in letter order. Crossing words share the same cell
     * object. Entries leave the list when a word is guessed or fully hinted.
     */
    private List<List<CookieWordGameCell>> wordCells;

    /**
     * Spellings found so far. They are upper case because setLevel and layoutWheel upper-case
     * every letter, and they let submitSelection tell a repeat from a bonus word.
     */
    private List<String> foundWords;

    /**
     * Letter tiles that are in flight; onDraw paints them last so they sit on top. Animator
     * callbacks add and remove entries.
     */
    private LinkedList<CookieWordGameCell> animatingCells = new LinkedList<>();

    private RectF wheelRect;

    /**
     * Wheel letter tiles, created with grid position -1, -1 because they are not part of the grid.
     */
    private LinkedList<CookieWordGameCell> wheelCells;

    private Paint wheelLetterPaint;
    private boolean hintsEnabled;
    private WordListCallback callback;

    private Paint pathPaint;

    /**
     * Wheel cells of the current swipe, in order. Each one is STATE_FILLED while selected, which
     * is how selectCell refuses to use the same tile twice.
     */
    private LinkedList<CookieWordGameCell> selectedCells;

    /**
     * Polyline through the centres of selectedCells, rebuilt by updateSelectionPath after every
     * change.
     */
    private Path selectionPath;
    private Paint letterPaint;

    /**
     * Only paints, lists and bitmaps are created here; nothing is drawn until setLevel supplies
     * columns and rows.
     */
    public CookieWordsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * A repeated or already selected tile is not added again, but the path is still rebuilt.
     */
    private void selectCell(CookieWordGameCell cell) {
        if (cell.getState() == CookieWordGameCell.STATE_EMPTY && !selectedCells.contains(cell)) {
            cell.setState(CookieWordGameCell.STATE_FILLED);
            selectedCells.add(cell);
        }
        updateSelectionPath();
    }

    /**
     * Flies a letter copy from one rect to another in 400 ms without touching the source cell. The
     * target turns STATE_FINISH only when the copy lands, so onDraw reveals the grid letter at
     * that moment. The animator is returned so callers can attach more listeners.
     */
    private ValueAnimator animateCellTo(CookieWordGameCell cellFrom, CookieWordGameCell cellTo) {
        CookieWordGameCell animatingCell = new CookieWordGameCell(-1, -1, new RectF(cellFrom.getRect()));
        animatingCell.setLetter(cellFrom.getLetter());
        animatingCells.add(animatingCell);

        // RectFEvaluator reuses one RectF per animator. updateAnimatedCopy therefore hands the same
        // instance to the copy on every frame.
        ValueAnimator animator = ValueAnimator.ofObject(new RectFEvaluator(), cellFrom.getRect(), cellTo.getRect());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400L);
        animator.addUpdateListener(a -> updateAnimatedCopy(animatingCell, a));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cellTo.setState(CookieWordGameCell.STATE_FINISH);
                animatingCells.remove(animatingCell);
                postInvalidate();
            }
        });
        animator.start();
        return animator;
    }

    /**
     * A cell with a letter that is not yet FINISH means the level is still open. Gap cells with an
     * empty letter are skipped. When every lettered cell is solved, the tutorial-end callback
     * fires before the level-finished one.
     */
    private void checkLevelComplete() {
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (!cells[x][y].getLetter().equals("") && cells[x][y].getState() != CookieWordGameCell.STATE_FINISH) {
                    return;
                }
            }
        }

        callback.onTutorialEnded();
        callback.onLevelFinished();
    }

    /**
     * Example: 5 columns, 4 rows and gridSize 500 give factor 5 and cellSize 100, so the grid is
     * 500 by 400, centred horizontally, with its centre at 29% of the height. Each call replaces
     * cells with new letterless cells, so letters and states must be copied in afterwards.
     */
    private void layoutGrid(int width, int height) {
        int factor = Math.max(columns, rows);
        cellSize = gridSize / factor;

        float gridCenterY = height * 0.58f / 2;
        gridRect = new RectF((width - cellSize * columns) / 2f, gridCenterY - cellSize * rows / 2f, (width - cellSize * columns) / 2f + columns * cellSize, gridCenterY + cellSize * rows / 2f);
        cells = new CookieWordGameCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                cells[x][y] = new CookieWordGameCell(x, y, new RectF(gridRect.left + x * cellSize, gridRect.top + y * cellSize, gridRect.left + x * cellSize + cellSize, gridRect.top + y * cellSize + cellSize));
            }
        }

        // The wheel area is anchored to the bottom edge. Its width is 98% of its height, and it is
        // centred horizontally.
        float wheelSize = height * 0.35f + cellSize * 0.5f;
        // For a height of 1000 and cellSize 100, wheelSize is 350 + 50 = 400, so the wheel is 392
        // px wide and runs from y 600 to 1000.
        wheelRect = new RectF(width / 2f - 0.98f * wheelSize / 2f, height - wheelSize, width / 2f + 0.98f * wheelSize / 2f, height);
    }

    /**
     * The letters are shuffled so the wheel order differs from the task string. Tiles start at
     * angle 0, right of the centre, and go clockwise on screen because y grows downward. Example:
     * a wheel 392 px wide with 5 letters gives r = 117.6, a circumference of about 738.9 and tiles
     * about 103.4 px wide, 70% of the circumference shared out. That makes cornerRadius about 72.4
     * and the path stroke about 21.7.
     */
    private void layoutWheel(String letters) {

        List<Character> chars = new ArrayList<>();
        for (int i = 0; i < letters.length(); i++) {
            chars.add(letters.charAt(i));
        }
        Collections.shuffle(chars);

        // The letters are spaced evenly, 360/7 degrees apart for 7 letters. An empty string would
        // give no wheel.
        float degree = 360f / chars.size();
        float cx = wheelRect.centerX();
        // The centre sits 3% of the wheel height above the middle of wheelRect.
        float cy = wheelRect.top + wheelRect.height() / 2 - wheelRect.height() * 0.03f;
        float r = wheelRect.width() * (chars.size() > 3 ? 0.3f : 0.25f);

        double circumference = 2 * Math.PI * r;

        // This local cellSize hides the field, so the grid tile size is left as it was.
        float cellSize = (float) (circumference * 0.7f) / chars.size();
        cornerRadius = cellSize * 0.7f;

        // This replaces the stroke width set in initPaints, so the swipe line scales with the
        // wheel tiles.
        pathPaint.setStrokeWidth(0.3f * cornerRadius);

        float currentDegree = 0;
        // Clearing first means a new layout replaces the old tiles instead of adding to them.
        wheelCells.clear();
        for (int i = 0; i < chars.size(); i++) {
            float x = (float) (cx + r * Math.cos(Math.toRadians(currentDegree)));
            float y = (float) (cy + r * Math.sin(Math.toRadians(currentDegree)));

            CookieWordGameCell c = new CookieWordGameCell(-1, -1, new RectF(x - cellSize / 2, y - cellSize / 2, x + cellSize / 2, y + cellSize / 2));
            // Upper case matches the grid letters, because submitSelection compares spellings with
            // a case-sensitive equals.
            c.setLetter(chars.get(i).toString().toUpperCase());
            c.setState(CookieWordGameCell.STATE_EMPTY);
            wheelCells.add(c);

            currentDegree += degree;
        }
    }

    /**
     * The text size is 80% of the cell's current rect height, so flying and wheel letters scale as
     * their rects change. Subtracting half of ascent plus descent, where ascent is negative, puts
     * the middle of the glyph on the centre of the rect.
     */
    private void drawLetter(Canvas canvas, CookieWordGameCell c, Paint p) {
        p.setTextSize(0.8f * c.getRect().height());
        canvas.drawText(c.getLetter(), c.getRect().centerX(), c.getRect().centerY() - (p.descent() + p.ascent()) / 2, p);
    }

    /**
     * Letter i of fromCells flies to cell i of toCells, so the two lists must be in the same order
     * and toCells must be at least as long as fromCells. All flights start together.
     */
    private void animateWords(List<CookieWordGameCell> fromCells, List<CookieWordGameCell> toCells) {

        ValueAnimator last = null;
        for (int i = 0; i < fromCells.size(); i++) {
            CookieWordGameCell from = fromCells.get(i);
            CookieWordGameCell to = toCells.get(i);
            last = animateCellTo(from, to);
        }

        // The completion check runs when the last letter flight ends, after the flights' own end
        // listeners, so it sees the cells already in STATE_FINISH at any animator duration scale.
        last.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkLevelComplete();
            }
        });
    }

    /**
     * Moves each edge in a straight line. For example, fraction 0.5 between left edges 0 and 100
     * gives 50. The same result instance is returned every time.
     */
    private class RectFEvaluator implements TypeEvaluator<RectF> {
        private RectF result = new RectF();

        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
            result.bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;
            result.top = startValue.top + (endValue.top - startValue.top) * fraction;
            result.left = startValue.left + (endValue.left - startValue.left) * fraction;
            result.right = startValue.right + (endValue.right - startValue.right) * fraction;
            return result;
        }
    }

    /**
     * Returns the first wheel tile whose rect contains the point, or null when the point is
     * between tiles or off the wheel.
     */
    private CookieWordGameCell findWheelCellAt(float x, float y) {
        for (CookieWordGameCell cell : wheelCells) {
            if (cell.getRect().contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * RectF.contains is half-open, so at most one grid cell holds the point, even on shared edges.
     * The first level word through that cell whose spelling has been found is returned, in the
     * case stored in the level. Word coordinates match the grid because trimEmptyBorders shifted
     * them.
     */
    private String findWordAt(float x, float y) {
        CookieWordGameCell cell = null;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getRect().contains(x, y)) {
                    cell = cells[i][j];
                    break;
                }
            }
        }

        if (cell != null) {
            for (JsonCookieWord w : level.getWords()) {
                for (CookieWordGameCell c : w.getCells()) {
                    if (c.getX() == cell.getX() && c.getY() == cell.getY() && foundWords.contains(buildWord(w.getCells()).toUpperCase())) {
                        return buildWord(w.getCells());
                    }
                }
            }
        }
        return null;
    }

    private String buildWord(List<CookieWordGameCell> cells) {
        StringBuilder cellsStrBuilder = new StringBuilder();
        for (CookieWordGameCell cell : cells) {
            cellsStrBuilder.append(cell.getLetter());
        }
        return cellsStrBuilder.toString();
    }

    private void startSelection(CookieWordGameCell cell) {
        selectCell(cell);
    }

    /**
     * Moving onto a new tile adds it. Moving back onto the second-to-last tile removes the last
     * one. Example: with A, B, C selected, returning to B resets C to empty and leaves A, B. Any
     * other tile that is already selected only redraws the path.
     */
    private void extendSelection(CookieWordGameCell cell) {
        if (!selectedCells.contains(cell)) {
            selectCell(cell);
        } else {

            //if user moves back to the previous cell remove last cell
            if (selectedCells.size() >= 2 && selectedCells.get(selectedCells.size() - 2).equals(cell)) {

                while (!selectedCells.getLast().equals(cell)) {
                    CookieWordGameCell c = selectedCells.removeLast();
                    c.setState(CookieWordGameCell.STATE_EMPTY);
                }
            }
            updateSelectionPath();
        }
    }

    /**
     * The first remaining word with the same spelling wins. A correct guess plays a sound, records
     * the word and flies the wheel letters to the grid. Otherwise a word that has not been found
     * and that WordDictionary accepts with 1 goes to the bonus listener. Anything else, including
     * a word already found, plays the wrong sound.
     */
    private void submitSelection() {

        StringBuilder builder = new StringBuilder();
        for (CookieWordGameCell c : selectedCells) {
            builder.append(c.getLetter());
        }
        String word = builder.toString();

        List<CookieWordGameCell> matchingWordCells = null;

        for (List<CookieWordGameCell> cells : wordCells) {
            StringBuilder cellsBuilder = new StringBuilder();
            for (CookieWordGameCell cell : cells) {
                cellsBuilder.append(cell.getLetter());
            }
            String wordFromCells = cellsBuilder.toString();

            if (word.equals(wordFromCells)) {
               matchingWordCells = cells;
               break;
            }
        }

        if (matchingWordCells != null) {
            SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);
            foundWords.add(word);
            animateWords(selectedCells, matchingWordCells);
            // Posting runs sendWordPath after this method returns, when the removals below have
            // updated wordCells.
            post(this::sendWordPath);
        } else if (!foundWords.contains(word) && WordDictionary.checkWord(word) == 1) {
            bonusListener.onBonusWord(word, gridRect);
        } else {
            SoundManager.playSound(SoundManager.Sound.WRONG_WORD);
        }


        //remove the original word
        wordCells.remove(selectedCells);

        //also remove other words spelled the same way
        if (matchingWordCells != null) {
            String cellsString = buildWord(matchingWordCells);
            // Iterating over a copy lets matching entries be removed from wordCells without a
            // concurrent modification error. This drops every remaining word with the same
            // spelling and flies the letters to its cells too, so one submission completes all of
            // them.
            List<List<CookieWordGameCell>> wordsCopy = new ArrayList<>(wordCells);
            for (List<CookieWordGameCell> c : wordsCopy) {
                if (buildWord(c).equals(cellsString)) {
                    wordCells.remove(c);
                    // The matched word itself is removed here as well, but it is not animated
                    // again because its flight has already started.
                    if (c != matchingWordCells) {
                        animateWords(selectedCells, c);
                    }
                }
            }
        }

        // The flying copies carry their own letters, so the wheel tiles can be freed at once for
        // the next swipe.
        for (CookieWordGameCell cell : selectedCells) {
            cell.setState(CookieWordGameCell.STATE_EMPTY);
        }
        selectedCells.clear();
        updateSelectionPath();
    }

    /**
     * Besides the paints, this creates the lists, the path and the bitmaps, so it must run before
     * any layout or touch handling; the constructor calls it first.
     */
    private void initPaints() {
        cellStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellStrokePaint.setColor(Color.BLACK);
        cellStrokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke) / 2);
        cellStrokePaint.setStyle(Paint.Style.STROKE);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setColor(Color.parseColor("#de5900"));
        pathPaint.setStrokeWidth(15 * getResources().getDimensionPixelSize(R.dimen.stroke));
        pathPaint.setStyle(Paint.Style.FILL);

        cellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellFillPaint.setStyle(Paint.Style.FILL);
        cellFillPaint.setColor(Color.GREEN);

        letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        letterPaint.setStyle(Paint.Style.FILL);
        letterPaint.setColor(Color.WHITE);

        wheelLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelLetterPaint.setTextAlign(Paint.Align.CENTER);
        wheelLetterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        wheelLetterPaint.setStyle(Paint.Style.FILL);
        wheelLetterPaint.setColor(Color.WHITE);

        wordCells = new LinkedList<>();
        foundWords = new LinkedList<>();

        // Seeded from the clock, this chooses the solved-tile colour once for each view instance.
        Random random = new Random(System.currentTimeMillis());
        int squareDrawableId = random.nextInt(squareDrawableIds.length);

        filledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cookie_empty_square);
        finishedBitmap = BitmapFactory.decodeResource(getResources(), squareDrawableIds[squareDrawableId]);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_for_books);

        wheelCells = new LinkedList<CookieWordGameCell>();
        selectedCells = new LinkedList<CookieWordGameCell>();
        selectionPath = new Path();
    }

    /**
     * The evaluator's shared RectF becomes the copy's rect, so each frame moves the copy without
     * allocating.
     */
    private void updateAnimatedCopy(CookieWordGameCell animated, ValueAnimator animator) {
        RectF rect = (RectF) animator.getAnimatedValue();
        animated.setRect(rect);
        postInvalidate();
    }

    /**
     * This moves the real wheel tile, so when the animation ends the tile's rect sits where its
     * target stood.
     */
    private void updateWheelCell(CookieWordGameCell cell, ValueAnimator valueAnimator) {
        RectF r = (RectF) valueAnimator.getAnimatedValue();
        cell.setRect(r);
        postInvalidate();
    }

    /**
     * Counts blank columns and rows at each edge of cells, which setLevel has filled with letters.
     * Each word is shifted so its first lettered column and row become 0, and the level's counts
     * shrink. Example: 7 columns with letters only in columns 2 to 5 give left 2 and right 1; the
     * count becomes 4 and x = 2 becomes 0. The level itself is changed, so a second call finds no
     * border.
     */
    private void trimEmptyBorders(JsonCookieWordsLevel level) {
        int leftEmptyColumns = 0;
        int topEmptyRows = 0;
        int rightEmptyColumns = 0;
        int bottomEmptyRows = 0;

        // Find leftEmptyColumns
        outerLoop: {
            // Each labelled block counts from one edge and stops at the first column or row that
            // holds a letter.
            for (int x = 0; x < columns; x++) {
                boolean hasColumn = false;
                for (int y = 0; y < rows; y++) {
                    if (!cells[x][y].getLetter().equals("")) {
                        hasColumn = true;
                        break;
                    }
                }
                if (!hasColumn) {
                    leftEmptyColumns++;
                } else {
                    break outerLoop;
                }
            }
        }

        // Find rightEmptyColumns
        outerLoop: {
            for (int x = columns - 1; x >= 0; x--) {
                boolean hasColumn = false;
                for (int y = 0; y < rows; y++) {
                    if (!cells[x][y].getLetter().equals("")) {
                        hasColumn = true;
                        break;
                    }
                }
                if (!hasColumn) {
                    rightEmptyColumns++;
                } else {
                    break outerLoop;
                }
            }
        }

        // Find topEmptyRows
        outerLoop: {
            for (int y = 0; y < rows; y++) {
                boolean hasRow = false;
                for (int x = 0; x < columns; x++) {
                    if (!cells[x][y].getLetter().equals("")) {
                        hasRow = true;
                        break;
                    }
                }
                if (!hasRow) {
                    topEmptyRows++;
                } else {
                    break outerLoop;
                }
            }
        }

        // Find bottomEmptyRows
        outerLoop: {
            for (int y = rows - 1; y >= 0; y--) {
                boolean hasRow = false;
                for (int x = 0; x < columns; x++) {
                    if (!cells[x][y].getLetter().equals("")) {
                        hasRow = true;
                        break;
                    }
                }
                if (!hasRow) {
                    bottomEmptyRows++;
                } else {
                    break outerLoop;
                }
            }
        }

        // Shift word cells by the trimmed leading columns and rows
        for (JsonCookieWord word : level.getWords()) {
            for (CookieWordGameCell cell : word.getCells()) {
                cell.setX(cell.getX() - leftEmptyColumns);
                cell.setY(cell.getY() - topEmptyRows);
            }
        }

        // Update level dimensions
        level.setColumnCount(level.getColumnCount() - leftEmptyColumns - rightEmptyColumns);
        level.setRowCount(level.getRowCount() - topEmptyRows - bottomEmptyRows);
    }

    /**
     * Hints must be on. The word chosen is the last one in wordCells that still has a hidden
     * FILLED cell, because the break leaves only the inner loop. A path through the wheel tiles
     * spelling it goes to the callback, and a letter with no unused wheel tile is skipped.
     */
    private void sendWordPath() {
        if (!hintsEnabled) return;
        if (wordCells.size() <= 0) return;

        List<CookieWordGameCell> selectedWord = null;
        for (List<CookieWordGameCell> word : wordCells) {
            for (CookieWordGameCell cell : word) {
                if (cell.getState() == CookieWordGameCell.STATE_FILLED) {
                    selectedWord = word;
                    break;
                }
            }
        }

        if (selectedWord == null) return;

        StringBuilder sb = new StringBuilder();
        for (CookieWordGameCell cell : selectedWord) {
            sb.append(cell.getLetter());
        }
        String word = sb.toString();

        Path p = new Path();
        List<CookieWordGameCell> usedCells = new ArrayList<>();

        for (int i = 0; i < word.length(); i++) {
            String ch = String.valueOf(word.charAt(i));
            // Each letter of the word is joined to one wheel cell with that letter that the path
            // has not used yet, as a swipe would use it.
            for (CookieWordGameCell cell : wheelCells) {
                if (cell.getLetter().equals(ch) && !usedCells.contains(cell)) {
                    usedCells.add(cell);
                    float cx = cell.getRect().centerX();
                    float cy = cell.getRect().centerY();

                    if (i == 0) {
                        p.moveTo(cx, cy);
                    } else {
                        p.lineTo(cx, cy);
                    }
                    break;
                }
            }
        }

        if (callback != null) {
            callback.onPathChanged(p);

        }
    }

    /**
     * The path starts at the first selected centre and joins the others in selection order with
     * straight segments.
     */
    private void updateSelectionPath() {
        selectionPath.reset();

        for (CookieWordGameCell cell : selectedCells) {
            if (selectionPath.isEmpty()) {
                selectionPath.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
            } else {
                selectionPath.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
            }
        }
    }

    /**
     * Only the first remaining word with a hidden cell is handled, and only its first hidden cell
     * becomes HINT. If every cell of that word is then HINT or FINISH, the word counts as found.
     * Each letter flies onto its own cell, with the same list as source and target, so the cells
     * end FINISH and the level check runs. The copy keeps the loop valid after the removal.
     */
    public void showHint() {
        LinkedList<List<CookieWordGameCell>> wordsCopy = new LinkedList<>(wordCells);
        for (List<CookieWordGameCell> letterCells : wordsCopy) {
            boolean hasFilled = false;

            for (CookieWordGameCell cell : letterCells) {
                if (cell.getState() == CookieWordGameCell.STATE_FILLED) {
                    cell.setState(CookieWordGameCell.STATE_HINT);
                    hasFilled = true;
                    break;
                }
            }

            if (hasFilled) {
                int hintedCount = 0;
                StringBuilder builder = new StringBuilder();
                for (CookieWordGameCell cell : letterCells) {
                    if (cell.getState() == CookieWordGameCell.STATE_HINT || cell.getState() == CookieWordGameCell.STATE_FINISH) {
                        hintedCount++;
                    }
                    builder.append(cell.getLetter());
                }
                if (hintedCount == letterCells.size()) {
                    SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);
                    wordCells.remove(letterCells);
                    foundWords.add(builder.toString());
                    animateWords(letterCells, letterCells);
                    // wordCells is already updated at this point, so the new hint path is sent
                    // directly, without posting.
                    sendWordPath();
                }
                break;
            }
        }

        invalidate();
    }

    /**
     * Hidden cells show a plain tile with no letter, hinted cells a plain tile with the letter,
     * and solved cells a coloured tile with the letter. Then come the wheel background, the
     * highlight behind each selected tile, the swipe line, the wheel letters and finally the
     * flying letters, each layer painting over the one before.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (columns == 0 || rows == 0) return;

        // Layout is redone whenever the view size changes. setLevel runs again because layoutGrid
        // builds a new cells array; setLevel moves the shown cells to it and keeps their state.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            // Example: a 1080 by 1920 view gives min(1026, 1113.6), so gridSize is 1026.
            gridSize = (int) Math.min(0.95f * viewWidth, 0.58f * viewHeight);

            if (level != null) {
                // The level is already trimmed, so trimEmptyBorders finds no border to remove.
                setLevel(level, hintsEnabled, callback, bonusListener);
            } else {
                layoutGrid(viewWidth, viewHeight);
            }

            // drawLetter sets its own text size from each rect, so this value is replaced before
            // any grid letter is drawn.
            letterPaint.setTextSize(0.7f * cellSize);

            //notify listener about the dot-path
            post(this::sendWordPath);
        }

        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                CookieWordGameCell cell = cells[x][y];
                if (!cell.getLetter().equals("")) {
                    if (cell.getState() == CookieWordGameCell.STATE_FILLED) {
                        canvas.drawBitmap(filledBitmap, null, cell.getRect(), cellStrokePaint);
                    } else if (cell.getState() == CookieWordGameCell.STATE_FINISH) {
                        canvas.drawBitmap(finishedBitmap, null, cell.getRect(), cellStrokePaint);
                        drawLetter(canvas, cell, letterPaint);
                    } else if (cell.getState() == CookieWordGameCell.STATE_HINT) {
                        canvas.drawBitmap(filledBitmap, null, cell.getRect(), cellStrokePaint);
                        drawLetter(canvas, cell, letterPaint);
                    }
                }

            }
        }

        canvas.drawBitmap(circleBitmap, null, wheelRect, cellStrokePaint);

        for (CookieWordGameCell cell : selectedCells) {
            // One paint serves both the filled highlights and the stroked line, so its style is
            // switched before each use.
            pathPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(cell.getRect(), cornerRadius, cornerRadius, pathPaint);
        }

        if (!selectionPath.isEmpty()) {
            pathPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(selectionPath, pathPaint);
        }

        for (CookieWordGameCell letterCell : wheelCells) {
            drawLetter(canvas, letterCell, wheelLetterPaint);
        }

        for (CookieWordGameCell animated : animatingCells) {
            drawLetter(canvas, animated, wheelLetterPaint);
        }
    }

    /**
     * A touch on ACTION_DOWN outside the wheel reports a tap on a found word. Returning false for
     * that DOWN means the view gets no further events from the gesture. During a move, points
     * between tiles are ignored. Release submits the swipe wherever the finger is.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        CookieWordGameCell cellAt = findWheelCellAt(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cellAt == null) {
                    String word = findWordAt(event.getX(), event.getY());
                    if (word != null) {
                        callback.onWordTapped(word);
                    }
                    return false;
                } else {
                    startSelection(cellAt);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (cellAt == null) return true;
                extendSelection(cellAt);
                break;
            case MotionEvent.ACTION_UP:
                submitSelection();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture submits nothing; its letters are released for the next one.
                for (CookieWordGameCell cell : selectedCells) {
                    cell.setState(CookieWordGameCell.STATE_EMPTY);
                }
                selectedCells.clear();
                updateSelectionPath();
                break;
        }

        postInvalidate();
        return true;
    }

    /**
     * The grid is laid out twice. The first layout uses the untrimmed size and receives the
     * letters so that trimEmptyBorders can see the blank edges. The second layout uses the trimmed
     * size, and every lettered cell starts FILLED. Word coordinates must lie within the level's
     * column and row counts.
     */
    public void setLevel(JsonCookieWordsLevel level, boolean hintsEnabled, WordListCallback callback, BonusWordListener bonusListener) {
        // onDraw sets the shown level again after a resize. Its grid cells, words left and wheel
        // letters are then kept, with their state and order, and only moved to the new size.
        CookieWordGameCell[][] shownCells = level == this.level ? cells : null;
        // These copies are taken before wordCells and wheelCells are rebuilt below.
        List<List<CookieWordGameCell>> shownWords = new ArrayList<>(wordCells);
        List<CookieWordGameCell> shownWheel = new ArrayList<>(wheelCells);
        RectF shownWheelRect = wheelRect;
        this.level = level;

        // The borders are trimmed on a grid of this level's letters, not on the grid shown before.
        columns = level.getColumnCount();
        rows = level.getRowCount();
        layoutGrid(viewWidth, viewHeight);
        for (JsonCookieWord word : level.getWords()) {
            for (CookieWordGameCell cell : word.getCells()) {
                // These letters only serve the border count; the second layoutGrid throws these
                // cells away.
                cells[cell.getX()][cell.getY()].setLetter(cell.getLetter());
            }
        }
        trimEmptyBorders(level);

        columns = this.level.getColumnCount();
        rows = this.level.getRowCount();

        this.hintsEnabled = hintsEnabled;
        this.callback = callback;
        this.bonusListener = bonusListener;

        wordCells.clear();
        layoutGrid(viewWidth, viewHeight);

        for (JsonCookieWord word : this.level.getWords()) {
            List<CookieWordGameCell> wordCells = new ArrayList<>();
            for (CookieWordGameCell cell : word.getCells()) {
                CookieWordGameCell c = cells[cell.getX()][cell.getY()];
                c.setState(CookieWordGameCell.STATE_FILLED);
                c.setLetter(cell.getLetter().toUpperCase());
                wordCells.add(c);
            }
            this.wordCells.add(wordCells);
        }

        layoutWheel(this.level.getTask());

        if (shownCells != null) {
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    // The kept cells get the new rects but keep their letters and states. The kept
                    // word lists point at these same cells, so they stay consistent with the grid.
                    shownCells[x][y].setRect(cells[x][y].getRect());
                }
            }
            cells = shownCells;
            wordCells.clear();
            wordCells.addAll(shownWords);
            // The wheel drawn at size 0 before the first layout is empty and is not kept.
            if (!shownWheelRect.isEmpty()) {
                Matrix toWheel = new Matrix();
                // Maps the old wheel rect onto the new one. Example: an old wheel 0 to 200 wide
                // mapped to 0 to 400 turns a tile at 50 to 100 into 100 to 200.
                toWheel.setRectToRect(shownWheelRect, wheelRect, Matrix.ScaleToFit.FILL);
                for (CookieWordGameCell cell : shownWheel) {
                    toWheel.mapRect(cell.getRect());
                }
                wheelCells.clear();
                wheelCells.addAll(shownWheel);
            }
        }

        invalidate();
    }

    /**
     * Each wheel tile slides to the place of another tile in a random permutation. When the
     * permutation leaves a tile in place, the method starts over with a new shuffle. The listener
     * is called with null once, when the flight of the last tile ends.
     */
    public void shuffleLetters(OnClickListener listener) {

        List<CookieWordGameCell> sourceWheelCells = new ArrayList<>(wheelCells);
        List<CookieWordGameCell> targetWheelCells = new ArrayList<>(wheelCells);

        Collections.shuffle(targetWheelCells);

        for (int i = 0; i < sourceWheelCells.size(); i++) {
            CookieWordGameCell sourceCell = sourceWheelCells.get(i);
            CookieWordGameCell targetCell = targetWheelCells.get(i);

            if (sourceCell.equals(targetCell)) {
                shuffleLetters(listener);
                break;
            }

            // The moving wheel cell is added to animatingCells, so it is drawn twice during the
            // move, once there and once in wheelCells.
            animatingCells.add(sourceCell);
            // The endpoints are copies, so they stay fixed while the tiles' own rects are replaced
            // on every frame.
            ValueAnimator animator = ValueAnimator.ofObject(
                    new RectFEvaluator(),
                    new RectF(sourceCell.getRect()),
                    new RectF(targetCell.getRect()));
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(400L);
            animator.addUpdateListener(
                    valueAnimator -> updateWheelCell(sourceCell, valueAnimator)
            );
            int index = i;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animatingCells.remove(sourceCell);
                    postInvalidate();

                    // Only the animator started last calls the listener; all flights share the
                    // same start and the same 400 ms duration.
                    if (index == sourceWheelCells.size() - 1) {
                        listener.onClick(null);
                    }
                }
            });
            animator.start();
        }
    }
}
