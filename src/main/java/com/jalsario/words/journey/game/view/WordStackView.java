/*
 * Renders a word-stack puzzle as a custom Android view: a grid of letter tiles that the player
 * drags across in a straight line to spell the remaining words, which then vanish while the
 * letters above fall and the columns to their right slide over. Touch handling and showHint change
 * the cells and record per-cell start times in several maps, and onDraw reads those maps each
 * frame to draw pulses, shakes, wobbles, glides and shrinks, dropping entries as they expire.
 * Layout is done lazily in onDraw when the size changes, which then posts the word-path lookup and
 * the intro drop that enables drawing. Shuffles take two steps: a flag is set by requestShuffle or
 * when no remaining word can be read, and tryShuffle regenerates only once every effect map is
 * empty.
 */
package com.jalsario.words.journey.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.model.word_stacks.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The outer grid index sets the horizontal position and the inner index the vertical one (see
 * onDraw), so loops over "row" walk screen columns and loops over "column" walk down a screen
 * column.
 */
public class WordStackView extends View {
    /**
     * Cells under the current drag, in the order they were reached; that order spells the word,
     * and the set stops a cell from counting twice when several drag samples fall inside it.
     */
    private final Set<Cell> selectedCells = new LinkedHashSet<>();
    private final Paint textPaint;
    /**
     * Refilled by getFontMetrics(fontMetrics) after each text size change, so drawing allocates no
     * new metrics object.
     */
    private final Paint.FontMetrics fontMetrics;
    /**
     * Used only to shrink the cell size in the layout; the grid's bottom edge does not depend on
     * it.
     */
    private final float bottomMargin;
    /**
     * Holds the caller's own list, not a copy, so collapses and regenerateGrid change it in place.
     */
    private List<List<Cell>> grid;
    /**
     * Each of these maps holds a start time in milliseconds per cell for a short effect; onDraw
     * applies the first matching one and removes the entry once it runs out. This one is the 200
     * ms pulse for a newly selected letter.
     */
    private Map<Cell, Long> selectTimes = new HashMap<>();
    /**
     * 200 ms pulse for a letter newly marked by showHint.
     */
    private Map<Cell, Long> hintTimes = new HashMap<>();
    /**
     * 200 ms sideways shake after a rejected drag along the horizontal axis.
     */
    private Map<Cell, Long> wrongHorizontalTimes = new HashMap<>();
    /**
     * 200 ms upward shake after a rejected drag along the vertical axis.
     */
    private Map<Cell, Long> wrongVerticalTimes = new HashMap<>();
    /**
     * 200 ms shrink of an emptied cell; when it ends the cell is cleared.
     */
    private Map<Cell, Long> vanishTimes = new HashMap<>();
    /**
     * 600 ms rotating wobble for a drag the dictionary answers with type 2.
     */
    private Map<Cell, Long> nearWordTimes = new HashMap<>();
    /**
     * Glides keyed by the cell the letter ends up in; while any entry remains, touches and hints
     * are ignored.
     */
    private Map<Cell, CellAnimation> moveAnimations = new HashMap<>();
    private WordListener wordListener;
    /**
     * False until startIntroAnimation runs; before that onDraw only lays out.
     */
    private boolean started;
    private boolean showPath;
    /**
     * Word whose path showWordPath last sent out; a found word resets it to null.
     */
    private String highlightWord;
    /**
     * Size seen by the last layout; a different size redoes the layout and restarts the intro.
     * lastHeight is also the distance the intro drops each letter.
     */
    private int lastWidth;
    private int lastHeight;
    private float textSize;
    /**
     * Words still to find, a mutable copy; each find removes one entry.
     */
    private List<String> words;
    /**
     * Set when a new grid is wanted; tryShuffle acts on it only when no effect is running.
     */
    private boolean shuffleRequested;
    /**
     * True while a shuffle's layout task is pending; touches, hints and new shuffle requests are
     * refused meanwhile.
     */
    private boolean regenerating;
    /**
     * Where the drag began; it is set only when a press lands on a letter, and moves and releases
     * do nothing while it is null.
     */
    private PointF touchStart;
    /**
     * Main axis of the latest drag, chosen on each move; picks the shake direction for a rejected
     * word.
     */
    private boolean horizontal;
    private WordListCallback listener;
    /**
     * Word whose letters showHint is revealing; hinting a different word first clears every hint
     * mark.
     */
    private String hintWord;
    private Bitmap cellBitmap;
    private Bitmap selectedBitmap;
    private Bitmap hintBitmap;

