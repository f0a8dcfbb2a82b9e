/*
 * Runs a word-swipe puzzle inside one custom view. The top part of the view holds a board of
 * tiles, one row per hidden word, in one to three columns. The bottom part holds a circular wheel
 * of the level's letters. setLevel loads the words and lays everything out, and onDraw lays it out
 * again whenever the view size changes, keeping the tiles' state. A touch gesture that starts on a
 * wheel letter builds a selection; on release, submitSelection either flies the letters into a
 * matching board row, hands a dictionary word to the word-found listener, or plays an error sound.
 * Found words are saved on detach and restored during layout, showHint reveals tiles one at a
 * time, and with hints enabled sendWordPath sends the callback a path tracing the next word on the
 * wheel.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.common.WordTripStorage;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.game.WordTripGameActivity;
import com.jalsario.words.journey.model.word_trip.JsonWordTripLevel;
import com.jalsario.words.journey.model.word_trip.WordTripGameCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WordTripGameView extends View {

    /**
     * Level words as given by the level; a capital letter marks that tile as a bonus (coin) tile.
     * layoutBoard sorts this list in place, shortest first, so group indexes follow that order.
     */
    private List<String> words = new ArrayList<>();

    /**
     * One list of tiles per word, in the same order as the sorted words. A row is identified by
     * the letters of its tiles, not by an id.
     */
    private List<List<WordTripGameCell>> groups = new ArrayList<>();
    /**
     * Wheel letter cells in their current positions; shuffleLetters and the resize mapping move
     * their rects in place.
     */
    private List<WordTripGameCell> wheelCells = new ArrayList<>();
    /**
     * Selected wheel cells in swipe order. A LinkedList is used so backtracking can pop from the
     * end with getLast and removeLast.
     */
    private LinkedList<WordTripGameCell> selectedCells = new LinkedList<>();
    /**
     * Board words solved so far. A word that appears on several rows is added once per solved row,
     * which submitSelection counts to pick the next unsolved row.
     */
    private List<String> foundWords = new ArrayList<>();
    /**
     * Temporary letter copies flying from the wheel to the board. onDraw draws them last so they
     * appear on top of everything else.
     */
    private List<WordTripGameCell> animatingCells = new ArrayList<>();

    /**
     * Square area of the wheel background, bottom-aligned. It stays empty until the view has a
     * real size.
     */
    private RectF wheelRect = new RectF();
    /**
     * Polyline through the centres of the selected wheel cells, rebuilt by updateSelectionPath
     * after every change to the selection.
     */
    private Path selectionPath = new Path();

    private Paint solvedLetterPaint;
    private Paint animatingLetterPaint;
    private Paint wheelLetterPaint;
    private Paint pathPaint;
    private Paint wordPaint;
    private Paint tileLetterPaint;

    private Bitmap emptyTileBitmap;
    private Bitmap coinTileBitmap;
    private Bitmap tileBitmap;
    private Bitmap circleBitmap;

    private StringBuilder wordBuilder;
    private RectF boardRect;
    private Rect textBounds;

    private int tileSize;
    /**
     * The last size that was laid out. onDraw compares it with the current size to decide whether
     * to lay the board out again.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Number of restored words, then the index of the group that the next sendWordPath call will
     * trace.
     */
    private int solvedCount;
    private int wordBackgroundColor;

    /**
     * 80% of the tile size. It doubles as the corner radius for the wheel highlights and for the
     * word preview box.
     */
    private float textSize;
    private float letterSize;

    private boolean hintsEnabled;

    private JsonWordTripLevel level;

    private WordTripGameActivity.WordFoundListener wordFoundListener;
    private WordListCallback callback;

    public WordTripGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordTripGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Paints, fonts and bitmaps are created once here. setLevel later replaces the solved-tile
     * bitmap and the path colour.
     */
    public WordTripGameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        solvedLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solvedLetterPaint.setTextAlign(Paint.Align.CENTER);
        solvedLetterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        solvedLetterPaint.setStyle(Paint.Style.FILL);
        solvedLetterPaint.setColor(Color.WHITE);

        tileLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tileLetterPaint.setTextAlign(Paint.Align.CENTER);
        tileLetterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        tileLetterPaint.setStyle(Paint.Style.FILL);
        tileLetterPaint.setColor(Color.BLACK);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Placeholder width only; layoutWheel resets the stroke to 30% of the wheel letter size.
        pathPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke) * 15);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.BLACK);

        wheelLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelLetterPaint.setTextAlign(Paint.Align.CENTER);
        wheelLetterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        wheelLetterPaint.setStyle(Paint.Style.FILL);
        wheelLetterPaint.setColor(Color.BLACK);

        animatingLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animatingLetterPaint.setTextAlign(Paint.Align.CENTER);
        animatingLetterPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        animatingLetterPaint.setStyle(Paint.Style.FILL);
        animatingLetterPaint.setColor(Color.BLACK);

        wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        wordPaint.setStyle(Paint.Style.FILL);
        wordPaint.setColor(Color.WHITE);

        emptyTileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.word_trip_empty_tile);
        coinTileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.word_trip_empty_tile_coin);
        // Default bitmap for solved tiles; setLevel swaps in the level's own tile resource.
        tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.word_trip_tile_violet);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_for_books);

        wordBuilder = new StringBuilder();
        textBounds = new Rect();
    }

    /**
     * Interpolates each edge of a rectangle linearly. It returns the same RectF object on every
     * call, so the cell that receives it holds a live rectangle that keeps moving. For that
     * reason, each animator needs its own evaluator instance.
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

    // wheel cells: state 1 = free, state 0 = part of the current selection
    private void selectCell(WordTripGameCell cell) {
        // Only a free cell that is not yet in the list joins the selection. The path is rebuilt
        // anyway so a repeated hit still redraws it consistently.
        if (cell.getState() == WordTripGameCell.STATE_EMPTY && !selectedCells.contains(cell)) {
            cell.setState(WordTripGameCell.STATE_FILLED);
            selectedCells.add(cell);
        }
        updateSelectionPath();
    }

    /**
     * Flies a copy of a wheel letter onto a board tile in 400 ms. The copy takes its own RectF and
     * letter up front, so the source cell can be cleared or freed while the flight is still
     * running.
     */
    private ValueAnimator animateCellTo(WordTripGameCell cellFrom, WordTripGameCell cellTo) {
        WordTripGameCell animatingCell = new WordTripGameCell(new RectF(cellFrom.getRect()));
        animatingCell.setLetter(cellFrom.getLetter());
        animatingCells.add(animatingCell);

        // The start and end values are the live rects of both cells. The evaluator writes into its
        // own result object, so neither source rect is changed.
        ValueAnimator animation = ValueAnimator.ofObject(new RectFEvaluator(), cellFrom.getRect(), cellTo.getRect());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400);
        animation.addUpdateListener(animator -> animatingCell.setRect((RectF) animator.getAnimatedValue()));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The tile turns solved only once the letter lands, and the flying copy is dropped
                // at that moment.
                cellTo.setState(WordTripGameCell.STATE_FINISH);
                animatingCells.remove(animatingCell);
            }
        });
        animation.start();
        return animation;
    }

    /**
     * The level is finished when every tile that carries a letter is in STATE_FINISH. If any
     * lettered tile is in another state, the method returns quietly.
     */
    private void checkLevelComplete() {
        for (List<WordTripGameCell> group : groups) {
            for (WordTripGameCell cell : group) {
                // Tiles with an empty letter are ignored, so they do not block completion.
                if (!cell.getLetter().equals("") && cell.getState() != WordTripGameCell.STATE_FINISH) {
                    return;
                }
            }
        }
        // With hints on, onTutorialEnded is sent before onLevelFinished.
        if (hintsEnabled) {
            callback.onTutorialEnded();
        }
        callback.onLevelFinished();
    }

    /**
     * Builds a tile rectangle for each letter of each word, then sizes the paints and lays out the
     * wheel. The layout has three cases by word count: up to 4 words in one centred column, up to
     * 18 in two columns, and up to 40 in three columns.
     */
    private void layoutBoard(int width, int height) {
        // onDraw lays the board out again after a resize. The tiles, found words and wheel letters
        // shown then keep their state and order, and only move to the new size.
        List<List<WordTripGameCell>> shownGroups = new ArrayList<>(groups);
        List<String> shownWords = new ArrayList<>(foundWords);
        List<WordTripGameCell> shownWheel = new ArrayList<>(wheelCells);
        RectF shownWheelRect = new RectF(wheelRect);
        // The previous groups are cleared so the fresh layout below produces the new rectangles.
        // The copies taken above are used afterwards to carry the old state over.
        groups.clear();

        if (words.isEmpty()) {
            return;
        }

        // Sorting mutates words in place, so groups line up with shortest-first order;
        // sendWordPath relies on this by hinting groups in index order.
        Collections.sort(words, (o1, o2) -> o1.length() - o2.length());

        // Snapshot of the sorted list, used for all index lookups below.
        List<String> sortedWords = new ArrayList<>(words);

        tileSize = 0;
        // One word per row. The board is always four tiles tall, even with fewer words, so small
        // levels keep the same vertical placement.
        if (sortedWords.size() <= 4) {
            int longest = sortedWords.get(sortedWords.size() - 1).length();
            // The tile width divides 90% of the view width by the longest word, but by no fewer
            // than 4 letters. For a 1000 px wide view and a 6-letter longest word, the tiles are
            // 150 px.
            tileSize = (int) (viewWidth * .9f / (longest >= 4 ? longest : 4));
            // The four rows must fit in 45% of the height. At 1200 px high, 4 × 150 = 600 exceeds
            // 540, so the tiles shrink to 135 px.
            if (tileSize * 4 > viewHeight * .45f) {
                tileSize = (int) (viewHeight * .45f / 4);
            }
            boardRect = new RectF(width * .05f, viewHeight * .05f, width * .95f, viewHeight * .05f + tileSize * 4);
            // Centres the board vertically within the top 55% of the view. At 1200 px high with a
            // 540 px board, the top lands at 330 − 270 = 60.
            boardRect.offsetTo(boardRect.left, (viewHeight * .55f) / 2f - boardRect.height() / 2f);
            int index = 0;
            for (String word : sortedWords) {
                List<WordTripGameCell> group = new ArrayList<>();
                for (int i = 0; i < word.length(); i++) {
                    // Each row starts where the longest word starts, with that word centred in the
                    // board. Shorter words are therefore left-aligned with the longest one.
                    RectF r = new RectF(
                            boardRect.left + (boardRect.width() / 2f) - (longest * tileSize) / 2f + tileSize * i,
                            boardRect.top + tileSize * index,
                            boardRect.left + (boardRect.width() / 2f) - (longest * tileSize) / 2f + tileSize * i + tileSize,
                            boardRect.top + tileSize * index + tileSize);
                    WordTripGameCell cell = new WordTripGameCell(r);
                    cell.setLetter(String.valueOf(word.charAt(i)).toUpperCase());
                    // The letter is stored in upper case, but its original case decides whether
                    // the tile is drawn as a coin tile.
                    cell.setBonusWord(Character.isUpperCase(word.charAt(i)));
                    group.add(cell);
                }
                index++;
                groups.add(group);
            }
        } else if (sortedWords.size() <= 18) {
            int rowCount = (int) Math.floor(sortedWords.size() / 2f + 0.5f);
            int oddLongest = sortedWords.get(rowCount - 1).length();
            // Column layout: the first rowCount words fill the left column (rounded half
            // up, so 7 words give 4 rows), so oddLongest is the longest word in that column and
            // evenLongest the longest overall, since words are sorted by length.
            int evenLongest = sortedWords.get(sortedWords.size() - 1).length();
            // The divisor is the two column maxima added together, but at least rowCount, which
            // caps tiles at width × .85 / rowCount. For 7 words of lengths 3,3,4,4,5,5,6 on a 1000
            // px view, the divisor is 4 + 6 = 10 and the tiles are 85 px.
            evenLongest = oddLongest + evenLongest < rowCount ? rowCount : oddLongest + evenLongest;
            tileSize = (int) (viewWidth * .85f / evenLongest);
            boardRect = new RectF(width * .05f, viewHeight * .05f, width * .95f, viewHeight * .05f + tileSize * rowCount);
            boardRect.offsetTo(boardRect.left, (viewHeight * .55f) / 2f - boardRect.height() / 2f);
            int rowIndex = 0;
            int colIndex = 0;
            for (String word : sortedWords) {
                List<WordTripGameCell> group = new ArrayList<>();
                for (int i = 0; i < word.length(); i++) {
                    // The second column starts after the left column's longest word plus a gap of
                    // 5% of the board width. In the example above, that is 4 × 85 + 45 px from the
                    // board's left edge.
                    RectF r = new RectF(
                            boardRect.left + tileSize * i + (colIndex * tileSize) * (oddLongest) + colIndex * boardRect.width() * .05f,
                            boardRect.top + tileSize * rowIndex,
                            boardRect.left + tileSize * i + (colIndex * tileSize) * (oddLongest) + colIndex * boardRect.width() * .05f + tileSize,
                            boardRect.top + tileSize * rowIndex + tileSize);
                    WordTripGameCell cell = new WordTripGameCell(r);
                    cell.setLetter(String.valueOf(word.charAt(i)).toUpperCase());
                    cell.setBonusWord(Character.isUpperCase(word.charAt(i)));
                    group.add(cell);
                }
                rowIndex++;
                if (rowIndex >= rowCount) {
                    colIndex++;
                    rowIndex = 0;
                }
                groups.add(group);
            }
        } else if (sortedWords.size() <= 40) {
            // Three columns of ceil(n/3) rows each. With 20 words that gives 7 rows, and the
            // column maxima sit at sorted indexes 6, 13 and 19.
            int rowCount = (int) Math.ceil(sortedWords.size() / 3f);
            int oddLongest = sortedWords.get(rowCount - 1).length();
            int evenLongest = sortedWords.get(rowCount * 2 - 1).length();
            int lastLongest = sortedWords.get(sortedWords.size() - 1).length();
            lastLongest = oddLongest + evenLongest + lastLongest < rowCount ? rowCount : oddLongest + evenLongest + lastLongest;
            // 80% of the width is shared by the three column maxima added together. With maxima of
            // 4, 5 and 6 letters, the tiles are 800 / 15 = 53 px.
            tileSize = (int) (viewWidth * .8f / lastLongest);
            boardRect = new RectF(width * .05f, viewHeight * .05f, width * .95f, viewHeight * .05f + tileSize * rowCount);
            boardRect.offsetTo(boardRect.left, (viewHeight * .55f) / 2f - boardRect.height() / 2f);
            int index = 0;
            int colIndex = 0;
            int columnOffset = 0;
            for (String word : sortedWords) {
                List<WordTripGameCell> group = new ArrayList<>();
                for (int i = 0; i < word.length(); i++) {
                    // Worked example with 53 px tiles and a 900 px board: the second column starts
                    // 4 × 53 + 45 = 257 px in, and the third starts 9 × 53 + 90 = 567 px in.
                    RectF r = new RectF(
                            boardRect.left + tileSize * i + columnOffset,
                            boardRect.top + tileSize * index,
                            boardRect.left + tileSize * i + columnOffset + tileSize,
                            boardRect.top + tileSize * index + tileSize);
                    WordTripGameCell cell = new WordTripGameCell(r);
                    cell.setLetter(String.valueOf(word.charAt(i)).toUpperCase());
                    cell.setBonusWord(Character.isUpperCase(word.charAt(i)));
                    group.add(cell);
                }
                index++;
                if (index >= rowCount) {
                    colIndex++;
                    index = 0;
                }

                // columnOffset is the column's horizontal pixel offset; it is recomputed only after
                // colIndex changes, so the word that ends a column still uses the previous offset
                // and the next word gets the new one.
                if(colIndex == 1) {
                    columnOffset = (int)(oddLongest * tileSize + colIndex * boardRect.width() * .05f);
                }

                if(colIndex == 2) {
                    columnOffset = (int)(oddLongest * tileSize + evenLongest * tileSize + colIndex * boardRect.width() * .05f);
                }

                groups.add(group);
            }
        }

        // Tile letters fill 80% of a tile, while the word preview scales with the view width
        // instead of the tile size.
        solvedLetterPaint.setTextSize(tileSize * .8f);
        tileLetterPaint.setTextSize(tileSize * .8f);
        animatingLetterPaint.setTextSize(tileSize * .8f);
        wordPaint.setTextSize(viewWidth * .08f);
        textSize = tileSize * .8f;

        // The wheel is placed below boardRect, so it can only be laid out after the board. Laying
        // it out also restores the saved words into the freshly built groups.
        layoutWheel(level.getTask());

        // Previous groups exist only on a resize, since setLevel clears them. Equal words keep
        // their order because Collections.sort is stable, so old and new groups match index for
        // index and the old tiles just take the new rectangles.
        if (!shownGroups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                for (int j = 0; j < groups.get(i).size(); j++) {
                    shownGroups.get(i).get(j).setRect(groups.get(i).get(j).getRect());
                }
            }
            groups.clear();
            groups.addAll(shownGroups);
            foundWords.clear();
            foundWords.addAll(shownWords);
            // The wheel laid out at size 0 before the first draw is empty and is not kept.
            if (!shownWheelRect.isEmpty()) {
                // Scales every old wheel cell from the old wheel square to the new one. Each
                // letter keeps its relative position, its shuffle order and its selection state,
                // and the freshly shuffled wheel is discarded.
                Matrix toWheel = new Matrix();
                toWheel.setRectToRect(shownWheelRect, wheelRect, Matrix.ScaleToFit.FILL);
                for (WordTripGameCell cell : shownWheel) {
                    toWheel.mapRect(cell.getRect());
                }
                wheelCells.clear();
                wheelCells.addAll(shownWheel);
            }
        }
    }


    /**
     * Places the letters on a circle inside a square below the board. It sets the wheel letter
     * size and the path stroke from that circle, then restores the saved words.
     */
    private void layoutWheel(final String letters) {
        List<Character> chars = new ArrayList<>();
        for (int i = 0; i < letters.length(); i++) {
            chars.add(letters.charAt(i));
        }

        // The wheel starts in a random order on every layout, although a resize keeps the previous
        // order as handled in layoutBoard.
        Collections.shuffle(chars);

        // The letters are spaced evenly, 360/7 degrees apart for 7 letters. An empty task string
        // gives no wheel.
        float degree = 360f / chars.size();

        // The wheel side is the space under the board, capped at 65% of the width and at 40% of
        // the height. For a 1000 × 2000 view with the board ending at 700, that gives min(1300,
        // 650, 800) = 650.
        float heightSpace = viewHeight - boardRect.bottom;
        if (heightSpace > viewWidth * .65f) {
            heightSpace = viewWidth * .65f;
        }

        if (heightSpace > viewHeight * .4f) {
            heightSpace = viewHeight * .4f;
        }
        wheelRect.set(viewWidth / 2f - heightSpace / 2f,
                viewHeight - heightSpace,
                viewWidth / 2f + heightSpace / 2f,
                viewHeight);

        float centerX = wheelRect.centerX();
        float centerY = wheelRect.top + wheelRect.height() / 2f;

        // With few letters the circle is slightly tighter, at 30% instead of 32% of the wheel
        // width.
        float radius = wheelRect.width() * (chars.size() > 3 ? 0.32f : 0.3f);

        // Each cell gets an equal share of 70% of the circle's circumference. For a 650 px wheel
        // with 5 letters: radius 208, share about 183 px, letter size about 128, stroke about 38.
        float orbitLength = (float) (2 * Math.PI * radius * 0.7f);
        float cellSize = orbitLength / chars.size();

        letterSize = cellSize * 0.7f;
        pathPaint.setStrokeWidth(letterSize * 0.3f);
        wheelLetterPaint.setTextSize(letterSize);

        wheelCells.clear();

        // Angle in degrees.
        float currentDegree = 0;
        for (int i = 0; i < chars.size(); i++) {
            // Angle 0 is to the right of the centre. Because screen y grows downward, increasing
            // angles go clockwise.
            float x = (float) (centerX + radius * Math.cos(Math.toRadians(currentDegree)));
            float y = (float) (centerY + radius * Math.sin(Math.toRadians(currentDegree)));
            WordTripGameCell cell = new WordTripGameCell(new RectF(x - cellSize / 2f, y - cellSize / 2f, x + cellSize / 2f, y + cellSize / 2f));
            cell.setLetter(chars.get(i).toString().toUpperCase());
            cell.setState(WordTripGameCell.STATE_EMPTY);
            // Lifts every letter by 5% of the wheel height within the background image.
            cell.getRect().offset(0f, -wheelRect.height() * 0.05f);
            wheelCells.add(cell);

            currentDegree += degree;
        }

        // Runs after the new groups exist, so restored words mark the tiles that will actually be
        // shown.
        restoreSolvedWords();
    }

    /**
     * Both lists must be the same length and in the same order, because letter i flies onto tile
     * i. When showHint passes the same group twice, each tile animates onto itself.
     */
    private void onWordSolved(List<WordTripGameCell> selected, List<WordTripGameCell> solved) {
        SoundManager.playSound(SoundManager.Sound.CORRECT_WORD);

        ValueAnimator last = null;
        // Every flight starts now and runs the same 400 ms. The loop finishes before the caller
        // clears the selection.
        for (int i = 0; i < selected.size(); i++) {
            last = animateCellTo(selected.get(i), solved.get(i));
        }

        // Completion is checked when the last flight ends, after the flights' own end listeners,
        // so every tile has reached state 2 at any animator duration scale.
        last.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                checkLevelComplete();
            }
        });
    }

    /**
     * Returns the first wheel cell whose rectangle contains the point, or null when the point is
     * between letters.
     */
    private WordTripGameCell findWheelCellAt(float x, float y) {
        for (WordTripGameCell cell : wheelCells) {
            if (cell.getRect().contains(x, y)) {
                return cell;
            }
        }

        return null;
    }

    /**
     * Returns the whole row containing the tapped tile, in any state.
     */
    private List<WordTripGameCell> findGroupAt(float x, float y) {
        for (List<WordTripGameCell> group : groups) {
            for (WordTripGameCell cell : group) {
                if (cell.getRect().contains(x, y)) {
                    return group;
                }
            }
        }

        return null;
    }

    /**
     * Reuses one StringBuilder to concatenate the letters of the given cells. It accepts board
     * groups as well as the current selection.
     */
    private String buildWord(List<WordTripGameCell> group) {
        wordBuilder.setLength(0);

        for (WordTripGameCell cell : group) {
            wordBuilder.append(cell.getLetter());
        }

        return wordBuilder.toString();
    }

    private void startSelection(WordTripGameCell cell) {
        selectCell(cell);
    }

    /**
     * Moving onto a new letter adds it to the selection. Moving back onto the second-to-last
     * letter removes the last one: with A, B, C selected, returning to B frees C. Returning to any
     * earlier letter changes nothing.
     */
    private void extendSelection(WordTripGameCell cell) {
        if (!selectedCells.contains(cell)) {
            selectCell(cell);
        } else {
            if (selectedCells.size() >= 2 && selectedCells.get(selectedCells.size() - 2).equals(cell)) {
                while (!selectedCells.getLast().equals(cell)) {
                    selectedCells.removeLast().setState(WordTripGameCell.STATE_EMPTY);
                }
            }

            updateSelectionPath();
        }
    }

    /**
     * Reached only for gestures that began on a wheel letter, so at least one letter is selected.
     * The selected word is matched against the board rows first, then checked against the
     * dictionary.
     */
    private void submitSelection() {
        String selectedWord = "";
        for (WordTripGameCell c : selectedCells) {
            selectedWord += c.getLetter();
        }

        List<WordTripGameCell> matchingGroup = null;
        // Example: "TEA" is on two rows and was found once, so foundCount is 1. Only a matching
        // row decrements it, so the first TEA row sees 1 and is skipped, and the second sees 0 and
        // wins.
        int foundCount = Collections.frequency(foundWords, selectedWord);
        for (List<WordTripGameCell> group : groups) {
            String groupWord = "";
            for (WordTripGameCell c : group) {
                groupWord += c.getLetter();
            }

            // A word found n times has filled the first n groups spelling it, so the next such
            // group wins and duplicate board words fill one group per swipe. A word whose groups
            // are all filled is never matched again.
            if (selectedWord.equals(groupWord) && foundCount-- == 0) {
                matchingGroup = group;
                break;
            }
        }

        // The word is recorded before the animation starts, so a second swipe of the same word in
        // flight already targets the next row.
        if (matchingGroup != null) {
            foundWords.add(selectedWord);
            onWordSolved(selectedCells, matchingGroup);
        } else if (!foundWords.contains(selectedWord)
                && WordDictionary.checkWord(selectedWord) == 1) {
            // A dictionary word that is not on the board goes to the listener along with the board
            // area; nothing is drawn or stored here for it.
            wordFoundListener.onWordFound(selectedWord, boardRect);
        } else {
            SoundManager.playSound(SoundManager.Sound.WRONG_WORD);
        }

        // Whatever the outcome, every selected wheel letter is freed and the path is cleared.
        for (WordTripGameCell c : selectedCells) {
            c.setState(WordTripGameCell.STATE_EMPTY);
        }

        selectedCells.clear();
        updateSelectionPath();

        // With hints enabled, each submission moves the hint on to the next group, whether or not
        // the word was right.
        sendWordPath();
    }

    /**
     * Loads the words saved for this level number and marks every row spelling one of them as
     * solved. solvedCount is reset to the number of rows restored.
     */
    private void restoreSolvedWords() {
        if (level == null) return;
        foundWords.clear();
        solvedCount = 0;
        List<String> solvedWords = WordTripStorage.getSavedWords(level.getLevelNumber());
        if (solvedWords.size() == groups.size()) return;

        for (List<WordTripGameCell> group : groups) {
            String word = buildWord(group);
            if (solvedWords.contains(word)) {
                foundWords.add(word);
                // solvedCount counts the restored words; it also serves as the index of the next
                // group sendWordPath points at.
                solvedCount++;

                for (WordTripGameCell cell : group) {
                    cell.setState(WordTripGameCell.STATE_FINISH);
                }
            }
        }
    }

    /**
     * Traces the hint group on the wheel and passes the path to the callback. It does nothing once
     * every group has been hinted.
     */
    private void sendWordPath() {
        if(!hintsEnabled) {
            return;
        }
        if (solvedCount >= groups.size()) return;
        List<WordTripGameCell> hintGroup = groups.get(solvedCount);

        Path path = new Path();
        List<WordTripGameCell> usedCells = new ArrayList<>();

        for (WordTripGameCell tile : hintGroup) {
            for (WordTripGameCell cell : wheelCells) {
                // Each tile is joined to one wheel cell with its letter that the path has not used
                // yet, as a swipe would use it.
                if (cell.getLetter().equals(tile.getLetter()) && !usedCells.contains(cell)) {
                    usedCells.add(cell);
                    if (path.isEmpty()) {
                        path.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                    } else {
                        path.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                    }
                    break;
                }
            }
        }

        // Example: for SEE on a wheel with two E cells, the path runs S, then the first E, then
        // the second E, because a used cell cannot be reused.
        callback.onPathChanged(path);

        // The index moves on after each call, so the following call traces the next group in
        // shortest-first order.
        solvedCount++;
    }


    /**
     * Moves to the first selected centre and draws lines through the rest; an empty selection
     * leaves an empty path, which onDraw skips.
     */
    private void updateSelectionPath() {
        selectionPath.reset();
        for (WordTripGameCell c : selectedCells) {
            if (selectionPath.isEmpty()) {
                selectionPath.moveTo(c.getRect().centerX(), c.getRect().centerY());
            } else {
                selectionPath.lineTo(c.getRect().centerX(), c.getRect().centerY());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Saves every board word found so far, including words completed by hints, under the level
        // number.
        WordTripStorage.saveWords(level.getLevelNumber(), foundWords);

        super.onDetachedFromWindow();
    }

    /**
     * Draws the board tiles by state, then the wheel background, the selection path and
     * highlights, the wheel letters, the word preview, and finally the flying letters. Nothing is
     * drawn until a level is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (level == null) {
            return;
        }

        // The first draw with a real size, and every later size change, lays the board out again
        // and resends the hint path.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            layoutBoard(viewWidth, viewHeight);

            sendWordPath();
        }

        // board cells: 0 = empty, 2 = solved, 3 = letter revealed by a hint
        for (List<WordTripGameCell> group : groups) {
            for (WordTripGameCell cell : group) {
                switch (cell.getState()) {
                    case WordTripGameCell.STATE_FILLED:
                        // Unrevealed tiles show either a coin tile or a plain empty tile,
                        // depending on the letter's case in the level data.
                        Bitmap tile = cell.isBonusWord() ? coinTileBitmap : emptyTileBitmap;
                        canvas.drawBitmap(tile, null, cell.getRect(), null);
                        break;
                    case WordTripGameCell.STATE_FINISH:
                        canvas.drawBitmap(tileBitmap, null, cell.getRect(), null);
                        // Subtracting half of ascent plus descent puts the middle of the glyph on
                        // the tile centre, since ascent is negative.
                        canvas.drawText(cell.getLetter().toUpperCase(), cell.getRect().centerX(), cell.getRect().centerY() - (solvedLetterPaint.descent() + solvedLetterPaint.ascent()) / 2f, solvedLetterPaint);
                        break;
                    case WordTripGameCell.STATE_HINT:
                        canvas.drawBitmap(emptyTileBitmap, null, cell.getRect(), null);
                        canvas.drawText(cell.getLetter().toUpperCase(), cell.getRect().centerX(), cell.getRect().centerY() - (tileLetterPaint.descent() + tileLetterPaint.ascent()) / 2f, tileLetterPaint);
                        break;
                }
            }
        }

        // The wheel is drawn before the letters so highlights and letters sit on top of it.
        canvas.drawBitmap(circleBitmap, null, wheelRect, null);

        if (!selectionPath.isEmpty()) {
            pathPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(selectionPath, pathPaint);
        }

        // Highlights are filled in the same colour as the path, behind each selected letter.
        pathPaint.setStyle(Paint.Style.FILL);
        for (WordTripGameCell cell : wheelCells) {
            if (selectedCells.contains(cell)) {
                // The selection path and the selected-letter highlights share pathPaint, so its
                // style is set before each use.
                canvas.drawRoundRect(cell.getRect(), textSize, textSize, pathPaint);
            }

            // Wheel letters are always white regardless of the black set in initPaints.
            wheelLetterPaint.setColor(Color.WHITE);
            canvas.drawText(cell.getLetter(), cell.getRect().centerX(), cell.getRect().centerY() - (wheelLetterPaint.descent() + wheelLetterPaint.ascent()) / 2f, wheelLetterPaint);
        }

        // The preview shows the letters of the current selection. An empty selection draws
        // nothing.
        String displayWord = buildWord(selectedCells);

        wordPaint.getTextBounds(displayWord, 0, displayWord.length(), textBounds);
        if (!displayWord.isEmpty()) {
            wordPaint.setColor(Color.WHITE);

            // The outer box is white with a 4%-of-width margin around the text, and the inner box
            // uses the background colour with a 3% margin. That leaves a white rim 1% of the width
            // wide, 10 px on a 1000 px view.
            canvas.drawRoundRect(viewWidth * .5f - textBounds.width() / 2f - viewWidth * .04f,
                    (viewHeight * .57f - textBounds.height()) - viewWidth * .04f,
                    viewWidth * .5f + textBounds.width() / 2f + viewWidth * .04f,
                    viewHeight * .57f + viewWidth * .04f,
                    textSize, textSize, wordPaint);

            wordPaint.setColor(wordBackgroundColor);

            canvas.drawRoundRect(viewWidth * .5f - textBounds.width() / 2f - viewWidth * .03f,
                    (viewHeight * .57f - textBounds.height()) - viewWidth * .03f,
                    viewWidth * .5f + textBounds.width() / 2f + viewWidth * .03f,
                    viewHeight * .57f + viewWidth * .03f,
                    textSize, textSize, wordPaint);

            wordPaint.setColor(Color.WHITE);

            canvas.drawText(displayWord, viewWidth * .5f, viewHeight * .57f, wordPaint);
        }

        // Flying letters keep the tile letter size throughout the flight.
        for (WordTripGameCell cell : animatingCells) {
            canvas.drawText(cell.getLetter(), cell.getRect().centerX(), cell.getRect().centerY() - (animatingLetterPaint.descent() + animatingLetterPaint.ascent()) / 2f, animatingLetterPaint);
        }
    }

    /**
     * Looks up the wheel cell under the finger for every action and routes it to start, extend,
     * submit or cancel the selection.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        WordTripGameCell currentCell = findWheelCellAt(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that misses the wheel only reports a tapped board row. Returning false
                // means the rest of that gesture is not delivered here, so no selection starts.
                if (currentCell == null) {
                    List<WordTripGameCell> group = findGroupAt(event.getX(), event.getY());
                    if (group != null) {
                        callback.onWordTapped(buildWord(group));
                    }

                    return false;
                } else {
                    startSelection(currentCell);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentCell == null) {
                    // Moving between letters keeps the gesture alive without changing the
                    // selection.
                    return true;
                }

                extendSelection(currentCell);
                break;
            case MotionEvent.ACTION_UP:
                // Release submits the word and resets the selection in one step.
                submitSelection();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture submits nothing; its letters are freed for the next one.
                for (WordTripGameCell c : selectedCells) {
                    c.setState(WordTripGameCell.STATE_EMPTY);
                }
                selectedCells.clear();
                updateSelectionPath();
                break;
        }
        return true;
    }

    /**
     * Must be called before the view is used. It binds the level, callbacks and colours, and lays
     * the board out at the current size, which is zero before the first layout.
     */
    public void setLevel(JsonWordTripLevel level, boolean hintsEnabled, WordListCallback callback, WordTripGameActivity.WordFoundListener wordFoundListener, int tileResId, int wordBackgroundColor) {
        this.level = level;
        // A copy, so sorting during layout leaves the level's own list untouched.
        words = new ArrayList<>(level.getLevelWords());
        this.hintsEnabled = hintsEnabled;
        this.callback = callback;
        this.wordFoundListener = wordFoundListener;
        this.wordBackgroundColor = wordBackgroundColor;
        // The selection path and the letter highlights take the word background colour.
        pathPaint.setColor(wordBackgroundColor);

        tileBitmap = BitmapFactory.decodeResource(getResources(), tileResId);

        // A level set here starts from its saved words, not from the board shown before.
        groups.clear();
        // Before the view has a size this builds the groups but an empty wheel, which the first
        // draw then replaces.
        layoutBoard(viewWidth, viewHeight);
    }

    /**
     * Moves every wheel letter to another letter's position in 400 ms. The listener is called when
     * the animation of the last cell in the list ends.
     */
    public void shuffleLetters(View.OnClickListener listener) {
        List<WordTripGameCell> sourceWheelCells = new ArrayList<>(wheelCells);
        List<WordTripGameCell> targetWheelCells = new ArrayList<>(wheelCells);

        // Targets are a shuffled copy, so each cell is paired with one destination and no two
        // cells share one.
        Collections.shuffle(targetWheelCells);

        for (int i = 0; i < sourceWheelCells.size(); i++) {
            WordTripGameCell sourceCell = sourceWheelCells.get(i);
            WordTripGameCell targetCell = targetWheelCells.get(i);

            // If a cell would stay in place, the shuffle starts over from the current rects.
            if (sourceCell.equals(targetCell)) {
                shuffleLetters(listener);
                break;
            }

            // Copies of both rects are taken, so cells already moving do not change another cell's
            // destination.
            ValueAnimator animation = ValueAnimator.ofObject(new RectFEvaluator(), new RectF(sourceCell.getRect()), new RectF(targetCell.getRect()));
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(400);
            animation.addUpdateListener(animator -> sourceCell.setRect((RectF) animator.getAnimatedValue()));
            final int index = i;
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // All animations run the same duration, so the last index ends at about the
                    // same time as the others.
                    if (index == sourceWheelCells.size() - 1) {
                        listener.onClick(null);
                    }
                }
            });
            animation.start();
        }
    }

    /**
     * Uses postInvalidate, which may be called from a non-UI thread.
     */
    public void redraw() {
        postInvalidate();
    }

    /**
     * Reveals one tile in the row with the most unrevealed tiles, taking the first such row in a
     * random order. If that reveal completes the row, the row counts as found and is solved.
     */
    public void showHint() {
        // select random group
        List<List<WordTripGameCell>> shuffledGroups = new ArrayList<>(groups);
        // Shuffling first breaks ties at random: among rows with 3, 3 and 2 hidden tiles, either
        // 3-tile row may win.
        Collections.shuffle(shuffledGroups);

        List<WordTripGameCell> maxHintsGroup = null;
        int maxHints = 0;
        for (List<WordTripGameCell> group : shuffledGroups) {
            int hintLetters = 0;
            for (WordTripGameCell cell : group) {
                if (cell.getState() == WordTripGameCell.STATE_FILLED) {
                    hintLetters++;
                }
            }
            if (hintLetters > maxHints) {
                maxHints = hintLetters;
                maxHintsGroup = group;
            }
        }
        // A null group means no row has an unrevealed tile.
        if (maxHintsGroup == null) return; // all letters are revealed

        // mark first available letter
        boolean letterIsSet = false;
        // Rows reveal from left to right, one tile per hint.
        for (WordTripGameCell cell : maxHintsGroup) {
            if (cell.getState() == WordTripGameCell.STATE_FILLED) {
                cell.setState(WordTripGameCell.STATE_HINT);
                letterIsSet = true;

                break;
            }
        }

        if (letterIsSet) {
            // check if the word is completed
            int hintLetters = 0;
            for (WordTripGameCell cell : maxHintsGroup) {
                if (cell.getState() == WordTripGameCell.STATE_HINT || cell.getState() == WordTripGameCell.STATE_FINISH) {
                    hintLetters++;
                }
            }
            // The row is complete when every tile is either revealed or solved.
            if (hintLetters == maxHintsGroup.size()) {
                foundWords.add(buildWord(maxHintsGroup));
                // Each tile animates onto itself and ends in STATE_FINISH, which then runs the
                // level-complete check like a swiped word.
                onWordSolved(maxHintsGroup, maxHintsGroup);
            }
        }
    }
}
