/*
 * Runs the word-stacks game screen once the base activity reports its content is ready: it checks
 * the game id, loads the level, fills the task text and word list, and starts a
 * WordStackLayoutTask whose onPostExecute attaches a WordStackView to gameContainer. The board's
 * listener sends found words into the list animation, mirrors the current selection in
 * selectedText, and turns partial words into bonus animations. The board field stays null until
 * that result arrives, so the hint, shuffle and frame handlers check it first. A shuffle costs 50
 * gems, charged only after the board accepts the request.
 */
package com.jalsario.words.journey.game;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.game.view.AnimateWordView;
import com.jalsario.words.journey.game.view.WordStackLayoutTask;
import com.jalsario.words.journey.game.view.WordStackView;
import com.jalsario.words.journey.model.WordsLevel;
import com.jalsario.words.journey.model.word_stacks.Cell;

import java.util.List;

public class WordStacksGameActivity extends BaseGameActivity {

    @BindView(R.id.gameContainer)
    FrameLayout gameContainer;

    @BindView(R.id.popupWord)
    TextView popupWord;

    @BindView(R.id.task)
    TextView task;

    @BindView(R.id.wordsListView)
    WordsListView wordsListView;

    @BindView(R.id.animateWordView)
    AnimateWordView animateWordView;

    @BindView(R.id.shufflePrice)
    TextView shufflePrice;

    @BindView(R.id.selectedText)
    TextView selectedText;

    private WordStackView board;

    /**
     * True only while the level is active and the user holds at least 50 gems, the same price
     * shown in shufflePrice and deducted in onShuffleClick.
     */
    private boolean hasEnoughGemsForShuffle() {
        return levelActive && GameManager.getInstance().getUser().getGems() >= 50;
    }

    @Override
    protected void onBillingUpdated() {
    }

    @Override
    protected boolean shouldShowShuffle() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_word_stacks;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onContentReady(final View root) {
        super.onContentReady(root);

        // Only game id 5 is played here; any other id sends the user back to the menu and closes
        // this screen before any level data is read.
        if (gameId != 5) {
            GameNavigator.openMenu(this);
            finish();
            return;
        }

        final WordsLevel level = GameManager.getInstance().getWordsLevel(levelNumber);
        selectedText.setBackgroundResource(R.drawable.selected_text_word_stack);
        // Difficulty is the number of words in the level; for example, a level with six words
        // gives difficulty 6.
        difficulty = level.getWords().size();
        Analytics.logEvent(Analytics.AnalyticsEvent.WordStacksGameStarted);

        task.setText(level.getTask());
        // This activity is passed as the WordListCallback, so taps on found words come back here;
        // the list also shuffles the order in which the words are shown.
        wordsListView.setWords(level.getWords(), this);
        // The animation view gets the container, the word list and the bonus progress view so that
        // letter flights can end either in the list or at the bonus counter.
        animateWordView.setGameContainer(gameContainer);
        animateWordView.setWordsListView(wordsListView);
        animateWordView.setBonusWordView(bonusWordsProgress);
        shufflePrice.setText(String.valueOf(50));

        // Read once, before the board is built; on an already completed level, partial words bring
        // no bonus sound, animation or counter update.
        final boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);

        (new WordStackLayoutTask() {
            @Override
            protected void onPostExecute(Pair<List<String>, List<List<Cell>>> pair) {
                // The layout result can arrive after the user has left the screen; in that case no
                // board is attached to the finishing activity.
                if (isFinishing()) {
                    return;
                }

                // The last argument is true until the tutorial has been shown.
                board = WordStackView.attachTo(gameContainer, pair,
                        R.drawable.accented_square, R.drawable.blue_square, R.dimen.word_stack_game_padding_top,
                        WordStacksGameActivity.this, new WordStackView.WordListener() {
                            @Override
                            public void onWordFound(String word, List<AnimateWordView.AnimatedText> flights) {
                                // Counts found words.
                                ++rightAnswersCount;
                                // The letter flights come from the board and are handed to
                                // animateWordView, which was linked to the word list above.
                                animateWordView.animateWordToList(word, flights);
                            }

                            @Override
                            public void onSelectionChanged(String text) {
                                // An empty or null selection hides the label without clearing its
                                // text; INVISIBLE keeps the label's space in the layout.
                                if (TextUtils.isEmpty(text)) {
                                    selectedText.setVisibility(View.INVISIBLE);
                                } else {
                                    selectedText.setVisibility(View.VISIBLE);
                                    selectedText.setText(text);
                                }
                            }

                            @Override
                            public void onPartialWord(String word, List<AnimateWordView.AnimatedText> flights) {
                                if (!completed) {
                                    SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
                                    animateWordView.animateBonusLetters(flights);
                                    // The bonus counter update is posted through the board view
                                    // 500 ms after the letter animation starts, not at the same
                                    // moment.
                                    board.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateBonusWordsProgress();
                                        }
                                    }, 500);
                                }
                            }
                        }, !isTutorialShown());
            }
        }).execute(level.getWords());
    }

    @Override
    protected void onHintUsed() {
        // The board is null until the layout task finishes, so a hint requested before that does
        // nothing.
        if (board != null) {
            board.showHint();
        }
    }

    @OnClick(R.id.shuffleBtn)
    void onShuffleClick() {
        if (board == null) {
            return;
        }

        // Without enough gems, the shop opens only while the level is active; the NoShuffle event
        // is logged in either case.
        if (!hasEnoughGemsForShuffle()) {
            if (levelActive) {
                onShopClick();
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.NoShuffle);
        } else if (board.requestShuffle()) {
            Analytics.logEvent(Analytics.AnalyticsEvent.UseShuffle);
            GameManager.getInstance().addGems(-50);

            refreshHud();
        }
    }

    @Override
    public void onFrame() {
        super.onFrame();
        // On every frame, after the base work, the board gets a tryShuffle call, and the word
        // animations and list highlights advance; each view is null-checked first.
        if (board != null) {
            board.tryShuffle();
        }
        if (animateWordView != null) {
            animateWordView.updateAnimations();
        }
        if (wordsListView != null) {
            wordsListView.refreshHighlights();
        }
    }
}
