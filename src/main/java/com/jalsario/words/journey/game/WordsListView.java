/*
 * Draws the level's words as centred rows of tiles: found words as coloured nine-patch boxes with
 * text, and the rest as one letter-box bitmap per hidden letter. setWords must run before the view
 * is drawn at a non-zero size, since it creates the row list that onDraw fills. The layout is
 * rebuilt in onDraw whenever the size changes. markWordFound records a word and starts a 200 ms
 * pulse that refreshHighlights keeps redrawing. createLetterFlights uses the same tile bounds for
 * the letters' fly targets, and a press on a found word's tile is reported through
 * WordListCallback.onWordTapped.
 */
package com.jalsario.words.journey.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.game.view.AnimateWordView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordsListView extends View {
    /**
     * Upper-case words the player has found; a tile is drawn revealed only when its word is in
     * this set.
     */
    private Set<String> foundWords = new HashSet<>();
    private List<WordTile> tiles;
    private List<List<WordTile>> rows;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private WordListCallback listener;

    /**
     * Reused for every hidden letter so that onDraw does not allocate a rectangle per letter.
     */
    private RectF tempRect;
    private Bitmap letterBox;

    /**
     * The size the current layout was computed for; the initial 0 forces a layout on the first
     * sized draw, and any size change triggers a new one.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Pulse start time in milliseconds per tile; onDraw removes an entry once more than 200 ms
     * have passed.
     */
    private Map<WordTile, Long> highlightTimes = new HashMap<>();

    private int tileColor = Color.parseColor("#D34941");
    private int textColor = Color.parseColor("#FDF4E8");
    private int hiddenColor = Color.parseColor("#028783");

    /**
     * Backgrounds for found words, chosen by the tile's index in the shuffled tile list modulo 3.
     */
    private NinePatchDrawable[] boxes = new NinePatchDrawable[]{
            (NinePatchDrawable) getResources().getDrawable(R.drawable.purple_world_box),
            (NinePatchDrawable) getResources().getDrawable(R.drawable.green_blue_world_box),
            (NinePatchDrawable) getResources().getDrawable(R.drawable.orange_world_box),
    };

    public WordsListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        // Metrics are taken at the default text size here and refreshed once layout sets the real
        // size.
        fontMetrics = paint.getFontMetrics();
        tiles = new ArrayList<>();

        letterBox = BitmapFactory.decodeResource(getResources(), R.drawable.letter_box);
        tempRect = new RectF();
    }

    public void markWordFound(String word) {
        // Stored and matched upper case because tiles hold upper-case words.
        foundWords.add(word.toUpperCase());
        // Only the first tile with a matching word gets the pulse; the word joins foundWords even
        // when no tile matches.
        for (WordTile wordTile : tiles) {
            if (word.toUpperCase().equals(wordTile.getWord())) {
                highlightTimes.put(wordTile, System.currentTimeMillis());
                break;
            }
        }
    }

    /**
     * Each letter occupies a square as wide as the tile is tall; letter i is centred at left +
     * height × (i + 0.5) and placed on the vertically centred baseline. For example, a tile at
     * left 100 with height 40 puts letter 2 at x = 200. Returns null for an empty word or a word
     * not in the list.
     */
    public List<AnimateWordView.AnimatedText> createLetterFlights(String word) {
        if (TextUtils.isEmpty(word)) {
            return null;
        }

        for (WordTile wordTile : tiles) {
            if (word.toUpperCase().equals(wordTile.getWord())) {
                List<AnimateWordView.AnimatedText> list = new ArrayList<>();
                float letterWidth = wordTile.getBounds().height();

                float baselineShift = Math.abs((fontMetrics.ascent + fontMetrics.descent) / 2);

                for (int i = 0; i < wordTile.getWord().length(); ++i) {
                    list.add(new AnimateWordView.AnimatedText("" + wordTile.getWord().charAt(i), letterWidth, wordTile.getBounds().left + letterWidth * (i + 0.5f), wordTile.getBounds().centerY() + baselineShift));
                }

                return list;
            }
        }

        return null;
    }

    /**
     * Appends tiles rather than replacing them, upper-cases each word, and shuffles the display
     * order; rows starts empty and is filled on the next sized draw.
     */
    public void setWords(final List<String> words, WordListCallback listener) {
        this.listener = listener;
        for (final String word : words) {
            tiles.add(new WordTile(word.toUpperCase()));
        }

        Collections.shuffle(tiles);

        rows = new ArrayList<>();
    }

    /**
     * Requests a redraw only while some pulse entry remains; onDraw removes expired entries, which
     * ends the redraws.
     */
    public void refreshHighlights() {
        if (!highlightTimes.isEmpty()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero-size view has nothing to lay out or draw.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            float rowHeight = 0;

            float minHeight = getResources().getDimension(R.dimen.word_list_view_height);
            float letterWidth = letterBox.getWidth();
            float textScale = 0.6f;

            // Starts with letter slots for 80% of the number of letter-box bitmaps that fit across
            // the width, rounded up; a 1000 px view with a 100 px bitmap gives ceil(8.0) = 8
            // slots.
            int letterCount = (int) Math.ceil((viewWidth / letterWidth) * 0.8f);

            // Allow more letters per row (smaller tiles) until all rows fit into the list height
            while (true) {
                rows.clear();
                List<WordTile> row = new ArrayList<>();
                int lettersInRow = 0;

                for (int i = 0; i < tiles.size(); ++i) {
                    WordTile tile = tiles.get(i);
                    // A word needs its length plus one gap slot. With 8 slots, CAT (0+1+3 = 4) and
                    // DOG (4+1+3 = 8) share a row, while BIRD (8+1+4 = 13) starts a new row with 4
                    // slots used. A word longer than the limit still gets a row of its own.
                    if (lettersInRow + 1 + tile.getWord().length() <= letterCount) {
                        row.add(tile);
                        lettersInRow += tile.getWord().length() + 1;
                    } else {
                        // This check prevents an empty row from being added when the very first
                        // word already fails to fit.
                        if (!row.isEmpty()) {
                            rows.add(row);
                        }
                        row = new ArrayList<>();
                        row.add(tile);
                        lettersInRow = tile.getWord().length();
                    }
                }

                if (!row.isEmpty()) {
                    rows.add(row);
                }

                // Row height equals one letter slot, so each letter cell is square, and rows are
                // separated by 30% of a row height; 1000 px over 8 slots gives rows of 125, and
                // two rows total 250 + 37.5 = 287.5.
                rowHeight = (viewWidth / (float) letterCount);
                float padding = rowHeight * 0.3f;
                float totalHeight = rows.size() * rowHeight + (rows.size() - 1) * rowHeight * 0.3f;
                // The fit test compares against the word_list_view_height dimension rather than
                // the view's own height; if the rows do not fit, one more slot per row shrinks
                // every tile and the loop repeats.
                if (totalHeight < minHeight) {
                    // Text is 60% of the row height, and the font metrics are refreshed for that
                    // size.
                    float textSize = textScale * rowHeight;
                    paint.setTextSize(textSize);
                    paint.getFontMetrics(fontMetrics);

                    float startX;
                    float startY;

                    // The block of rows is centred vertically, and each row is centred
                    // horizontally by its slot count.
                    startY = viewHeight / 2f - totalHeight / 2f;

                    for (int j = 0; j < rows.size(); ++j) {
                        List<WordTile> r = rows.get(j);

                        // Slots in a row are its letters plus one gap between neighbouring words;
                        // CAT and DOG give 6 + 1 = 7 slots, so at row height 125 the row starts at
                        // 500 − 437.5 = 62.5.
                        int lettersTotal = r.size() - 1;
                        for (WordTile wordTile : r) {
                            lettersTotal += wordTile.getWord().length();
                        }

                        startX = viewWidth / 2f - (lettersTotal * rowHeight) / 2f;
                        for (WordTile wordTile : r) {
                            RectF bounds = wordTile.getBounds();
                            bounds.set(startX,
                                    startY + j * rowHeight + padding * j,
                                    startX + wordTile.getWord().length() * rowHeight,
                                    startY + (j + 1) * rowHeight + padding * j);
                            // Advances past the word and one gap slot.
                            startX += rowHeight * (wordTile.getWord().length() + 1);
                        }
                    }

                    break;
                } else {
                    letterCount += 1;
                }

            }

        }


        float baselineShift = Math.abs((fontMetrics.ascent + fontMetrics.descent) / 2);

        for (WordTile tile : tiles) {
            // Found words draw as boxes with text; the others draw one letter box per hidden
            // letter.
            if (foundWords.contains(tile.getWord())) {
                if (highlightTimes.containsKey(tile)) {
                    long delta = System.currentTimeMillis() - highlightTimes.get(tile);

                    // Short pulse animation for a freshly found word
                    if (delta <= 200) {
                        // f rises to 0.25 at 100 ms and falls back to 0 at 200 ms; for example,
                        // delta 150 gives 0.75, then 1 − 0.75 = 0.25, then 0.125, so the tile is
                        // scaled by 1.125.
                        float f = delta / 200f;

                        if (f > 0.5f) {
                            f = 1f - f;
                        }

                        f *= 0.5f;

                        float textSize = paint.getTextSize();

                        paint.setColor(tileColor);

                        canvas.save();
                        // Only the box is drawn under the scaled canvas; the text grows through a
                        // larger text size instead, which is restored afterwards for the tiles
                        // that follow.
                        canvas.scale(f + 1f, f + 1f, tile.getBounds().centerX(), tile.getBounds().centerY());

                        boxes[tiles.indexOf(tile) % boxes.length].setBounds((int) tile.getBounds().left, (int) tile.getBounds().top, (int) tile.getBounds().right, (int) (tile.getBounds().bottom + tile.getBounds().height() * 0.2f));
                        boxes[tiles.indexOf(tile) % boxes.length].draw(canvas);

                        canvas.restore();

                        paint.setColor(textColor);
                        paint.setTextSize(textSize * (f + 1));
                        canvas.drawText(tile.getWord(), tile.getBounds().centerX(), tile.getBounds().centerY() - (paint.ascent() + paint.descent()) / 2f, paint);
                        paint.setTextSize(textSize);
                        continue;
                    } else {
                        // An expired pulse is dropped, and the tile falls through to the plain
                        // drawing below in this same pass.
                        highlightTimes.remove(tile);
                    }
                }

                paint.setColor(tileColor);

                // The box reaches 20% of the tile height below the bounds, and the text is centred
                // vertically by offsetting the baseline by half of ascent plus descent.
                boxes[tiles.indexOf(tile) % boxes.length].setBounds((int) tile.getBounds().left, (int) tile.getBounds().top, (int) tile.getBounds().right, (int) (tile.getBounds().bottom + tile.getBounds().height() * 0.2f));
                boxes[tiles.indexOf(tile) % boxes.length].draw(canvas);

                paint.setColor(textColor);
                canvas.drawText(tile.getWord(), tile.getBounds().centerX(), tile.getBounds().centerY() - (paint.ascent() + paint.descent()) / 2f, paint);
            } else {
                // Each hidden letter's bitmap is widened by 10% of a letter on both sides and
                // extended 20% below, so neighbouring boxes overlap slightly.
                paint.setColor(hiddenColor);
                float letterWidth = tile.getBounds().height();

                for (int i = 0; i < tile.getWord().length(); ++i) {
                    tempRect.set(tile.getBounds().left + i * letterWidth - letterWidth * 0.1f,
                            tile.getBounds().top,
                            tile.getBounds().left + (i + 1) * letterWidth + letterWidth * 0.1f,
                            tile.getBounds().bottom + letterWidth * 0.2f);

                    canvas.drawBitmap(letterBox, null, tempRect, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only presses are examined, and a tile whose word is still hidden ignores them; returning
        // true for every event keeps the rest of the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            for (WordTile tile : tiles) {
                if (tile.getBounds().contains(event.getX(), event.getY())) {
                    if (foundWords.contains(tile.getWord())) {
                        listener.onWordTapped(tile.getWord());
                    }
                }
            }
        }
        return true;
    }
}
