/*
 * Runs a search-and-fill-words level. It loads the level for levelNumber, shows its task text and
 * word list, and hands the level to gameView with a listener. A rejected word flies as a popup
 * towards the bonus-words counter and then refreshes bonus progress, unless the level was already
 * completed. A found word rises as a popup over its board position and is then marked in the word
 * list. Both flights reuse the single popupWord view, and each frame refreshes the game layer and
 * list highlights.
 */
package com.jalsario.words.journey.game;

import android.graphics.Path;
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
import com.jalsario.words.journey.game.view.SearchFillWordsGameView;
import com.jalsario.words.journey.model.search_fill_words.SearchFillWordsLevel;

public class SearchFillWordsGameActivity extends BaseGameActivity {

    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.gameView)
    SearchFillWordsGameView gameView;
    @BindView(R.id.task)
    TextView task;
    @BindView(R.id.wordsListView)
    WordsListView wordsListView;
    @BindView(R.id.popupWord)
    TextView popupWord;
    @BindView(R.id.shufflePrice)
    TextView shufflePrice;

    /**
     * Applies the same rule as the price shown: the level must be active and the user must hold at
     * least 50 gems.
     */
    private boolean canAffordShuffle() {
        return levelActive && GameManager.getInstance().getUser().getGems() >= 50;
    }

    @Override
    protected boolean shouldShowShuffle() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_fill_words;
    }

    @Override
    protected void onContentReady(View root) {
        super.onContentReady(root);
        Analytics.logEvent(Analytics.AnalyticsEvent.SearchFillWordsGameStarted);

        SearchFillWordsLevel currentLevel = GameManager.getInstance().getSearchFillWordsLevel(levelNumber);
        if (currentLevel == null) {
            GameNavigator.openMenu(this);
            finish();
            return;
        }

        shufflePrice.setText(String.valueOf(50));

        task.setText(currentLevel.getTask());

        wordsListView.setWords(currentLevel.getWords(), this);

        // Captured once; in a level finished before, bonus words give no popup or sound.
        final boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);
        final boolean tutorialComplete = isTutorialShown();

        // The second argument is true while the tutorial has not been shown.
        gameView.setLevel(
                currentLevel,
                !tutorialComplete,
                this,
                new SearchFillWordsGameView.SearchListener() {
                    @Override
                    public void onWordRejected(String bonusWord, RectF boardRect) {
                        if (!completed) {
                            showBonusWordAtCounter(bonusWord, boardRect);
                            SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
                        }
                    }

                    @Override
                    public void onWordFound(String word, RectF boardRect) {
                        showFoundWordPopup(word, boardRect);
                    }
                }
        );
    }

    private void showBonusWordAtCounter(String word, RectF boardRect) {
        popupWord.setText(word);

        final int[] counterLocation = new int[2];
        // The counter position is read now in screen coordinates, and the flight is posted so the
        // popup lays out its new text first.
        bonusWordsCounter.getLocationOnScreen(counterLocation);

        popupWord.post(() -> flyPopupToCounter(counterLocation, boardRect));
    }

    private void showFoundWordPopup(String word, RectF boardRect) {
        popupWord.setText(word);

        popupWord.post(() -> flyPopupAlongPath(boardRect, word));
    }

    /**
     * Moves the popup by the gap between the counter and the board rect's centre while it fades
     * and scales in, then out, over 800 ms. For example, a counter at (900, 120) and a centre at
     * (540, 800) give a translation of (360, -680).
     */
    private void flyPopupToCounter(int[] counterLocation, RectF boardRect) {
        //noinspection ResultOfMethodCallIgnored
        ViewAnimator.animate(popupWord)
                .duration(800)
                .alpha(0f, 1f, 0.3f, 0f)
                .scale(0f, 1f, 0.5f, 0f)
                .translationX(counterLocation[0] - boardRect.centerX())
                .translationY(counterLocation[1] - boardRect.centerY())
                .interpolator(new AccelerateInterpolator())
                .onStart(() -> showPopupWord())
                .onStop(() -> resetPopupWord())
                .start();
    }

    /**
     * The path keeps the popup horizontally centred on the word using its measured width, and
     * rises from 0.35 of the rect's height below the centre to 0.4 above. A rect centred at (540,
     * 800), 100 px high, with a 200 px wide popup gives a line from (440, 835) to (440, 760).
     */
    private void flyPopupAlongPath(RectF wordCenterPos, String word) {
        Path translation = new Path();
        translation.moveTo(
                wordCenterPos.centerX() - (popupWord.getWidth() / 2f),
                wordCenterPos.centerY() + (wordCenterPos.height() * 0.35f)
        );
        translation.lineTo(
                wordCenterPos.centerX() - (popupWord.getWidth() / 2f),
                wordCenterPos.centerY() - (wordCenterPos.height() * 0.4f));

        //noinspection ResultOfMethodCallIgnored
        ViewAnimator.animate(popupWord)
                .duration(800)
                .alpha(0f, 1f, 0.3f, 0f)
                .scale(0f, 0.8f, 1f)
                .path(translation)
                .interpolator(new AccelerateInterpolator())
                .onStart(() -> showPopupAtPathEnd())
                .onStop(() -> hidePopupAndSelectWord(word))
                .start();
    }

    private void showPopupWord() {
        popupWord.setVisibility(View.VISIBLE);
    }

    /**
     * Updates bonus progress once the flight ends, then hides the popup and zeroes its translation
     * so the next flight starts from its laid-out place.
     */
    private void resetPopupWord() {
        updateBonusWordsProgress();
        popupWord.setVisibility(View.INVISIBLE);
        popupWord.setTranslationX(0.f);
        popupWord.setTranslationY(0.f);
    }

    private void showPopupAtPathEnd() {
        popupWord.setVisibility(View.VISIBLE);
    }

    /**
     * The word is marked in the list only after the popup animation stops.
     */
    private void hidePopupAndSelectWord(String word) {
        popupWord.setVisibility(View.INVISIBLE);

        wordsListView.markWordFound(word);
    }

    @OnClick(R.id.shuffleBtn)
    void onShuffleClick() {
        // Does nothing if the view is not bound.
        if (gameView == null) {
            return;
        }
        if (!canAffordShuffle()) {
            if (levelActive) {
                onShopClick();
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.NoShuffle);
            return;
        }
        // Gems are taken only when refresh reports it started; unlike the picture game, no tap
        // sound plays.
        boolean shuffleStarted = gameView.refresh();
        if (shuffleStarted) {
            Analytics.logEvent(Analytics.AnalyticsEvent.UseShuffle);
            GameManager.getInstance().addGems(-50);
            refreshHud();
        }
    }

    @Override
    protected void onHintUsed() {
        if (gameView != null) {
            gameView.showNextHint();
        }
    }

    @Override
    public void onFrame() {
        // Each frame, after the base class, redraws the game layer and list highlights; the null
        // checks cover views cleared on unbind.
        super.onFrame();
        if (gameView != null) {
            gameView.refreshLayer();
        }
        if (wordsListView != null) {
            wordsListView.refreshHighlights();
        }
    }
}