    /**
     * Private; instances come from attachTo. The three tile bitmaps are decoded once here and
     * scaled to each cell while drawing, with the hint tile taken from a fixed drawable.
     */
    private WordStackView(
            Context context,
            Pair<List<String>, List<List<Cell>>> wordsAndGrid,
            int cellBitmapId,
            int selectedCellId,
            int bottomMarginId,
            WordListCallback listener,
            WordListener wordListener,
            boolean showPath) {
        super(context);

        this.listener = listener;

        this.wordListener = wordListener;
        this.showPath = showPath;

        this.textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        textPaint.setColor(Color.WHITE);

        // Read before any text size is set; every draw refreshes it after setting the size.
        this.fontMetrics = textPaint.getFontMetrics();

        this.cellBitmap = BitmapFactory.decodeResource(getResources(), cellBitmapId);
        this.selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedCellId);
        this.hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.green_square);

        bottomMargin = getResources().getDimension(bottomMarginId);

        this.grid = wordsAndGrid.second;
        // Copied because the list is shrunk on every find and replaced on every shuffle.
        this.words = new ArrayList<>(wordsAndGrid.first);
    }

    /**
     * Gives a cell of a freshly generated grid a 600 ms glide from where the same letter sat in
     * the old grid. The first old cell with a word and an equal letter is used and then cleared,
     * so each old letter feeds at most one new cell; a letter with no match gets no glide and just
     * appears. Relies on newCell's rect, which regenerateGrid copies from the old layout before
     * calling this.
     */
    private void animateLetterInto(Cell newCell) {
        int rows = grid.size();
        int columns = grid.get(0).size();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getWord() != null && cell.getLetter().equals(newCell.getLetter())) {
                    cell.clearWordLetter();

                    CellAnimation animation = new CellAnimation();
                    animation.startTime = System.currentTimeMillis();
                    animation.duration = 600;
                    // Delta is new position minus old; onDraw draws at the rect minus delta times
                    // the remaining fraction, so the letter starts on the old cell. Example: old
                    // left 300 and new left 100 give deltaX -200, so at the start the letter is
                    // drawn at 300, 200 px right of its new cell.
                    animation.deltaX = newCell.getRect().left - cell.getRect().left;
                    animation.deltaY = newCell.getRect().top - cell.getRect().top;

                    moveAnimations.put(newCell, animation);
                    return;
                }
            }
        }
    }

    /**
     * Looks at getWord, not getLetter, so the level counts as done once no cell belongs to a word.
     */
    private boolean isGridEmpty() {
        for (int row = 0; row < grid.size(); row++) {
            for (int column = 0; column < grid.get(row).size(); column++) {
                if (grid.get(row).get(column).getWord() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Drops every hint mark; used when hinting moves on to a different word.
     */
    private void clearHints() {
        for (int row = 0; row < grid.size(); row++) {
            for (int column = 0; column < grid.get(row).size(); column++) {
                grid.get(row).get(column).setHint(false);
            }
        }
    }

    /**
     * Switches to a software layer and redraws once on the switch; further calls change nothing.
     * It is called only from tryShuffle once no effect is running.
     */
    private void enableSoftwareLayer() {
        if (getLayerType() != LAYER_TYPE_SOFTWARE) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            invalidate();
        }
    }

    /**
     * Hit test for presses and drag samples. Neighbouring rects overlap by a tenth of a cell, so
     * the first cell in grid order that contains the point decides: if it has no letter or no word
     * the result is null even when a neighbour also covers the point. Null both ends a drag walk
     * and keeps a selection from crossing a gap.
     */
    private Cell cellAt(float x, float y) {
        for (int row = 0; row < grid.size(); row++) {
            for (int column = 0; column < grid.get(row).size(); column++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getRect().contains(x, y)) {
                    if (cell.getLetter() == null || cell.getWord() == null) {
                        return null;
                    } else {
                        return cell;
                    }
                }
            }
        }
        return null;
    }

    private Cell cellAtEvent(MotionEvent event) {
        return cellAt(event.getX(), event.getY());
    }

    /**
     * Tells whether any remaining word can still be read forward or backward along a straight grid
     * line. Each outer and inner line becomes a string with a space for every empty cell, so a
     * match cannot span a gap. Example: a line "T AC" holds neither "CAT" nor "TAC", but "XTAC"
     * holds the reversal "TAC" and counts.
     */
    private boolean hasRemainingWords() {
        Set<String> lines = new HashSet<>();
        for (int row = 0; row < grid.size(); row++) {
            StringBuilder builder = new StringBuilder();
            for (int column = 0; column < grid.get(row).size(); column++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getLetter() == null) {
                    builder.append(" ");
                } else {
                    builder.append(cell.getLetter());
                }
            }
            lines.add(builder.toString());
        }

        for (int column = 0; column < grid.get(0).size(); column++) {
            StringBuilder builder = new StringBuilder();
            for (int row = 0; row < grid.size(); row++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getLetter() == null) {
                    builder.append(" ");
                } else {
                    builder.append(cell.getLetter());
                }
            }
            lines.add(builder.toString());
        }

        for (String word : words) {
            String reversed = new StringBuilder(word).reverse().toString();
            for (String line : lines) {
                if (line.contains(word) || line.contains(reversed)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Exact membership in the remaining words; null or empty input is never a word.
     */
    private boolean isWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }

        for (String otherWord : words) {
            if (word.equals(otherWord)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes gaps between screen columns by moving every letter of the next column left into an
     * empty one, and calls itself until a pass moves nothing. A column counts as empty when its
     * bottom cell (last inner index) is empty, which holds only because collapseColumns has
     * already let letters fall, so that call must come first. Moving starts only after a filled
     * bottom cell has been seen, so empty columns before the first filled one stay in place. An
     * emptied column is refilled from its right neighbour later in the same pass.
     */
    private void collapseRows() {
        boolean nonEmptyFound = false;
        boolean letterMoved = false;
        // Collapse columns
        for (int row = 1; row < this.grid.size() - 1; row++) {
            if (this.grid.get(row - 1).get(this.grid.get(row - 1).size() - 1).getLetter() != null) {
                nonEmptyFound = true;
            }

            if (!nonEmptyFound) {
                continue;
            }

            if (this.grid.get(row).get(this.grid.get(row).size() - 1).getLetter() == null) {
                if (this.grid.get(row + 1).get(this.grid.get(row).size() - 1).getLetter() != null) {
                    for (int column = 0; column < this.grid.get(row).size(); column++) {
                        if (this.grid.get(row + 1).get(column).getLetter() == null) {
                            continue;
                        }

                        letterMoved = true;

                        this.grid.get(row).get(column).copyCell(this.grid.get(row + 1).get(column));
                        this.grid.get(row + 1).get(column).clearWordLetter();

                        // A letter that was already gliding, for example from falling in
                        // collapseColumns, keeps its start time and duration; its entry moves to
                        // the new cell with this shift added, so fall and slide play as one glide.
                        CellAnimation animation = moveAnimations.get(this.grid.get(row + 1).get(column));
                        if (animation == null) {
                            animation = new CellAnimation();
                            animation.startTime = System.currentTimeMillis();
                            animation.duration = 200;
                        } else {
                            moveAnimations.remove(this.grid.get(row + 1).get(column));
                        }
                        // deltaX grows by new left minus old left; a move one cell left with a
                        // pitch of 150 px adds -150.
                        animation.deltaX += this.grid.get(row).get(column).getRect().left - this.grid.get(row + 1).get(column).getRect().left;

                        moveAnimations.put(this.grid.get(row).get(column), animation);
                        // The receiving cell now shows a different letter, so effects still
                        // recorded for it are dropped.
                        vanishTimes.remove(this.grid.get(row).get(column));
                        selectTimes.remove(this.grid.get(row).get(column));
                        hintTimes.remove(this.grid.get(row).get(column));
                        wrongHorizontalTimes.remove(this.grid.get(row).get(column));
                        wrongVerticalTimes.remove(this.grid.get(row).get(column));
                        nearWordTimes.remove(this.grid.get(row).get(column));
                    }
                }
            }
        }

        if (letterMoved) {
            collapseRows();
        }
    }

    /**
     * Lets letters fall toward the last inner index, down the screen, into empty cells, and calls
     * itself until a pass moves nothing. Scanning from the bottom up, a letter moves at most one
     * cell per pass, but a whole stack above a one-cell gap moves in the same pass because each
     * moved letter leaves an empty cell for the one above. A gap of two cells therefore takes two
     * passes.
     */
    private void collapseColumns() {
        boolean letterMoved = false;
        for (int row = 0; row < this.grid.size(); row++) {
            for (int column = this.grid.get(row).size() - 1; column > 0; column--) {
                if (this.grid.get(row).get(column).getLetter() != null || this.grid.get(row).get(column - 1).getLetter() == null) {
                    continue;
                }

                this.grid.get(row).get(column).copyCell(this.grid.get(row).get(column - 1));
                this.grid.get(row).get(column - 1).clearWordLetter();

                // Merging with the source cell's glide keeps the first start time, so one-cell
                // moves over several passes add up to a single 200 ms glide over the whole
                // distance.
                CellAnimation animation = moveAnimations.get(this.grid.get(row).get(column - 1));
                if (animation == null) {
                    animation = new CellAnimation();
                    animation.startTime = System.currentTimeMillis();
                    animation.duration = 200;
                } else {
                    moveAnimations.remove(this.grid.get(row).get(column - 1));
                }
                animation.deltaY += this.grid.get(row).get(column).getRect().top - this.grid.get(row).get(column - 1).getRect().top;

                moveAnimations.put(this.grid.get(row).get(column), animation);
                vanishTimes.remove(this.grid.get(row).get(column));
                selectTimes.remove(this.grid.get(row).get(column));
                hintTimes.remove(this.grid.get(row).get(column));
                wrongHorizontalTimes.remove(this.grid.get(row).get(column));
                wrongVerticalTimes.remove(this.grid.get(row).get(column));
                nearWordTimes.remove(this.grid.get(row).get(column));
                letterMoved = true;
            }
        }

        if (letterMoved) {
            collapseColumns();
        }
    }

    /**
     * Replaces whatever the container held with a new view filling it, and returns that view; the
     * public shuffle and hint methods are called on the returned instance.
     */
    public static WordStackView attachTo(
            FrameLayout container,
            Pair<List<String>, List<List<Cell>>> wordsAndGrid,
            int cellBitmapId,
            int selectedCellId,
            int bottomMarginId,
            WordListCallback listener,
            WordListener wordListener,
            boolean showPath) {
        container.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        WordStackView gridView = new WordStackView(container.getContext(), wordsAndGrid, cellBitmapId, selectedCellId, bottomMarginId, listener, wordListener, showPath);
        container.addView(gridView, params);

        return gridView;
    }

    /**
     * Leaves any software layer and always invalidates; touch, hint and shuffle code call it to
     * get the next frame drawn, since onDraw schedules no frame itself.
     */
    private void disableSoftwareLayer() {
        if (getLayerType() != LAYER_TYPE_NONE) {
            setLayerType(LAYER_TYPE_NONE, null);
        }
        invalidate();
    }

    /**
     * The outer loop runs over rows and the inner one over columns from the last back.
     */
    private void startIntroAnimation() {
        // Every glide starts now and a full view height above its cell, so duration alone sets the
        // order of arrival: each cell with a word adds 20 ms, and each new outer line restarts
        // from its predecessor's start plus 10. Example: the first line takes 520, 540, 560 ms
        // from its bottom cell up, and the second line starts again at 530.
        long delay = 500;
        int rows = grid.size();
        int columns = grid.get(0).size();
        for (int row = 0; row < rows; row++) {
            // Each line starts 10 ms later than the previous one
            long nextDelay = delay + 10;
            for (int column = columns - 1; column >= 0; column--) {
                Cell cell = grid.get(row).get(column);
                if (cell.getWord() == null) {
                    continue;
                }

                CellAnimation animation = new CellAnimation();
                animation.startTime = System.currentTimeMillis();
                delay += 20;
                animation.duration = delay;
                animation.deltaY = lastHeight;

                moveAnimations.put(cell, animation);
            }
            delay = nextDelay;
        }
        // Drawing is enabled here, in the same call that sets the glides, so letters first appear
        // already dropping in.
        started = true;
        disableSoftwareLayer();
    }

    /**
     * Picks a word whose first and last cells are both on the grid and hands a straight line
     * between their centres to the WordListCallback. Words are tried from the end of the list
     * back; start is the cell at position 0 and finish the one with the highest other position, so
     * a single-letter word or one without its first cell is skipped. Does nothing when showPath is
     * off.
     */
    private void showWordPath() {
        if (!showPath) {
            return;
        }

        Cell start = null;
        Cell finish = null;

        for (int wordIndex = words.size() - 1; wordIndex >= 0; wordIndex--) {
            String word = words.get(wordIndex);
            // Each word is looked for afresh, so a skipped word leaves no cell behind.
            start = null;
            finish = null;
            for (int row = 0; row < grid.size(); row++) {
                for (int column = 0; column < grid.get(row).size(); column++) {
                    Cell cell = grid.get(row).get(column);
                    if (cell.getWord() != null && cell.getWord().equals(word)) {
                        if (cell.getPosition() == 0) {
                            start = cell;
                        } else if (finish == null || cell.getPosition() > finish.getPosition()) {
                            finish = cell;
                        }
                    }
                }
            }

            if (start == null || finish == null) {
                continue;
            }

            highlightWord = word;
            break;
        }

        // When no word qualified, the last word tried left start or finish null, so this returns
        // even if highlightWord still holds an earlier word.
        if (highlightWord == null || start == null || finish == null) {
            return;
        }

        final Path path = new Path();

        path.moveTo(start.getRect().centerX(), start.getRect().centerY());
        path.lineTo(finish.getRect().centerX(), finish.getRect().centerY());

        // With no listener the path is built but not delivered.
        if (this.listener != null) {
            this.listener.onPathChanged(path);
        }
    }

    /**
     * Starts a new layout for the remaining words at the same size and, when it arrives, swaps it
     * in with letters gliding from their old places. Clearing shuffleRequested and setting
     * regenerating first keeps tryShuffle, requestShuffle, touches and hints from starting
     * anything else until the swap is done.
     */
    @SuppressLint("StaticFieldLeak")
    private void regenerateGrid() {
        shuffleRequested = false;
        regenerating = true;

        final int rows = grid.size();
        final int columns = grid.get(0).size();

        new WordStackSizedLayoutTask() {
            @Override
            protected void onPostExecute(Pair<List<String>, List<List<Cell>>> result) {
                // The result is indexed with the current rows and columns, so it must be at least
                // that size.
                List<List<Cell>> newGrid = result.second;

                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        grid.get(row).get(column).setHint(false);
                        // New cells carry no layout, and onDraw lays out only on a size change, so
                        // each takes the rect of the cell it replaces; animateLetterInto measures
                        // its glide from these rects. Old cells also lose their hint marks here.
                        newGrid.get(row).get(column).getRect().set(grid.get(row).get(column).getRect());
                    }
                }

                // Runs before the swap so the old cells can still be matched by letter; each
                // matched old cell is cleared as it is used.
                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        Cell cell = newGrid.get(row).get(column);
                        if (cell.getWord() == null) {
                            continue;
                        }
                        animateLetterInto(cell);
                    }
                }

                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        // Cells are replaced inside the existing row lists, so the grid list and
                        // its rows remain the same objects.
                        grid.get(row).set(column, newGrid.get(row).get(column));
                    }
                }

                words.clear();
                words.addAll(result.first);

                // Redraws, points the path at a word from the new list, and only then accepts
                // input again.
                disableSoftwareLayer();
                showWordPath();
                regenerating = false;
            }
        }.execute(words, rows, columns);
    }

    /**
     * Lays out the cells on the first draw at a new size, then draws every lettered cell with at
     * most one effect from the timing maps.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        if (lastWidth != getWidth() || lastHeight != getHeight()) {
            lastWidth = getWidth();
            lastHeight = getHeight();

            // Recompute layout
            float padding = getResources().getDimension(R.dimen.word_stack_game_padding);
            // The grid spans the outer count plus a tenth of a cell across and the inner count
            // plus a tenth down, fitted inside the padding and bottom margin. Example: width 1000,
            // height 1600, padding 20, bottomMargin 200 and 6 by 8 cells give min(960 / 6.1, 1380
            // / 8.1) = min(157.4, 170.4) = 157.4.
            float cellSize = Math.min(
                    (lastWidth - padding * 2) / (grid.size() + 0.1f),
                    (lastHeight - padding - bottomMargin) / (grid.get(0).size() + 0.1f));

            // Centres the grid across: (1000 - 6.1 × 157.4) / 2 ≈ 20 in the example.
            float shift = (lastWidth - (grid.size() + 0.1f) * cellSize) / 2f;

            // Sets the top so the grid's bottom edge sits 2.5 paddings above the view bottom; in
            // the example 1600 - 50 - 8.1 × 157.4 ≈ 275.
            float verticalSpace = lastHeight - padding * 2.5f - (grid.get(0).size() + 0.1f) * cellSize;

            for (int row = 0; row < grid.size(); row++) {
                for (int column = 0; column < grid.get(row).size(); column++) {
                    // Outer index maps to x and inner to y; each rect is 1.1 cells wide and tall
                    // at a pitch of one cell, so neighbours overlap by a tenth.
                    grid.get(row).get(column).getRect().set(
                            row * cellSize + shift,
                            column * cellSize + verticalSpace,
                            (row + 1) * cellSize + cellSize * 0.1f + shift,
                            (column + 1) * cellSize + cellSize * 0.1f + verticalSpace);
                }
            }

            // Letters are 70% of the cell pitch.
            textSize = cellSize * 0.7f;

            // Posted so both run after this frame with the rects in place; startIntroAnimation
            // also needs the lastHeight just stored.
            post(this::showWordPath);
            post(this::startIntroAnimation);
        }

        if (!started) {
            return;
        }

        // Letters sit 4% of the rect width left of centre; touch and hint use the same offset so
        // the letters they hand out start where the drawn ones are.
        float shift = grid.get(0).get(0).getRect().width() * 0.04f;

        for (int row = 0; row < grid.size(); row++) {
            // The inner index runs from last to first, so cells lower on screen are drawn first
            // and the cell above covers the shared overlap strip.
            for (int column = grid.get(row).size() - 1; column >= 0; column--) {
                Cell cell = grid.get(row).get(column);
                if (TextUtils.isEmpty(cell.getLetter())) {
                    continue;
                }

                // Selection outranks hint for the tile image; the effects below change only
                // position, size or angle.
                Bitmap bitmap = cellBitmap;
                if (selectedCells.contains(cell)) {
                    bitmap = selectedBitmap;
                } else if (cell.isHint()) {
                    bitmap = hintBitmap;
                }

                // Only the first map holding the cell is used, in this order: select, near-word,
                // hint, wrong horizontal, wrong vertical, move, vanish. An expired entry is
                // removed and the cell falls through to the plain drawing at the end in the same
                // frame, except for vanish.
                if (selectTimes.containsKey(cell)) {
                    long elapsed = System.currentTimeMillis() - selectTimes.get(cell);
                    if (elapsed > 200) {
                        selectTimes.remove(cell);
                    } else {
                        // Triangle pulse: progress rises to 0.5 at 100 ms and falls back to 0. At
                        // the peak the tile scale gains 0.25 and the text is 1.25 times its size;
                        // at 150 ms progress is 0.25 and the text 1.125 times.
                        float progress = elapsed / 200f;
                        if (progress > 0.5f) {
                            progress = 1f - progress;
                        }
                        // The cell's own Matrix is reset and reused each frame. Scaling about the
                        // bitmap centre and then shifting by half the size difference puts that
                        // centre on the rect centre.
                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth() + progress * 0.5f,
                                cell.getRect().height() / bitmap.getHeight() + progress * 0.5f,
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        textPaint.setTextSize(textSize * (progress * 0.5f + 1f));
                        // Metrics are reread after each size change so the baseline uses the
                        // enlarged ascent.
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        // Lowering the baseline by half the ascent keeps the letter's body around
                        // the rect centre.
                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift,
                                cell.getRect().centerY() + height / 2,
                                textPaint);

                        continue;
                    }
                } else if (nearWordTimes.containsKey(cell)) {
                    long elapsed = System.currentTimeMillis() - nearWordTimes.get(cell);
                    if (elapsed > 600) {
                        nearWordTimes.remove(cell);
                    } else {
                        // Wobble over 600 ms: progress is offset by 0.125 and wrapped, folded into
                        // a triangle wave between 0 and 0.25 with two cycles, then centred and
                        // scaled to between -0.05 and 0.05, which is ±18 degrees. At 0 ms it
                        // becomes 0.125 and then 0, so the tile starts unrotated; at 75 ms it is
                        // 0.25 and then 0.05, the full 18 degrees.
                        float progress = elapsed / 600f;
                        progress += 0.125f;
                        if (progress > 1) {
                            progress -= 1;
                        }
                        if (progress > 0.75f) {
                            progress = 1 - progress;
                        } else if (progress > 0.5f) {
                            progress -= 0.5f;
                        } else if (progress > 0.25f) {
                            progress = 0.5f - progress;
                        }

                        progress = (progress - 0.125f) * 0.4f;

                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth(),
                                cell.getRect().height() / bitmap.getHeight(),
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postRotate(
                                progress * 360,
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        // Text size follows the same value, so the letter shrinks by up to 5% on
                        // the negative swing.
                        textPaint.setTextSize(textSize * (progress + 1f));
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        // Rotates the canvas about the text anchor and restores it so later cells
                        // are drawn unrotated.
                        canvas.save();
                        canvas.rotate(progress * 360, cell.getRect().centerX() - shift, cell.getRect().centerY());
                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift,
                                cell.getRect().centerY() + height / 2,
                                textPaint);
                        canvas.restore();

                        continue;
                    }
                } else if (hintTimes.containsKey(cell)) {
                    long elapsed = System.currentTimeMillis() - hintTimes.get(cell);
                    if (elapsed > 200) {
                        hintTimes.remove(cell);
                    } else {
                        // Same pulse as a new selection, for a letter just marked by showHint.
                        float progress = elapsed / 200f;
                        if (progress > 0.5f) {
                            progress = 1f - progress;
                        }
                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth() + progress * 0.5f,
                                cell.getRect().height() / bitmap.getHeight() + progress * 0.5f,
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        textPaint.setTextSize(textSize * (progress * 0.5f + 1f));
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift,
                                cell.getRect().centerY() + height / 2,
                                textPaint);

                        continue;
                    }
                } else if (wrongHorizontalTimes.containsKey(cell)) {
                    long elapsed = System.currentTimeMillis() - wrongHorizontalTimes.get(cell);
                    if (elapsed > 200) {
                        wrongHorizontalTimes.remove(cell);
                    } else {
                        // Folds progress into a triangle wave peaking at 0.25 every 100 ms and
                        // halves it, so tile and letter jump right by up to an eighth of the rect
                        // width twice. At 50 ms the offset is 0.125, i.e. 12.5% of the width.
                        float progress = elapsed / 200f;
                        if (progress > 0.75f) {
                            progress = 1f - progress;
                        } else if (progress > 0.5f) {
                            progress -= 0.5f;
                        } else if (progress > 0.25f) {
                            progress = 0.5f - progress;
                        }
                        progress *= 0.5f;
                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth(),
                                cell.getRect().height() / bitmap.getHeight(),
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2 + progress * cell.getRect().width(),
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        textPaint.setTextSize(textSize);
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift + progress * cell.getRect().width(),
                                cell.getRect().centerY() + height / 2,
                                textPaint);

                        continue;
                    }
                } else if (wrongVerticalTimes.containsKey(cell)) {
                    long elapsed = System.currentTimeMillis() - wrongVerticalTimes.get(cell);
                    if (elapsed > 200) {
                        wrongVerticalTimes.remove(cell);
                    } else {
                        // Same two bumps as the horizontal shake, but upward by up to an eighth of
                        // the rect height.
                        float progress = elapsed / 200f;
                        if (progress > 0.75f) {
                            progress = 1f - progress;
                        } else if (progress > 0.5f) {
                            progress -= 0.5f;
                        } else if (progress > 0.25f) {
                            progress = 0.5f - progress;
                        }
                        progress *= 0.5f;

                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth(),
                                cell.getRect().height() / bitmap.getHeight(),
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2 - cell.getRect().height() * progress);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        textPaint.setTextSize(textSize);
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift,
                                cell.getRect().centerY() + height / 2 - cell.getRect().height() * progress,
                                textPaint);

                        continue;
                    }
                } else if (moveAnimations.containsKey(cell)) {
                    CellAnimation cellAnimation = moveAnimations.get(cell);

                    long elapsed = System.currentTimeMillis() - cellAnimation.startTime;
                    if (elapsed > cellAnimation.duration) {
                        moveAnimations.remove(cell);
                    } else {
                        // progress runs from 1 to 0, so the letter starts delta away from its rect
                        // and lands on it. Example: a 200 ms glide with deltaY 150 is drawn 75 px
                        // higher at 100 ms.
                        float progress = 1f - (float) elapsed / cellAnimation.duration;
                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth(),
                                cell.getRect().height() / bitmap.getHeight(),
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2 - cellAnimation.deltaX * progress,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2 - cellAnimation.deltaY * progress);

                        canvas.drawBitmap(bitmap, matrix, textPaint);

                        textPaint.setTextSize(textSize);
                        textPaint.getFontMetrics(fontMetrics);
                        float height = Math.abs(fontMetrics.ascent);

                        canvas.drawText(cell.getLetter(),
                                cell.getRect().centerX() - shift - cellAnimation.deltaX * progress,
                                cell.getRect().centerY() + height / 2 - cellAnimation.deltaY * progress,
                                textPaint);

                        continue;
                    }
                } else if (vanishTimes.containsKey(cell)) {
                    // Shrinks the tile to nothing over 200 ms without its letter; at the end the
                    // cell is cleared and skipped.
                    long elapsed = System.currentTimeMillis() - vanishTimes.get(cell);
                    if (elapsed > 200) {
                        vanishTimes.remove(cell);
                        cell.clearWordLetter();
                        continue;
                    } else {
                        float progress = 1 - elapsed / 200f;
                        Matrix matrix = cell.getMatrix();
                        matrix.reset();
                        matrix.postScale(
                                cell.getRect().width() / bitmap.getWidth() * progress,
                                cell.getRect().height() / bitmap.getHeight() * progress,
                                bitmap.getWidth() / 2f,
                                bitmap.getHeight() / 2f);
                        matrix.postTranslate(
                                cell.getRect().left + (cell.getRect().width() - bitmap.getWidth()) / 2,
                                cell.getRect().top + (cell.getRect().height() - bitmap.getHeight()) / 2);

                        canvas.drawBitmap(bitmap, matrix, textPaint);
                        continue;
                    }
                }

                // Plain drawing: the tile stretched to the rect and the letter at full size.
                textPaint.setTextSize(textSize);
                textPaint.getFontMetrics(fontMetrics);
                float height = Math.abs(fontMetrics.ascent);

                canvas.drawBitmap(bitmap, null, cell.getRect(), textPaint);

                canvas.drawText(cell.getLetter(),
                        cell.getRect().centerX() - shift,
                        cell.getRect().centerY() + height / 2,
                        textPaint);
            }
        }
    }

    /**
     * Always consumes the event. A press starts a selection on a letter, a move rebuilds it as a
     * straight run from the press point, and a release checks the spelled word.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input is ignored while letters glide or vanish or a new grid is pending, since the cells
        // are still changing or about to be replaced.
        if (!moveAnimations.isEmpty() || !vanishTimes.isEmpty() || regenerating) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press drops any earlier selection; if it misses a letter, touchStart is not
            // set here.
            selectedCells.clear();
            Cell startingCell = cellAtEvent(event);
            if (startingCell != null) {
                selectedCells.add(startingCell);
                selectTimes.put(startingCell, System.currentTimeMillis());
                touchStart = new PointF(event.getX(), event.getY());
                wordListener.onSelectionChanged(startingCell.getLetter());
            }

            // Redraws so the selection pulse plays.
            disableSoftwareLayer();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchStart != null) {
                // Letters are read in selection order, so a run dragged backward spells its line
                // reversed.
                StringBuilder wordBuilder = new StringBuilder();
                for (Cell cell : selectedCells) {
                    wordBuilder.append(cell.getLetter());
                }

                String word = wordBuilder.toString();

                // Measures text as onDraw does so the letters handed to the listener start at the
                // drawn positions.
                textPaint.setTextSize(textSize);
                textPaint.getFontMetrics(fontMetrics);
                float height = Math.abs(fontMetrics.ascent);

                float shift = grid.get(0).get(0).getRect().width() * 0.04f;

                // Built before any letter is cleared, since each entry needs its cell's letter.
                List<AnimateWordView.AnimatedText> animatedLetters = new ArrayList<>();
                for (Cell cell : selectedCells) {
                    animatedLetters.add(new AnimateWordView.AnimatedText(
                            cell.getLetter(),
                            textSize,
                            cell.getRect().centerX() - shift,
                            cell.getRect().centerY() + height / 2));
                }

                if (isWord(word)) {
                    SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);

                    for (Cell cell : selectedCells) {
                        cell.clearWordLetter();
                    }

                    wordListener.onWordFound(word, animatedLetters);

                    // Removes one matching entry, so a word listed twice has to be found twice.
                    for (int w = 0; w < words.size(); w++) {
                        if (words.get(w).equals(word)) {
                            words.remove(w);
                            break;
                        }
                    }

                    // Fall first, then slide: collapseRows judges a column by its bottom cell,
                    // which is only correct after letters have fallen.
                    collapseColumns();
                    collapseRows();

                    // Selected cells still empty after the collapses get the shrink effect;
                    // refilled cells already show an arriving letter.
                    for (Cell cell : selectedCells) {
                        if (cell.getLetter() == null) {
                            cell.setWordLetter(null, 0);
                            vanishTimes.put(cell, System.currentTimeMillis());
                            selectTimes.remove(cell);
                        }
                    }

                    // An empty grid ends the level; otherwise an unreadable board only sets the
                    // flag that tryShuffle acts on. Both outcomes also report onTutorialEnded.
                    if (isGridEmpty()) {
                        listener.onTutorialEnded();
                        listener.onLevelFinished();
                    } else if (!hasRemainingWords()) {
                        // No remaining word can be read in any line, request shuffle
                        listener.onTutorialEnded();
                        shuffleRequested = true;
                    }

                    // Cleared so the path posted below picks a word afresh.
                    highlightWord = null;

                    disableSoftwareLayer();
                } else if (selectedCells.size() > 1) {
                    int type = WordDictionary.checkWord(word);
                    if (type == 1) {
                        wordListener.onPartialWord(word, animatedLetters);
                    } else if (type == 2) {
                        for (Cell selectedCell : selectedCells) {
                            nearWordTimes.put(selectedCell, System.currentTimeMillis());
                            // Dropping the select pulse lets the wobble show, since select comes
                            // first in onDraw.
                            selectTimes.remove(selectedCell);
                        }
                    } else if (type == 3) {
                        SoundManager.playSound(SoundManager.Sound.WRONG_WORD);

                        for (Cell selectedCell : selectedCells) {
                            if (horizontal) {
                                wrongHorizontalTimes.put(selectedCell, System.currentTimeMillis());
                            } else {
                                wrongVerticalTimes.put(selectedCell, System.currentTimeMillis());
                            }
                            selectTimes.remove(selectedCell);
                        }
                    }
                }

                // Every release with a selection ends it, and the listener gets null for the empty
                // selection.
                selectedCells.clear();
                touchStart = null;
                wordListener.onSelectionChanged(null);

                disableSoftwareLayer();
            }

            // Posted on every release, even one whose press missed the grid.
            post(this::showWordPath);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStart != null) {
                // Each move rebuilds the selection from the press point. The larger of dx and dy
                // picks the axis and the other is zeroed, so the run is straight; 50 samples each
                // step a fiftieth of the distance, reaching 49/50 of the way to the finger.
                // Example: dx 200 and dy 30 give 4 px steps along x, sampling from the start to
                // 196 px right.
                float dx = event.getX() - touchStart.x;
                float dy = event.getY() - touchStart.y;
                float ix = dx / 50f;
                float iy = dy / 50f;

                if (Math.abs(dx) > Math.abs(dy)) {
                    iy = 0f;
                    horizontal = true;
                } else {
                    ix = 0f;
                    horizontal = false;
                }

                Set<Cell> previouslySelected = new HashSet<>(selectedCells);
                selectedCells.clear();

                float x = touchStart.x;
                float y = touchStart.y;
                StringBuilder wordBuilder = new StringBuilder();

                boolean changed = false;
                // The walk stops at the first sample that is off the grid or on an empty cell, so
                // a selection never bridges a gap.
                for (int i = 0; i < 50; i++) {
                    Cell cell = cellAt(x, y);
                    if (cell == null) {
                        break;
                    } else {
                        selectedCells.add(cell);
                    }
                    x += ix;
                    y += iy;
                }

                // Cells not in the previous selection get a pulse, and one select sound plays per
                // move that adds any.
                for (Cell cell : selectedCells) {
                    wordBuilder.append(cell.getLetter());
                    if (!previouslySelected.contains(cell)) {
                        selectTimes.put(cell, System.currentTimeMillis());
                        changed = true;
                    }
                }

                if (changed) {
                    SoundManager.playSound(SoundManager.Sound.WORD_SELECT);
                }

                wordListener.onSelectionChanged(wordBuilder.toString());

                disableSoftwareLayer();
            }
        }
        return true;
    }

    /**
     * Only sets the flag and redraws; returns true when the request is taken, false when one is
     * already pending or a new grid is being built.
     */
    public boolean requestShuffle() {
        if (!shuffleRequested && !regenerating) {
            shuffleRequested = true;
            disableSoftwareLayer();

            return true;
        }
        return false;
    }

    /**
     * Each call either redraws, while any effect is still recorded, or, once every map is empty,
     * moves to a software layer and starts a flagged regeneration. Entries are removed only inside
     * onDraw, so a regeneration waits until a frame past each effect's end has been drawn.
     */
    public void tryShuffle() {
        if (!selectTimes.isEmpty()
                || !hintTimes.isEmpty()
                || !wrongHorizontalTimes.isEmpty()
                || !wrongVerticalTimes.isEmpty()
                || !nearWordTimes.isEmpty()
                || !moveAnimations.isEmpty()
                || !vanishTimes.isEmpty()) {
            disableSoftwareLayer();
            return;
        }

        enableSoftwareLayer();

        if (shuffleRequested) {
            regenerateGrid();
        }
    }

    /**
     * Each call reveals one more letter of a remaining word, trying words from the end of the list
     * back, and the call that would reveal a word's last letter removes the word as if the player
     * had found it. Refused while letters glide or vanish or a new grid is pending.
     */
    public void showHint() {
        if (!moveAnimations.isEmpty() || !vanishTimes.isEmpty() || regenerating) {
            return;
        }
        // Every outer and inner line is stored forward and reversed, with direction holding the
        // cells in the same order, so character n of lines[i] is cell direction[i][n]. Empty cells
        // are a space and null, so a match contains no null cell as long as the words hold no
        // spaces.
        List<String> lines = new ArrayList<>();
        List<List<Cell>> direction = new ArrayList<>();

        for (int row = 0; row < grid.size(); row++) {
            StringBuilder builder = new StringBuilder();
            List<Cell> seq = new ArrayList<>();
            for (int column = 0; column < grid.get(row).size(); column++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getLetter() == null) {
                    builder.append(" ");
                    seq.add(null);
                } else {
                    builder.append(cell.getLetter());
                    seq.add(cell);
                }
            }
            lines.add(builder.toString());
            lines.add(builder.reverse().toString());
            direction.add(new ArrayList<>(seq));
            Collections.reverse(seq);
            direction.add(seq);
        }

        for (int column = 0; column < grid.get(0).size(); column++) {
            StringBuilder builder = new StringBuilder();
            List<Cell> seq = new ArrayList<>();
            for (int row = 0; row < grid.size(); row++) {
                Cell cell = grid.get(row).get(column);
                if (cell.getLetter() == null) {
                    builder.append(" ");
                    seq.add(null);
                } else {
                    builder.append(cell.getLetter());
                    seq.add(cell);
                }
            }
            lines.add(builder.toString());
            lines.add(builder.reverse().toString());
            direction.add(new ArrayList<>(seq));
            Collections.reverse(seq);
            direction.add(seq);
        }

        // Only the first occurrence in the first line holding the word is used.
        for (int i = words.size() - 1; i >= 0; i--) {
            String word = words.get(i);
            for (int row = 0; row < lines.size(); row++) {
                String line = lines.get(row);
                List<Cell> seq = direction.get(row);
                if (line.contains(word)) {
                    int start = line.indexOf(word);
                    int end = start + word.length() - 1;
                    for (int n = start; n <= end; n++) {
                        Cell cell = seq.get(n);
                        // Already marked letters are passed over, so the first unmarked letter of
                        // the match is the one revealed. Example for CAT: the first two calls mark
                        // C and A, the third removes the word.
                        if (!cell.isHint()) {
                            // Moving to a different word clears all marks first, so that word's
                            // reveal starts from its first letter.
                            if (!TextUtils.isEmpty(hintWord) && !hintWord.equals(word)) {
                                clearHints();
                            }
                            hintWord = word;
                            cell.setHint(true);
                            // Revealing the last letter completes the word with the same steps as
                            // a found word on release: letters handed out, cleared, collapsed,
                            // emptied cells shrunk, the word removed and the end checks run.
                            if (n == end) {
                                SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);

                                textPaint.setTextSize(textSize);
                                textPaint.getFontMetrics(fontMetrics);
                                float height = Math.abs(fontMetrics.ascent);

                                float shift = grid.get(0).get(0).getRect().width() * 0.04f;

                                List<AnimateWordView.AnimatedText> animatedLetters = new ArrayList<>();
                                for (int k = start; k <= end; k++) {
                                    Cell c = seq.get(k);
                                    animatedLetters.add(new AnimateWordView.AnimatedText(
                                            c.getLetter(),
                                            textSize,
                                            c.getRect().centerX() - shift,
                                            c.getRect().centerY() + height / 2));
                                    // Each letter is read before its cell is cleared.
                                    c.clearWordLetter();
                                }
                                wordListener.onWordFound(word, animatedLetters);

                                collapseColumns();
                                collapseRows();

                                // The path is found on the cells the letters have moved into.
                                showWordPath();

                                // Cells the collapses left empty get the shrink effect.
                                for (int k = start; k <= end; k++) {
                                    cell = seq.get(k);
                                    if (cell.getLetter() == null) {
                                        cell.setWordLetter(null, 0);
                                        vanishTimes.put(cell, System.currentTimeMillis());
                                    }
                                }

                                words.remove(word);
                                if (isGridEmpty()) {
                                    listener.onTutorialEnded();
                                    listener.onLevelFinished();
                                } else if (!hasRemainingWords()) {
                                    listener.onTutorialEnded();
                                    // No remaining word can be read in any line, request shuffle
                                    shuffleRequested = true;
                                }
                            } else {
                                // A partial reveal pulses only the newly marked letter.
                                hintTimes.put(cell, System.currentTimeMillis());
                            }
                            // One letter changes per call, whichever branch ran.
                            disableSoftwareLayer();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * One letter's glide: it is drawn offset by minus delta times the remaining fraction, so at
     * startTime it sits delta from its rect and after duration milliseconds it rests in it. Merged
     * moves add to the deltas and keep the first startTime and duration.
     */
    private static class CellAnimation {
        long startTime;
        long duration;
        float deltaX;
        float deltaY;
    }

    /**
     * Callbacks to the hosting screen: onWordFound gets the found word with each letter's size and
     * drawn position, onSelectionChanged gets the letters under the finger or null when the
     * selection ends, and onPartialWord gets a word of two or more letters for which the
     * dictionary returned type 1.
     */
    public interface WordListener {
        void onWordFound(String word, List<AnimateWordView.AnimatedText> animatedLetters);

        void onSelectionChanged(String word);

        void onPartialWord(String word, List<AnimateWordView.AnimatedText> animatedLetters);
    }
}
