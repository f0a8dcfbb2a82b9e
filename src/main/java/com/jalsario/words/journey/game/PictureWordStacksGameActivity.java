/*
 * Runs a picture-word-stacks level. It loads the level for levelNumber, shows its picture with
 * rounded corners and lists its words. It then builds the letter board through a layout task,
 * whose result is attached inside gameContainer. The board's listener reports found words,
 * selection changes and partial words, which drive the word-list animations, the selected-word
 * label and bonus progress. Tapping the picture zooms it over a dim layer, and tapping the dim
 * zooms it back. gameBoard stays null until the layout arrives, so shuffle, hint and per-frame
 * work all check it first.
 */
package com.jalsario.words.journey.game;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.animator.view.builder.ViewAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.game.view.AnimateWordView;
import com.jalsario.words.journey.game.view.WordStackLayoutTask;
import com.jalsario.words.journey.game.view.WordStackView;
import com.jalsario.words.journey.model.picture_word_stacks.PictureWordStacksLevel;
import com.jalsario.words.journey.model.word_stacks.Cell;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class PictureWordStacksGameActivity extends BaseGameActivity {
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.gameContainer)
    FrameLayout gameContainer;
    @BindView(R.id.popupWord)
    TextView popupWord;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.zoomIcon)
    ImageView zoomIcon;
    @BindView(R.id.wordsListView)
    WordsListView wordsListView;
    @BindView(R.id.animateWordView)
    AnimateWordView animateWordView;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.shufflePrice)
    TextView shufflePrice;
    @BindView(R.id.selectedText)
    TextView selectedText;

    /**
     * Null until the layout task delivers its result while the activity is not finishing; every
     * caller checks for null.
     */
    private WordStackView gameBoard;
    /**
     * Both zoom animators are kept so onDestroy can cancel one that is still running when the
     * activity goes away.
     */
    private ViewAnimator zoomInAnimator;
    private ViewAnimator zoomOutAnimator;

    /**
     * True only while the level is active and the user holds at least 50 gems, the price shown in
     * shufflePrice and taken in onShuffleClick; 50 gems passes, 49 does not.
     */
    private boolean canAffordShuffle() {
        return levelActive && GameManager.getInstance().getUser().getGems() >= 50;
    }

    @Override
    protected boolean shouldShowShuffle() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_picture_word_stacks;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onContentReady(View root) {
        super.onContentReady(root);
        Analytics.logEvent(Analytics.AnalyticsEvent.PictureWordStacksGameStarted);

        PictureWordStacksLevel currentLevel = GameManager.getInstance().getPictureWordStacksLevel(levelNumber);
        // A missing level sends the user back to the menu and ends the activity before any view is
        // set up.
        if (currentLevel == null) {
            GameNavigator.openMenu(this);
            finish();
            return;
        }
        // difficulty is the number of words in the level.
        difficulty = currentLevel.getWords().size();

        String pictureUrl = GameManager.getInstance().getPictureUrl(currentLevel);
        // With an empty URL no picture is loaded, but the click listeners below are still set, so
        // zoom and unzoom only animate.
        if (!TextUtils.isEmpty(pictureUrl)) {
            Resources res = getResources();
            int cornerRadius = res.getDimensionPixelSize(R.dimen.picture_word_stacks_corner_radius);
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(cornerRadius, 6, RoundedCornersTransformation.CornerType.ALL);
            // Loads the picture at the fixed picture_word_stacks size with rounded corners;
            // unzoomImage repeats this same request to restore it.
            Glide.with(App.getInstance()).load(pictureUrl).apply(RequestOptions.bitmapTransform(cornersTransformation)
                    .override(
                            res.getDimensionPixelSize(R.dimen.picture_word_stacks_width),
                            res.getDimensionPixelSize(R.dimen.picture_word_stacks_height)
                    )
            ).into(image);
            // Starts a second load of the same URL with no target view, so the picture is fetched
            // into Glide's cache ahead of a zoom.
            Glide.with(App.getInstance()).load(pictureUrl).preload();
        }
        image.setOnClickListener(view -> zoomImage(pictureUrl, view));
        dim.setOnClickListener(view -> unzoomImage(pictureUrl, view));

        wordsListView.setWords(currentLevel.getWords(), this);

        animateWordView.setGameContainer(gameContainer);
        animateWordView.setWordsListView(wordsListView);
        animateWordView.setBonusWordView(bonusWordsProgress);

        shufflePrice.setText(String.valueOf(50));

        // Read once here; in a level finished earlier, onPartialWord gives no bonus-word sound,
        // animation or progress.
        final boolean completed = GameManager.getInstance().isLevelCompleted(levelNumber);

        // The task computes the board layout from the level words; only its result handler touches
        // views.
        new WordStackLayoutTask() {
            @Override
            protected void onPostExecute(Pair<List<String>, List<List<Cell>>> layout) {
                // If the activity is finishing when the layout arrives, no board is attached and
                // gameBoard stays null.
                if (isFinishing()) {
                    return;
                }

                // The last argument is true while the tutorial has not been shown.
                gameBoard = WordStackView.attachTo(gameContainer, layout, R.drawable.accented_square, R.drawable.blue_square,
                        R.dimen.picture_word_stack_game_padding_top, PictureWordStacksGameActivity.this, new WordStackView.WordListener() {
                            @Override
                            public void onWordFound(String word, List<AnimateWordView.AnimatedText> flights) {
                                // Increments rightAnswersCount once per found word.
                                rightAnswersCount++;
                                animateWordView.animateWordToList(word, flights);
                            }

                            @Override
                            public void onSelectionChanged(String word) {
                                // An empty or null selection hides the label as INVISIBLE, so it
                                // keeps its space in the layout.
                                if (TextUtils.isEmpty(word)) {
                                    selectedText.setVisibility(View.INVISIBLE);
                                } else {
                                    selectedText.setVisibility(View.VISIBLE);
                                    selectedText.setText(word);
                                }
                            }

                            @Override
                            public void onPartialWord(String word, List<AnimateWordView.AnimatedText> flights) {
                                if (!completed) {
                                    SoundManager.playSound(SoundManager.Sound.BONUS_WORD);
                                    animateWordView.animateBonusLetters(flights);
                                    // Bonus progress is refreshed 500 ms after the bonus letters
                                    // start their flight.
                                    gameBoard.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateBonusWordsProgress();
                                        }
                                    }, 500);
                                }
                            }
                        }, !isTutorialShown());
            }
        }.execute(currentLevel.getWords());
    }

    private void zoomImage(String pictureUrl, View view) {
        if (!TextUtils.isEmpty(pictureUrl)) {
            // Reloads the picture at 2.8 times its current size to match the scale below. For
            // example, a 300 by 200 px image is requested at 840 by 560. This request has no
            // rounded-corner transform.
            Glide.with(App.getInstance()).load(pictureUrl)
                    .override((int) (image.getWidth() * 2.8f), (int) (image.getHeight() * 2.8f))
                    .into(image);
        }
        // The margin is taken off the centring offset; with root 1080 px wide, an image 300 px
        // wide and a 16 px margin, translationX is 540 - 150 - 16 = 374.
        float imageMargin = getResources().getDimension(R.dimen.image_margin);
        disableImageClick();

        // Moves the image to the horizontal centre of root (less its margin) and a quarter down,
        // scales it 1 to 2.8, and fades the dim in over 300 ms. Clicks are disabled as it starts so
        // it cannot be started twice.
        zoomInAnimator = ViewAnimator.animate(image)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .translationX(root.getWidth() / 2f - image.getWidth() / 2f - imageMargin)
                .translationY(root.getHeight() / 4f)
                .scale(1, 2.8f)
                .andAnimate(dim)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .alpha(0, 1)
                .onStart(() -> onZoomInFinished())
                .start();
    }

    /**
     * Runs from the zoom-in animator's onStart. It hides the zoom icon and shows the dim so the
     * dim can take the tap that unzooms. It hides the tutorial hand only while the hand's root is
     * visible.
     */
    private void onZoomInFinished() {
        zoomIcon.setVisibility(View.INVISIBLE);
        dim.setVisibility(View.VISIBLE);
        if (tutorialHand != null
                && tutorialHandRoot != null
                && tutorialHandRoot.getVisibility() == View.VISIBLE) {
            tutorialHand.setVisibility(View.INVISIBLE);
        }
    }

    private void disableImageClick() {
        image.setClickable(false);
    }

    /**
     * Reverses zoomImage: restores the rounded, fixed-size picture and animates back to zero
     * translation, scale 1 and a transparent dim.
     */
    private void unzoomImage(String pictureUrl, View view) {
        if (!TextUtils.isEmpty(pictureUrl)) {
            Resources res = getResources();
            int cornerRadius = res.getDimensionPixelSize(R.dimen.picture_word_stacks_corner_radius);
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(cornerRadius, 6, RoundedCornersTransformation.CornerType.ALL);
            Glide.with(App.getInstance()).load(pictureUrl).apply(RequestOptions.bitmapTransform(cornersTransformation)
                    .override(
                            res.getDimensionPixelSize(R.dimen.picture_word_stacks_width),
                            res.getDimensionPixelSize(R.dimen.picture_word_stacks_height)
                    )
            ).into(image);
        }
        zoomOutAnimator = ViewAnimator.animate(image)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .translationX(0)
                .translationY(0)
                .scale(2.8f, 1)
                .andAnimate(dim)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .alpha(1, 0)
                .onStop(() -> onZoomOutFinished())
                .start();
    }

    /**
     * Runs when the zoom-out animation stops; making the image clickable again here is what allows
     * the next zoom, since zoomImage turned clicks off.
     */
    private void onZoomOutFinished() {
        zoomIcon.setVisibility(View.VISIBLE);
        dim.setVisibility(View.INVISIBLE);
        image.setClickable(true);
        if (tutorialHand != null
                && tutorialHandRoot != null
                && tutorialHandRoot.getVisibility() == View.VISIBLE) {
            tutorialHand.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any zoom still running and drops the references before the base class is
        // destroyed.
        if (zoomInAnimator != null) {
            zoomInAnimator.cancel();
            zoomInAnimator = null;
        }
        if (zoomOutAnimator != null) {
            zoomOutAnimator.cancel();
            zoomOutAnimator = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.shuffleBtn)
    void onShuffleClick() {
        // Taps that arrive before the board is attached do nothing.
        if (gameBoard == null) {
            return;
        }
        // Without enough gems, the shop opens only while the level is active, and NoShuffle is
        // logged either way.
        if (!canAffordShuffle()) {
            if (levelActive) {
                onShopClick();
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.NoShuffle);
            return;
        }
        SoundManager.playSound(SoundManager.Sound.TAP);
        // Gems are charged only when the board reports the shuffle started; for example, 70 gems
        // become 20. A refused request costs nothing.
        boolean shuffleStarted = gameBoard.requestShuffle();
        if (shuffleStarted) {
            Analytics.logEvent(Analytics.AnalyticsEvent.UseShuffle);
            GameManager.getInstance().addGems(-50);
            refreshHud();
        }
    }

    @Override
    protected void onHintUsed() {
        // Hints used before the board exists are dropped.
        if (gameBoard != null) {
            gameBoard.showHint();
        }
    }

    @Override
    protected void onBillingUpdated() {

    }

    @Override
    public void onFrame() {
        // Called once per frame after the base class. Each part is null-checked because the board
        // is attached late and bound views are cleared on unbind.
        super.onFrame();
        if (gameBoard != null) {
            gameBoard.tryShuffle();
        }
        if (animateWordView != null) {
            animateWordView.updateAnimations();
        }
        if (wordsListView != null) {
            wordsListView.refreshHighlights();
        }
    }
}
