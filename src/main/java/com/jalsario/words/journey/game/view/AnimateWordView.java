/*
 * Draws letters flying across the screen after a word is formed, each moving in a straight line
 * from its spot in the game container to a target while its text size blends toward the target
 * size. The animate methods queue WordAnimation entries, and animateWordToList also records the
 * word's start time. onDraw places each entry by elapsed time and drops it after 500 ms, then
 * marks a recorded word found once 500 ms have passed for it. The three setters must run before
 * animating, and frames are redrawn only when updateAnimations or another invalidate call runs.
 */
package com.jalsario.words.journey.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.game.WordsListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimateWordView extends View {

    /**
     * One Paint is shared by every letter, so onDraw resets its text size before each draw.
     */
    private final Paint paint = new Paint();
    private WordsListView wordsListView;
    private View gameContainer;
    private View bonusWordView;

    private List<WordAnimation> animations = new ArrayList<>();
    /**
     * Scratch set reused for finished animations and then finished word keys, cleared between
     * uses; collecting first and removing afterwards avoids changing a collection while iterating
     * it.
     */
    private Set<Object> finishedAnimations = new HashSet<>();
    /**
     * Putting the same word again overwrites its time and restarts its 500 ms timer.
     */
    private Map<String, Long> wordTimes = new HashMap<>();

    public AnimateWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.antique_olive_bold));
        paint.setColor(Color.WHITE);
        float shadowSize = getResources().getDimension(R.dimen.animated_text_shadow);
        // Zero offsets turn the shadow into an even glow of radius shadowSize around the text.
        paint.setShadowLayer(shadowSize, 0, 0, Color.BLACK);
    }

    public void updateAnimations() {
        // Skips invalidation when idle, so no frames are redrawn for nothing.
        if (!animations.isEmpty() || !wordTimes.isEmpty()) {
            invalidate();
        }
    }

    /**
     * With center alignment, x is the horizontal center of the text and y its baseline.
     */
    public static class AnimatedText {
        String text;
        float size;
        float x;
        float y;

        public AnimatedText(String text, float size, float x, float y) {
            this.text = text;
            this.size = size;
            this.x = x;
            this.y = y;
        }
    }

    public void animateWordToList(String word, List<AnimatedText> animatedTexts) {
        // Targets are matched to letters by index, so this list needs at least as many entries as
        // animatedTexts.
        List<AnimatedText> aims = wordsListView.createLetterFlights(word);

        // Each letter gets its own staggered delay, in random order
        List<Long> delays = new ArrayList<>();
        // Needs at least one letter, since an empty list makes this integer division throw. For 4
        // letters step is 25 and delays are 400, 425, 450 and 475; above 100 letters step is 0.
        // The largest delay always stays under 500.
        long step = SHOW_ANIM_LENGTH / animatedTexts.size();
        for (int i = 0; i < animatedTexts.size(); i++) {
            delays.add(START_ANIM_DELAY + i * step);
        }
        Collections.shuffle(delays);

        for (int i = 0; i < animatedTexts.size(); i++) {
            AnimatedText animatedText = animatedTexts.get(i);
            // Moves the start from game container coordinates into this view's by the difference
            // in left and top offsets, changing the caller's objects in place.
            animatedText.x += gameContainer.getLeft() - getLeft();
            animatedText.y += gameContainer.getTop() - getTop();

            AnimatedText aim = aims.get(i);
            aim.x += wordsListView.getLeft() - getLeft();
            aim.y += wordsListView.getTop() - getTop();

            // The delay becomes the flight's duration in onDraw, so letters land at shuffled,
            // staggered times.
            animations.add(new WordAnimation(animatedText, aim, System.currentTimeMillis(), delays.get(i)));
        }

        wordTimes.put(word, System.currentTimeMillis());
    }

    public void animateBonusLetters(List<AnimatedText> animatedTexts) {
        int[] coords = new int[2];
        bonusWordView.getLocationOnScreen(coords);

        List<Long> delays = new ArrayList<>();
        long step = (SHOW_ANIM_LENGTH) / animatedTexts.size();
        for (int i = 0; i < animatedTexts.size(); i++) {
            delays.add(START_ANIM_DELAY + i * step);
        }
        Collections.shuffle(delays);

        // All letters fly to the center of the bonus word view
        float cx = coords[0] + bonusWordView.getWidth() * 0.5f;
        float cy = coords[1] + bonusWordView.getHeight() * 0.5f;

        // One target object is shared by all letters; size 0 makes each letter shrink away as it
        // arrives.
        final AnimatedText aimText = new AnimatedText("", 0, cx, cy);
        // The center comes from screen coordinates, so this view's screen position is taken off.
        getLocationOnScreen(coords);
        aimText.x -= coords[0];
        aimText.y -= coords[1];

        for (int i = 0; i < animatedTexts.size(); i++) {
            AnimatedText animatedText = animatedTexts.get(i);
            animatedText.x += gameContainer.getLeft() - getLeft();
            animatedText.y += gameContainer.getTop() - getTop();

            animations.add(new WordAnimation(animatedText, aimText, System.currentTimeMillis(), delays.get(i)));
        }
    }

    private static final int SHOW_ANIM_LENGTH = 100;
    private static final int START_ANIM_DELAY = 400;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until both views are set nothing is drawn, and markWordFound is never reached.
        if (gameContainer == null || wordsListView == null) {
            return;
        }

        finishedAnimations.clear();
        for (WordAnimation anim : animations) {
            long dt = System.currentTimeMillis() - anim.startTime;
            // After landing at its duration, a letter stays drawn at the target until this fixed
            // 500 ms cutoff.
            if (dt > 500L) {
                finishedAnimations.add(anim);
                continue;
            }

            // For duration 450 and dt 225, k is 0.5, so the letter is halfway with size midway; at
            // dt 480 ck clamps to 1.
            float k = (float) dt / anim.duration;
            float ck = Math.min(k, 1);
            paint.setTextSize(anim.from.size + (anim.to.size - anim.from.size) * ck);
            float x = anim.from.x + (anim.to.x - anim.from.x) * ck;
            float y = anim.from.y + (anim.to.y - anim.from.y) * ck;
            canvas.drawText(anim.from.text, x, y, paint);
        }
        animations.removeAll(finishedAnimations);

        finishedAnimations.clear();

        for (String word : wordTimes.keySet()) {
            // Fires on the first frame past 500 ms, the same cutoff that drops the word's letters.
            if (System.currentTimeMillis() - wordTimes.get(word) > 500L) {
                finishedAnimations.add(word);
                wordsListView.markWordFound(word);
            }
        }

        for (Object key : finishedAnimations) {
            wordTimes.remove(key);
        }
        finishedAnimations.clear();
    }

    public void setBonusWordView(View view) {
        this.bonusWordView = view;
    }


    public void setGameContainer(View gameContainer) {
        this.gameContainer = gameContainer;
    }

    public void setWordsListView(WordsListView wordsListView) {
        this.wordsListView = wordsListView;
    }

    private static class WordAnimation {
        private AnimatedText from;
        private AnimatedText to;
        private long startTime;
        private long duration;

        private WordAnimation(AnimatedText from, AnimatedText to, long startTime, long duration) {
            this.from = from;
            this.to = to;
            this.startTime = startTime;
            this.duration = duration;
        }
    }
}
