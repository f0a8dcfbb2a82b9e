/*
 * Runs the word-trip game screen. After the base content is ready, it loads the level, returns to
 * the menu if there is none, and hands WordTripGameView the level, a found-word callback, and a
 * tile drawable and colour chosen by level number. Found words on levels not yet completed show a
 * popup that flies from the word's screen rectangle to the bonus counter; the counter refreshes
 * when that animation stops. Shuffle is free here and keeps the button disabled until the view
 * reports completion. Each frame asks the game view to redraw.
 */
package com.jalsario.words.journey.game;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.animator.view.builder.ViewAnimator;
import com.animator.view.builder.ViewAnimatorBuilder;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.game.view.WordTripGameView;
import com.jalsario.words.journey.model.word_trip.JsonWordTripLevel;

public class WordTripGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    WordTripGameView gameView;

    @BindView(R.id.popupWord)
    TextView popupWord;

    @BindView(R.id.shufflePrice)
    TextView shufflePrice;

    /**
     * Drawables and colours are paired by index; both arrays have six entries, so levelNumber %
     * length picks a matching pair.
     */
    private int[] tileDrawables = new int[]{
            R.drawable.word_trip_tile_violet,
            R.drawable.word_trip_tile_green,
            R.drawable.word_trip_tile_blue,
            R.drawable.word_trip_tile_red,
            R.drawable.word_trip_tile_orange,
            R.drawable.word_trip_tile_dark_violet,
    };

    private int[] tileColors = new int[]{
            Color.parseColor("#B700A8"),
            Color.parseColor("#008C5C"),
            Color.parseColor("#134BB3"),
            Color.parseColor("#E60037"),
            Color.parseColor("#EB6A30"),
            Color.parseColor("#9100CD"),
    };

    private void showPopup() {
        popupWord.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the fly animation stops: it refreshes the bonus counter, then hides the popup and
     * clears its translation so the next popup starts from its layout position.
     */
    private void hidePopup() {
        updateBonusWordsProgress();
        popupWord.setVisibility(View.INVISIBLE);
        popupWord.setTranslationX(0);
        popupWord.setTranslationY(0);
    }

    /**
     * The completed flag is fixed when content becomes ready; replays of a completed level show no
     * popup and play no sound.
     */
    private void onWordFound(boolean completed, String word, RectF pos) {
        if (!completed) {
            showPopupWord(word, pos);
            SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
        }
    }

    /**
     * Over 800 ms with accelerating easing, fades and scales the popup while moving it by the gap
     * between the counter's screen location and the word rectangle's centre; for example, a
     * counter at (900, 100) and a centre at (400, 600) give a translation of (500, -500).
     */
    private void animatePopupToCounter(int[] location, RectF pos) {
        ViewAnimatorBuilder viewAnimatorBuilder = ViewAnimator.animate(popupWord);
        viewAnimatorBuilder.duration(800L);
        viewAnimatorBuilder.alpha(0, 1, 0.3f, 0);
        viewAnimatorBuilder.scale(0, 1, 0.5f, 0);
        viewAnimatorBuilder.translationX(location[0] - pos.centerX());
        viewAnimatorBuilder.translationY(location[1] - pos.centerY());
        viewAnimatorBuilder.interpolator(new AccelerateInterpolator());
        viewAnimatorBuilder.onStart(() -> showPopup());
        viewAnimatorBuilder.onStop(() -> hidePopup());
        viewAnimatorBuilder.start();
    }

    /**
     * The counter position is read now, but the animation is posted to popupWord's queue so that
     * it starts on a later UI-thread pass, after the text has been set.
     */
    private void showPopupWord(final String word, final RectF pos) {
        popupWord.setText(word);
        final int[] location = new int[2];
        bonusWordsCounter.getLocationOnScreen(location);
        popupWord.post(() -> animatePopupToCounter(location, pos));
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
        return R.layout.activity_word_trip;
    }

    @Override
    protected boolean isAsyncInflate() {
        return true;
    }

    @Override
    protected void onContentReady(final View root) {
        super.onContentReady(root);

        Analytics.logEvent(Analytics.AnalyticsEvent.WordTripGameStarted);

        JsonWordTripLevel level = GameManager.getInstance().getWordTripLevel(levelNumber);

        // A missing level sends the user to the menu and closes the screen before any view is
        // configured.
        if (level == null) {
            GameNavigator.openMenu(this);
            finish();
            return;
        }

        final boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);

        // Level 7, for example, uses index 1 in both arrays (7 % 6 = 1).
        gameView.setLevel(level,
                false,
                WordTripGameActivity.this,
                (word, pos) -> onWordFound(completed, word, pos),
                tileDrawables[levelNumber % tileDrawables.length],
                tileColors[levelNumber % tileColors.length]);

        // The shuffle price is shown as 0, and onShuffleClick charges no gems.
        shufflePrice.setText(String.valueOf(0));
        onBillingUpdated();
    }

    @OnClick(R.id.shuffleBtn)
    void onShuffleClick(View view) {
        if (gameView == null) {
            return;
        }

        // The button stays disabled until shuffleLetters invokes its completion callback, so no
        // second shuffle can start from it while one is running.
        view.setEnabled(false);

        gameView.shuffleLetters(view1 -> view.setEnabled(true));
    }

    @Override
    public void onFrame() {
        super.onFrame();
        if (gameView != null) {
            gameView.redraw();
        }
    }

    /**
     * Receives a found word and its on-screen rectangle; the lambda in onContentReady forwards it
     * to onWordFound together with the level's completed flag.
     */
    public interface WordFoundListener {
        void onWordFound(String word, RectF pos);
    }
}
