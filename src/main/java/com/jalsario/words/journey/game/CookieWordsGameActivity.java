/*
 * Runs a cookie words level on top of BaseGameActivity. onContentReady loads the level for
 * levelNumber, going back to the menu if there is none, and gives it to the game view. The
 * listener it passes flies a found bonus word from where it was formed to the bonus words counter,
 * but only when the level was not already completed. The shuffle button reshuffles the letters and
 * blocks repeat taps until the view reports the shuffle is done, and onFrame resets the view on
 * every frame.
 */
package com.jalsario.words.journey.game;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.animator.view.builder.ViewAnimator;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.game.view.CookieWordsGameView;
import com.jalsario.words.journey.model.cookie_words.JsonCookieWordsLevel;

public class CookieWordsGameActivity extends BaseGameActivity {

    @BindView(R.id.root)
    ViewGroup root;

    @BindView(R.id.gameView)
    CookieWordsGameView gameView;

    @BindView(R.id.popupWord)
    TextView popupWord;

    @BindView(R.id.shufflePrice)
    TextView shufflePrice;

    /**
     * Set while a shuffle runs and cleared by the listener passed to shuffleLetters, so taps
     * during a shuffle are ignored.
     */
    private boolean shuffleInProgress;

    private void showPopup() {
        popupWord.setVisibility(View.VISIBLE);
    }

    private void hidePopup() {
        // The animation's stop callback can arrive after unbind has nulled the view fields, which
        // is why popupWord is checked first.
        if (popupWord != null) {
            updateBonusWordsProgress();
            popupWord.setVisibility(View.INVISIBLE);
            popupWord.setTranslationX(0);
            popupWord.setTranslationY(0);
        }
    }

    private void showBonusWordPopup(boolean completed, String word, RectF fromRect) {
        // On a replay of a completed level, no bonus popup is shown and no sound plays.
        if (completed) {
            return;
        }
        showPopupAtCounter(word, fromRect);
        SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
    }

    private void animatePopupToCounter(int[] position, RectF fromRect) {
        // Over 800 ms the word fades in and out and grows then shrinks as it moves toward the
        // counter; for a word centred at (300, 900) and a counter at (40, 100), the translation
        // ends at (-260, -800).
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

    private void showPopupAtCounter(String word, RectF fromRect) {
        popupWord.setText(word);

        int position[] = new int[2];
        // getLocationOnScreen writes the counter's screen x and y into the two-element array.
        bonusWordsCounter.getLocationOnScreen(position);

        // Posting waits until the view has taken the new text before the animation starts.
        popupWord.post(() -> animatePopupToCounter(position, fromRect));
    }

    @Override
    protected void onHintUsed() {
        if (gameView != null) {
            gameView.showHint();
        }
    }

    @Override
    protected boolean shouldShowShuffle() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cookie_words;
    }

    @Override
    protected void onContentReady(View contentView) {
        super.onContentReady(contentView);

        Analytics.logEvent(Analytics.AnalyticsEvent.CookieWordsGameStarted);

        JsonCookieWordsLevel level = GameManager.getInstance().getCookieWordsLevel(levelNumber);
        if (level == null) {
            GameNavigator.openMenu(this);
            this.finish();
            return;
        }

        // Read once at setup, so a level first finished in this session still shows bonus popups
        // until the screen is recreated.
        boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);
        // The second argument is true while the tutorial has not been shown yet.
        gameView.setLevel(level, !isTutorialShown(), this, (word, fromRect) -> {
            showBonusWordPopup(completed, word, fromRect);
        });

        shufflePrice.setText(String.valueOf(0));
    }

    @Override
    public void onFrame() {
        super.onFrame();
        if (gameView != null) {
            gameView.reset();
        }
    }

    @OnClick(R.id.shuffleBtn)
    void onShuffleClick() {
        if (gameView == null) {
            return;
        }
        int gems = GameManager.getInstance().getUser().getGems();
        // The guard drops taps while an earlier shuffle is still running.
        if (gems >= 0 && !shuffleInProgress) {
            shuffleInProgress = true;
            gameView.shuffleLetters(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shuffleInProgress = false;
                }
            });
            Analytics.logEvent(Analytics.AnalyticsEvent.CookieUseShuffle);
            GameManager.getInstance().addGems(0);
            refreshHud();
        }
    }
}
