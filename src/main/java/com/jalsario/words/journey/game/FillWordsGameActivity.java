/*
 * Runs a fill words level. It shows the level's task text, lists the level's words in a
 * WordsListView and gives the level to the game view with a two-part listener. A solved word
 * floats up from where it was traced and is marked found in the list when its animation ends. A
 * bonus word flies to the bonus words counter with a sound, unless the level was already
 * completed. Hints go to the view's hint animation, shuffle is hidden, and each frame refreshes
 * the view's layer and the list's highlights.
 */
package com.jalsario.words.journey.game;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.animator.view.builder.ViewAnimator;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.game.view.FillWordsGameView;
import com.jalsario.words.journey.model.fill_words.FillWordJson;
import com.jalsario.words.journey.model.fill_words.FillWordsLevelJson;

import java.util.ArrayList;
import java.util.List;

public class FillWordsGameActivity extends BaseGameActivity {

    @BindView(R.id.root)
    ViewGroup root;

    @BindView(R.id.gameView)
    FillWordsGameView gameView;

    @BindView(R.id.task)
    TextView task;

    @BindView(R.id.wordsListView)
    WordsListView wordsListView;

    @BindView(R.id.popupWord)
    TextView popupWord;

    private void showPopup() {
        popupWord.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the bonus animation stops: it updates the counter progress and moves the popup
     * back to zero translation for the next animation.
     */
    private void hidePopup() {
        updateBonusWordsProgress();
        popupWord.setVisibility(View.INVISIBLE);
        popupWord.setTranslationX(0);
        popupWord.setTranslationY(0);
    }

    private void showPopupAtStart() {
        popupWord.setVisibility(View.VISIBLE);
    }

    /**
     * The list marks the word found only after the popup animation ends, so the list change
     * follows the popup.
     */
    private void hidePopupAndAddWord(String word) {
        popupWord.setVisibility(View.INVISIBLE);
        wordsListView.markWordFound(word);
    }

    private void animatePopupToCounter(int[] position, RectF fromRect) {
        ViewAnimator.animate(popupWord).duration(800L)
                .alpha(0.0F, 1.0F, 0.3F, 0.0F)
                .scale(0.0F, 1.0F, 0.5F, 0.0F)
                .translationX(position[0] - fromRect.centerX())
                .translationY(position[1] - fromRect.centerY())
                .interpolator(new AccelerateInterpolator())
                .onStart(() -> showPopup())
                .onStop(() -> hidePopup())
                .start();
    }

    /**
     * The path is a vertical line at the rect's centre x, shifted left by half the popup width,
     * running from 35% of the rect height below the centre to 40% above it; for a rect centred at
     * (200, 500) with height 100 and a popup width of 80, it runs from (160, 535) to (160, 460).
     */
    private void animatePopupAlongPath(RectF touchRect, String word) {
        Path p = new Path();
        p.moveTo(touchRect.centerX() - popupWord.getWidth() / 2.0f, touchRect.centerY() + touchRect.height() * 0.35f);
        p.lineTo(touchRect.centerX() - popupWord.getWidth() / 2.0f, touchRect.centerY() - touchRect.height() * 0.4f);

        // Over 800 ms the word scales from 0 through 0.8 to full size while its alpha rises and
        // then fades.
        ViewAnimator.animate(popupWord).duration(800L)
                .alpha(0.0F, 1.0F, 0.3F, 0.0F)
                .scale(0.0F, 0.8F, 1.0F)
                .path(p)
                .interpolator(new AccelerateInterpolator())
                .onStart(() -> showPopupAtStart())
                .onStop(() -> hidePopupAndAddWord(word))
                .start();
    }

    private void showBonusWordPopup(String word, RectF fromRect) {
        popupWord.setText(word);

        int position[] = new int[2];
        bonusWordsCounter.getLocationOnScreen(position);

        // Posted, as the word popup is, so the view has taken the new text before the animation
        // starts.
        popupWord.post(() -> animatePopupToCounter(position, fromRect));
    }

    private void showWordPopup(String word, RectF fromRect) {
        popupWord.setText(word);
        // Posting lets popupWord take its width for the new text before animatePopupAlongPath
        // reads getWidth().
        popupWord.post(() -> animatePopupAlongPath(fromRect, word));
    }

    @Override
    protected void onHintUsed() {
        if (gameView != null) {
            gameView.animateHint();
        }
    }

    @Override
    protected boolean shouldShowShuffle() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fill_words;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);

        Analytics.logEvent(Analytics.AnalyticsEvent.FillWordsGameStarted);

        FillWordsLevelJson level = GameManager.getInstance().getFillWordsLevel(levelNumber);
        if (level == null) {
            GameNavigator.openMenu(this);
            this.finish();
            return;
        }
        task.setText(level.getTask());

        // The list shows only the word strings, in the level's order.
        List<String> words = new ArrayList<>();
        for (FillWordJson fillWord : level.getWords()) {
            words.add(fillWord.getWord());
        }
        wordsListView.setWords(words, this);

        // Captured before play, so bonus popups stay on for the rest of a session in which the
        // level is first completed.
        boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);
        gameView.setLevel(level, !isTutorialShown(), 0, this, new FillWordsGameView.WordListener() {
            @Override
            public void onBonusWordFound(String word, RectF fromRect) {
                if (completed) {
                    return;
                }
                showBonusWordPopup(word, fromRect);
                SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
            }

            @Override
            public void onWordSolved(String word, RectF fromRect) {
                showWordPopup(word, fromRect);
            }
        });
    }

    /**
     * The game view's layer and the list's highlights are refreshed each frame, after the base
     * frame work.
     */
    @Override
    public void onFrame() {
        super.onFrame();
        if (gameView != null) {
            gameView.refreshLayer();
        }
        if (wordsListView != null) {
            wordsListView.refreshHighlights();
        }
    }
}
