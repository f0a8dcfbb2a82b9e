/*
 * Runs the shared screen of a word level. It reads the game, level and block from the launching
 * intent, then sets up the gem and hint display, the sliding bonus-words bar and the tutorial
 * hand, and it reacts to game-view callbacks through WordListCallback. Bonus words found during
 * play drive two progress bars and, at level end, extra gems. After a win, the win dialog appears
 * only at the end of a chain: an optional stats or rate dialog, then, for non-VIP users, a
 * possible interstitial, with the final action held in pendingClick until the ad closes.
 * Subclasses decide whether shuffle is offered and what a hint does.
 */
package com.jalsario.words.journey.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.animator.view.builder.ViewAnimator;
import com.animator.view.builder.ViewAnimatorBuilder;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.ads.AdClosedListener;
import com.jalsario.words.journey.ads.AdmobInterstitial;
import com.jalsario.words.journey.ads.CrossPromoInterstitial;
import com.jalsario.words.journey.ads.FullscreenAd;
import com.jalsario.words.journey.ads.MobileAdsLoader;
import com.jalsario.words.journey.common.AppRater;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.CountryHelper;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.common.RemoteConfigManager;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordDictionary;
import com.jalsario.words.journey.common.WordTripStorage;
import com.jalsario.words.journey.database.model.User;
import com.jalsario.words.journey.dialog.DialogCountryGreetings;
import com.jalsario.words.journey.dialog.DialogSettings;
import com.jalsario.words.journey.dialog.DialogShop;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.dialog.DialogWin;
import com.jalsario.words.journey.dialog.DialogWordInfo;
import com.jalsario.words.journey.game.WordListCallback;
import com.jalsario.words.journey.model.GameResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses implement shouldShowShuffle and onHintUsed. The hint cost of one free hint or 50 gems
 * is charged here, after onHintUsed returns.
 */
@SuppressLint("NonConstantResourceId")
public abstract class BaseGameActivity extends BillingActivity implements WordListCallback {
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Read from the intent in onContentReady, defaulting to -1. It also suffixes the tutorial flag
     * key, and the values 3 and 4 change the hand offset and hint sound.
     */
    protected int gameId;
    protected int levelNumber;
    /**
     * Picks the window background, the one-time greeting and which remote-config ad interval
     * applies.
     */
    private int blockNumber;
    /**
     * Passed as is to completeLevel together with difficulty when the level finishes.
     */
    protected float rightAnswersCount;
    protected float difficulty;
    /**
     * The hand's endless animation, kept so it can be cancelled when a new path arrives, when the
     * tutorial ends or on destroy.
     */
    protected ViewAnimator handAnimation;

    @BindView(R.id.shuffleBtn)
    View shuffleBtn;

    @BindView(R.id.invalidateView)
    View invalidateView;

    @BindView(R.id.shufflePrice)
    View shufflePrice;

    @BindView(R.id.shufflePriceBg)
    View shufflePriceBg;

    @BindView(R.id.hintPrice)
    TextView hintPrice;

    @BindView(R.id.hintPriceBg)
    View hintPriceBg;

    @BindView(R.id.hintsCount)
    TextView hintsCount;

    @BindView(R.id.hintCountBg)
    View hintCountBg;

    @BindView(R.id.levelNumber)
    TextView levelText;

    @BindView(R.id.gemsCount)
    TextView gemsCount;

    @BindView(R.id.bonusWordsCounter)
    protected TextView bonusWordsCounter;
    @BindView(R.id.bonusWordsProgress)
    protected ProgressBar bonusWordsProgress;
    /**
     * Belongs to the inflated toolbar layout rather than the bound view tree, so setupBonusToolbar
     * assigns it by hand.
     */
    private ProgressBar bonusToolbarProgress;

    @BindView(R.id.bonusWordsRoot)
    ViewGroup bonusWordsRoot;
    /**
     * Each group holds one reward mark's word label, gem label, background and gem icon. The group
     * stays at half alpha until the mark is reached.
     */
    private List<View> bonusGroup1;
    private List<View> bonusGroup2;
    private List<View> bonusGroup3;
    private List<View> bonusGroup4;
    private List<View> bonusGroup5;

    @BindView(R.id.tutorialHand)
    protected ImageView tutorialHand;
    @BindView(R.id.tutorial_hand_container)
    protected ViewGroup tutorialHandRoot;

    /**
     * Built in showWinDialog but shown later, at the end of the stats, rate and ad chain.
     */
    private DialogWin winDialog;
    private CrossPromoInterstitial interstitialAd;
    private FullscreenAd admobAd;

    /**
     * The action that runPendingClick runs once when an interstitial closes. Callers assign it and
     * pass the same action to showAdBeforeAction.
     */
    private View.OnClickListener pendingClick;

    private View.OnClickListener backClickListener = this::handleBackPressed;

    /**
     * If the next level exists, it starts the map entry at index levelNumber; otherwise it opens
     * the map. In both cases this activity finishes.
     */
    private View.OnClickListener nextLevelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GameManager.getInstance().hasLevel(levelNumber + 1)) {
                GameNavigator.startLevel(BaseGameActivity.this, GameManager.getInstance().getMapLevels().get(levelNumber));
            } else {
                GameNavigator.openMap(BaseGameActivity.this);
            }
            finish();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameNavigator.startLevel(BaseGameActivity.this, GameManager.getInstance().getMapLevels().get(levelNumber));
            finish();
        }
    };

    /**
     * Cleared by onLevelFinished. After that, canUseHint refuses and the hint button no longer
     * opens the shop.
     */
    protected boolean levelActive = true;

    /**
     * With async inflation the layout is not ready in onCreate, so all view setup waits for
     * onContentReady.
     */
    @Override
    protected boolean isAsyncInflate() {
        return true;
    }

    @Override
    protected void onContentReady(View view) {
        super.onContentReady(view);
        // Missing extras fall back to -1.
        gameId = getIntent().getIntExtra("game_id_extra", -1);
        levelNumber = getIntent().getIntExtra("level_number_extra", -1);
        blockNumber = getIntent().getIntExtra("block_number_extra", -1);
        // Backgrounds cycle by block. For example, with four images, block 6 uses image index 2.
        getWindow().setBackgroundDrawableResource(MapActivity.backgroundImages[blockNumber % MapActivity.backgroundImages.length]);
        // Reset before updateHintPrice, which reads the found-word count for the bonus bars, so
        // every level starts both bars from zero.
        WordDictionary.resetFoundWords();
        updateLevelText();
        refreshHud();
        updateHintPrice();

        if (shouldShowShuffle()) {
            shuffleBtn.setVisibility(View.VISIBLE);
            shufflePrice.setVisibility(View.VISIBLE);
            shufflePriceBg.setVisibility(View.VISIBLE);
        }

        loadInterstitialAd();
        setupBonusToolbar();

        // The greeting appears once per block. The flag is stored right after showing, so
        // reopening any level of that block skips it.
        if (!WordTripStorage.isGreetingsShown(blockNumber)) {
            DialogCountryGreetings greetingsDialog = new DialogCountryGreetings(this, CountryHelper.getCountryGreetings(blockNumber));
            greetingsDialog.show();
            WordTripStorage.markGreetingsShown(blockNumber);
        }

        Analytics.logEvent(Analytics.AnalyticsEvent.LevelStarted, Pair.create("level", levelNumber));
    }

    private void setupBonusToolbar() {
        // Inflated without attaching so its child views can be looked up and grouped. It is added
        // to bonusWordsRoot only after that.
        View bonusToolbar = LayoutInflater.from(this).inflate(R.layout.bonus_words_toolbar, bonusWordsRoot, false);

        bonusToolbarProgress = bonusToolbar.findViewById(R.id.bonusProgressBar);

        TextView bonus1Words = bonusToolbar.findViewById(R.id.bonus1Words);
        TextView bonus2Words = bonusToolbar.findViewById(R.id.bonus2Words);
        TextView bonus3Words = bonusToolbar.findViewById(R.id.bonus3Words);
        TextView bonus4Words = bonusToolbar.findViewById(R.id.bonus4Words);
        TextView bonus5Words = bonusToolbar.findViewById(R.id.bonus5Words);
        TextView gemsText1 = bonusToolbar.findViewById(R.id.bonusGems1);
        TextView gemsText2 = bonusToolbar.findViewById(R.id.bonusGems2);
        TextView gemsText3 = bonusToolbar.findViewById(R.id.bonusGems3);
        TextView gemsText4 = bonusToolbar.findViewById(R.id.bonusGems4);
        TextView gemsText5 = bonusToolbar.findViewById(R.id.bonusGems5);
        View bonusBg1 = bonusToolbar.findViewById(R.id.bonus_bg_1);
        View bonusBg2 = bonusToolbar.findViewById(R.id.bonus_bg_2);
        View bonusBg3 = bonusToolbar.findViewById(R.id.bonus_bg_3);
        View bonusBg4 = bonusToolbar.findViewById(R.id.bonus_bg_4);
        View bonusBg5 = bonusToolbar.findViewById(R.id.bonus_bg_5);
        View gem1 = bonusToolbar.findViewById(R.id.bonus1);
        View gem2 = bonusToolbar.findViewById(R.id.bonus2);
        View gem3 = bonusToolbar.findViewById(R.id.bonus3);
        View gem4 = bonusToolbar.findViewById(R.id.bonus4);
        View gem5 = bonusToolbar.findViewById(R.id.bonus5);

        // The marks are 1, 3, 5, 9 and 13 words, rewarding 2, 4, 7, 15 and 20 gems. These must
        // stay equal to the thresholds in calculateBonusGems and updateBonusWordsProgress.
        bonus1Words.setText(String.valueOf(1));
        bonus2Words.setText(String.valueOf(3));
        bonus3Words.setText(String.valueOf(5));
        bonus4Words.setText(String.valueOf(9));
        bonus5Words.setText(String.valueOf(13));
        gemsText1.setText(String.valueOf(2));
        gemsText2.setText(String.valueOf(4));
        gemsText3.setText(String.valueOf(7));
        gemsText4.setText(String.valueOf(15));
        gemsText5.setText(String.valueOf(20));
        bonusGroup1 = new ArrayList<View>() {{
            add(bonus1Words);
            add(gemsText1);
            add(bonusBg1);
            add(gem1);
        }};
        bonusGroup2 = new ArrayList<View>() {{
            add(bonus2Words);
            add(gemsText2);
            add(bonusBg2);
            add(gem2);
        }};
        bonusGroup3 = new ArrayList<View>() {{
            add(bonus3Words);
            add(gemsText3);
            add(bonusBg3);
            add(gem3);
        }};
        bonusGroup4 = new ArrayList<View>() {{
            add(bonus4Words);
            add(gemsText4);
            add(bonusBg4);
            add(gem4);
        }};
        bonusGroup5 = new ArrayList<View>() {{
            add(bonus5Words);
            add(gemsText5);
            add(bonusBg5);
            add(gem5);
        }};

        // All groups start dimmed; updateBonusWordsProgress raises them to full alpha as marks are
        // reached.
        setGroupsAlpha(0.5f, bonusGroup1);
        setGroupsAlpha(0.5f, bonusGroup2);
        setGroupsAlpha(0.5f, bonusGroup3);
        setGroupsAlpha(0.5f, bonusGroup4);
        setGroupsAlpha(0.5f, bonusGroup5);

        // The bar starts invisible. Posting slideBonusBarDown waits for layout, so getHeight is
        // measured when the bar is pushed down by its own height into its hidden resting place.
        bonusWordsRoot.setVisibility(View.INVISIBLE);
        bonusWordsRoot.addView(bonusToolbar);
        bonusToolbar.post(this::slideBonusBarDown);
    }

    private void showBonusWordsBar() {
        // Without this guard, a second tap while the bar is shown would slide it up by a further
        // full height.
        if (bonusWordsRoot.getVisibility() == View.VISIBLE) {
            return;
        }

        SoundManager.playSound(SoundManager.Sound.BONUS_WORDS_BAR);
        // Slides up by exactly its height from the resting offset, becoming visible as the slide
        // starts. When the slide stops, it schedules the hide 3 seconds later.
        ViewAnimator.animate(bonusWordsRoot)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .translationY(bonusWordsRoot.getTranslationY() - bonusWordsRoot.getHeight())
                .onStart(this::showBonusBarRoot)
                .onStop(this::scheduleBonusHide)
                .start();
    }

    private void hideBonusWordsBar() {
        // Mirrors the slide up: moves down by the same height, then turns invisible once back in
        // the resting place.
        ViewAnimator.animate(bonusWordsRoot)
                .duration(300)
                .interpolator(new AccelerateDecelerateInterpolator())
                .translationY(bonusWordsRoot.getTranslationY() + bonusWordsRoot.getHeight())
                .onStop(this::hideBonusWordsRoot)
                .start();
    }

    private void loadInterstitialAd() {
        // VIP users get no interstitials, so no ad objects are created and showAdBeforeAction
        // never sees them.
        if (GameManager.getInstance().getUser().isVip()) {
            return;
        }

        // The first call starts SDK setup and passes onAdsInitialized, which calls this method
        // again. When setup is done or already in progress, both ads are built unless the activity
        // is finishing. Both share runPendingClick as their close listener.
        if (!MobileAdsLoader.getInstance().isInitialized() && !MobileAdsLoader.getInstance().isInitializing()) {
            MobileAdsLoader.getInstance().initialize(this::onAdsInitialized);
        } else if (!isFinishing()) {
            AdClosedListener adClosedListener = this::runPendingClick;
            interstitialAd = new CrossPromoInterstitial(adClosedListener);
            admobAd = new AdmobInterstitial(AD_UNIT_ID, adClosedListener);
        }
    }

    private void onAdsInitialized(InitializationStatus initializationStatus) {
        loadInterstitialAd();
    }

    // Counts actions down to the next ad; when an ad is shown, the action runs after it closes
    private void showAdBeforeAction(View.OnClickListener onClickListener) {
        User user = GameManager.getInstance().getUser();
        if (user.isVip()) {
            onClickListener.onClick(null);
            return;
        }

        // Blocks from the remote-config block number onward use the after-increase interval.
        // Earlier blocks use the before-increase one.
        int increaseBlockNumber = RemoteConfigManager.getInstance().getIncreaseAdsBlockNumber();
        int interval;
        if (blockNumber >= increaseBlockNumber) {
            interval = RemoteConfigManager.getInstance().getAfterIncreaseAdsInterval();
        } else {
            interval = RemoteConfigManager.getInstance().getBeforeIncreaseAdsInterval();
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The counter is kept in preferences across levels and launches. A missing value starts at
        // the interval and each call takes one off. For example, with interval 3 the first call
        // stores 2, the next stores 1, and the third reaches 0 and tries an ad.
        int countBeforeAds = preferences.getInt("count_before_ads", interval);
        countBeforeAds--;

        boolean adsShown = false;
        // Only a shown ad resets the counter. When offline or with nothing loaded, it stays at
        // zero or below, so the next call tries again.
        if (countBeforeAds <= 0 && App.getInstance().isOnline()) {
            // The cross-promo ad is preferred only when it is both loaded and allowed. After that
            // the AdMob ad is tried, and last the cross-promo ad again, this time on isLoaded
            // alone.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded() && interstitialAd.canShow()) {
                    interstitialAd.show(this);
                    adsShown = true;
                } else if (admobAd != null) {
                    if (admobAd.isLoaded()) {
                        admobAd.show(this);
                        adsShown = true;
                    } else if (interstitialAd.isLoaded()) {
                        interstitialAd.show(this);
                        adsShown = true;
                    }
                }
            } else if (admobAd != null) {
                if (admobAd.isLoaded()) {
                    admobAd.show(this);
                    adsShown = true;
                }
            }
            if (adsShown) {
                countBeforeAds = interval;
            } else {
                Analytics.logEvent(Analytics.AnalyticsEvent.AdsNotAvailable);
            }
        }

        // When an ad was shown, the action does not run here. It runs from runPendingClick after
        // the ad closes, which is why callers also store it in pendingClick.
        if (!adsShown) {
            onClickListener.onClick(null);
        }

        // The new count is saved on every non-VIP path, whether or not an ad was shown.
        preferences.edit().putInt("count_before_ads", countBeforeAds).apply();
    }

    private void runPendingClick() {
        // Runs the stored action at most once per assignment; it is cleared afterwards, so a later
        // close event finds nothing.
        if (pendingClick != null) {
            pendingClick.onClick(null);
        }
        pendingClick = null;
    }

    private void showWinDialogIfAlive() {
        // This runs from posted and dialog callbacks that may fire after finish, when showing a
        // dialog is skipped.
        if (!isFinishing()) {
            showDialog(winDialog);
        }
    }

    private void showStatsOrRate() {
        int progressStep = CountryHelper.getProgressStep();
        // The stats dialog appears at most once per progress step and only from step 35 on.
        // Otherwise only the rate prompt may appear, and its callback continues to the ad and the
        // win dialog.
        if (WordTripStorage.isStatsDialogShown(progressStep) || progressStep < 35) {
            AppRater.maybeShowRateDialog(this, v -> onStatsNextClick());
        } else {
            WordTripStorage.markStatsDialogShown(progressStep);
            DialogStats statsDialog = new DialogStats(this);
            statsDialog.setOnDismissListener(this::onStatsDismissed);
            showDialog(statsDialog);
        }
    }

    private void onStatsDismissed(DialogInterface unused) {
        // After stats, the chain goes to the rate prompt, then the possible ad, then the win
        // dialog, which is queued in pendingClick in case the ad is shown.
        AppRater.maybeShowRateDialog(this, v -> showAdBeforeAction(pendingClick = view -> showWinDialogIfAlive()));
    }

    private void onStatsNextClick() {
        showAdBeforeAction(pendingClick = view -> showWinDialogIfAlive());
    }

    protected abstract boolean shouldShowShuffle();

    /**
     * The key is per game; for example, game 2 reads "tutorial_shown_2". It is false until
     * setTutorialShown stores true.
     */
    protected boolean isTutorialShown() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return preferences.getBoolean("tutorial_shown_" + gameId, false);
    }

    protected boolean canUseHint() {
        if (!levelActive) {
            return false;
        }

        // A free hint is used first. Otherwise 50 gems are required, the same amount shown by
        // updateHintPrice and deducted in onHintClick.
        if (GameManager.getInstance().getUser().getHints() > 0) {
            return true;
        }
        return GameManager.getInstance().getUser().getGems() >= 50;
    }

    protected abstract void onHintUsed();

    private void incrementFailedCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // The key has no separator, so level 7 is counted under "level_failed7".
        int count = preferences.getInt("level_failed" + levelNumber, 0);
        preferences.edit()
            .putInt("level_failed" + levelNumber, count + 1)
            .apply();
    }

    @Override
    protected void onBillingUpdated() {
        refreshDialogs();
        refreshHud();
    }

    private void onFailureHook() {
        // do nothing
    }

    private void showWinDialog(GameResult gameResult) {
        // The dialog is only created here. It is shown after a 500 ms delay and the stats, rate
        // and ad steps, and gemsCount serves only as the view to post on.
        winDialog = new DialogWin(this, gameId, levelNumber, gameResult,
                this::onWinContinueClick, this::onWinMenuClick);
        gemsCount.postDelayed(this::showStatsOrRate, 500);
    }

    private void onWinContinueClick(View unused) {
        runWinAction(2);
        winDialog.dismiss();
    }

    private void onWinMenuClick(View unused) {
        runWinAction(3);
        winDialog.dismiss();
    }

    /**
     * Code 1 retries, 2 goes to the next level and 3 goes back to the map; any other code does
     * nothing.
     */
    private void runWinAction(int action) {
        View.OnClickListener listener;
        switch (action) {
            case 1:
                listener = retryListener;
                break;
            case 2:
                listener = nextLevelListener;
                break;
            case 3:
                listener = backClickListener;
                break;
            default:
                return;
        }
        listener.onClick(null);
    }

    protected void setTutorialShown(boolean shown) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        preferences.edit().putBoolean("tutorial_shown_" + gameId, shown).apply();
    }

    private void updateHintPrice() {
        // The fixed price of 50 matches canUseHint and onHintClick. This call also brings the
        // bonus bars up to date.
        hintPrice.setText(String.valueOf(50));
        updateBonusWordsProgress();
    }

    private void updateLevelText() {
        String level = getString(R.string.game_level_number, levelNumber);
        levelText.setText(level);
    }

    protected void refreshHud() {
        // Returns without change while any display view is still null.
        if (gemsCount == null || hintPrice == null || hintPriceBg == null || hintsCount == null || hintCountBg == null) {
            return;
        }

        User user = GameManager.getInstance().getUser();
        int hintCount = user.getHints();
        // Exactly one of the free-hint count and the gem price is visible, chosen by whether the
        // user has free hints.
        if (hintCount > 0) {
            hintPrice.setVisibility(View.INVISIBLE);
            hintPriceBg.setVisibility(View.INVISIBLE);
            hintsCount.setVisibility(View.VISIBLE);
            hintCountBg.setVisibility(View.VISIBLE);
        } else {
            hintPrice.setVisibility(View.VISIBLE);
            hintPriceBg.setVisibility(View.VISIBLE);
            hintsCount.setVisibility(View.INVISIBLE);
            hintCountBg.setVisibility(View.INVISIBLE);
        }
        gemsCount.setText(String.valueOf(user.getGems()));
        hintsCount.setText(String.valueOf(user.getHints()));
    }

    @Override
    public void onBackPressed() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        GameNavigator.openMap(this);
        finish();
    }

    private void animateTutorialHand(Path path, int dy) {
        // Shifts the path up by the hand's height and down by dy. For example, with a 120 px hand
        // and dy 0, every point moves 120 px up.
        path.offset(0, -tutorialHand.getHeight() + dy);
        ViewAnimatorBuilder animator = ViewAnimator.animate(tutorialHand)
                .duration(2000)
                .repeatCount(ValueAnimator.INFINITE)
                .repeatMode(ValueAnimator.RESTART)
                .interpolator(new AccelerateDecelerateInterpolator())
                .path(path)
                .alpha(0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
        // A new path replaces the hand's earlier endless animation.
        if (handAnimation != null) {
            handAnimation.cancel();
        }
        handAnimation = animator.start();
    }

    @Override
    public void onPathChanged(Path path) {
        if (tutorialHand == null || tutorialHandRoot == null) {
            return;
        }

        View wordsList;
        // For games 3 and 4 that have a words list, the path is also moved down by the list's
        // current height.
        if ((gameId == 4 || gameId == 3) && (wordsList = findViewById(R.id.wordsListView)) != null) {
            int dy = wordsList.getHeight();
            tutorialHandRoot.setVisibility(View.VISIBLE);
            // Posted so the hand has been laid out and getHeight is measured when the offset is
            // applied.
            tutorialHand.post(() -> animateTutorialHand(path, dy));
        } else {
            tutorialHandRoot.setVisibility(View.VISIBLE);
            tutorialHand.post(() -> animateTutorialHand(path, 0));
        }
    }

    @Override
    public void onLevelFinished() {
        Analytics.logEvent(Analytics.AnalyticsEvent.LevelFinished);
        levelActive = false;

        // completeLevel records the result. Zero stars counts as a failure, which only increments
        // the failed count.
        GameResult gameResult = GameManager.getInstance().completeLevel(gameId, levelNumber, rightAnswersCount, difficulty, blockNumber);
        int stars = gameResult.getStars();
        if (stars > 0) {
            int bonusGems = 0;
            // Bonus gems are paid only when the level itself pays gems. For example, 6 found bonus
            // words gives 7 gems, added both to the balance and to the result the win dialog
            // shows.
            if (gameResult.getGems() > 0) {
                int bonusWords = WordDictionary.getFoundWordsCount();
                bonusGems = calculateBonusGems(bonusWords);
                GameManager.getInstance().addGems(bonusGems);
            }
            gameResult.setGems(gameResult.getGems() + bonusGems);
            showWinDialog(gameResult);
        } else {
            incrementFailedCount();
            onFailureHook();
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onWordTapped(String word) {
        DialogWordInfo dialog = new DialogWordInfo(this, word);
        showDialog(dialog);
    }

    @Override
    public void onTutorialEnded() {
        // Hides the hand, stores the flag so isTutorialShown returns true next time, and stops the
        // endless animation.
        ViewAnimator handAnimation = this.handAnimation;
        if (tutorialHand == null || tutorialHandRoot == null) {
            return;
        }

        tutorialHand.setVisibility(View.GONE);
        setTutorialShown(true);
        if (handAnimation != null) {
            handAnimation.cancel();
            this.handAnimation = null;
        }
    }

    @Override
    public void onFrame() {
        // Called on every game frame to redraw the overlay view.
        if (invalidateView != null) {
            invalidateView.invalidate();
        }
    }

    @OnClick(R.id.backBtn)
    void onBackClick() {
        onBackPressed();
    }

    private void handleBackPressed(View v) {
        onBackPressed();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);

        Analytics.logEvent(Analytics.AnalyticsEvent.SettingsOpened);
        DialogSettings dialogSettings = new DialogSettings(this);
        showDialog(dialogSettings);
    }

    @OnClick({R.id.gemsPlus, R.id.gemsCount, R.id.shopBtn})
    protected void onShopClick() {
        Analytics.logEvent(Analytics.AnalyticsEvent.ShopOpened);

        if (!isDialogShowing(DialogShop.class)) {
            SoundManager.playSound(SoundManager.Sound.TAP);
            DialogShop shopDialog = new DialogShop(this);
            shopDialog.setOnDismissListener(this::onShopDismissed);
            showDialog(shopDialog);
        }
    }

    private void onShopDismissed(DialogInterface unused) {
        refreshHud();
    }

    @OnClick(R.id.bonusBg)
    void onBonusWordsClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        showBonusWordsBar();
    }

    @OnClick(R.id.hintBtn)
    protected void onHintClick() {
        // Games 3 and 4 skip the tap sound on the hint button.
        if (gameId != 4 && gameId != 3) {
            SoundManager.playSound(SoundManager.Sound.TAP);
        }

        if (canUseHint()) {
            Analytics.logEvent(Analytics.AnalyticsEvent.UseHint);
            // The subclass applies the hint before the charge: one free hint if any are left,
            // otherwise 50 gems.
            onHintUsed();

            User user = GameManager.getInstance().getUser();
            if (user.getHints() > 0) {
                GameManager.getInstance().addHints(-1);
            } else {
                GameManager.getInstance().addGems(-50);
            }

            refreshHud();
        } else {
            // With no hint and no gems, the shop opens only while the level is active. After the
            // level ends, the event is just logged.
            if (levelActive) {
                onShopClick();
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.NoHints);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so the cross-promotion manager sees them as well.
        CrossPromoManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the hand animation, releases both ads, drops the stored listeners and dismisses
        // the win dialog, all before the superclass teardown.
        ViewAnimator handAnimation = this.handAnimation;
        if (handAnimation != null) {
            handAnimation.cancel();
            this.handAnimation = null;
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }

        pendingClick = null;
        backClickListener = null;
        nextLevelListener = null;
        retryListener = null;
        if (winDialog != null) {
            if (winDialog.isShowing()) {
                winDialog.dismiss();
            }
            winDialog = null;
        }

        if (admobAd != null) {
            admobAd.onDestroy();
            admobAd = null;
        }

        super.onDestroy();
    }

    private void slideBonusBarDown() {
        // A 10 ms move to translationY equal to the height, which is the resting place below that
        // showBonusWordsBar and hideBonusWordsBar move from and back to.
        ViewAnimator.animate(bonusWordsRoot)
                .duration(10)
                .translationY(bonusWordsRoot.getHeight())
                .start();
    }

    private void showBonusBarRoot() {
        bonusWordsRoot.setVisibility(View.VISIBLE);
    }

    private void scheduleBonusHide() {
        bonusWordsRoot.postDelayed(this::hideBonusWordsBar, 3000);
    }

    private void hideBonusWordsRoot() {
        bonusWordsRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the highest reached mark. For example, 10 words reaches the 9-word mark and gives 15
     * gems, and 0 words gives nothing.
     */
    private static int calculateBonusGems(int bonusWords) {
        if (bonusWords >= 13) {
            return 20;
        }

        if (bonusWords >= 9) {
            return 15;
        }

        if (bonusWords >= 5) {
            return 7;
        }

        if (bonusWords >= 3) {
            return 4;
        }

        if (bonusWords >= 1) {
            return 2;
        }

        return 0;
    }

    // Lights up the reached reward groups and animates both progress bars
    protected void updateBonusWordsProgress() {
        // The toolbar bar steps 0, 25, 50, 75 or 100 per mark reached. The round bar shows
        // progress toward the next mark and is set to 100 when a mark is hit exactly.
        int bonusWords = WordDictionary.getFoundWordsCount();
        bonusWordsCounter.setText(String.valueOf(bonusWords));
        if (bonusWords == 0) {
            bonusWordsProgress.setProgress(0);
        } else {
            int targetProgress;
            int toolbarProgress;
            int startProgress = bonusWordsProgress.getProgress();
            // Checked first so that the last mark (13) and 20 or more words fill both bars and light
            // all five groups; the round bar counts the 7 words between them.
            if (bonusWords >= 20 || bonusWords == 13) {
                targetProgress = 100;
                toolbarProgress = 100;
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3, bonusGroup4, bonusGroup5);
            } else if (bonusWords >= 13) {
                toolbarProgress = 100;
                // Covers 14 to 19 words. For example, with max 100 and 16 words, floor(100 / 7 *
                // 3) gives 42.
                targetProgress = (int) Math.floor(bonusWordsProgress.getMax() / 7.0 * (bonusWords - 13));
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3, bonusGroup4, bonusGroup5);
            } else if (bonusWords == 9) {
                targetProgress = 100;
                toolbarProgress = 75;
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3, bonusGroup4);
            } else if (bonusWords >= 9) {
                toolbarProgress = 75;
                // Only 10 to 12 words reach here. For example, 11 words gives floor(100 / 4 * 2) =
                // 50 with max 100.
                targetProgress = (int) Math.floor(bonusWordsProgress.getMax() / 4.0 * (bonusWords - 9));
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3, bonusGroup4);
            } else if (bonusWords == 5) {
                targetProgress = 100;
                toolbarProgress = 50;
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3);
            } else if (bonusWords >= 5) {
                toolbarProgress = 50;
                // Only 6 to 8 words reach here. For example, 7 words gives 50 with max 100.
                targetProgress = (int) Math.floor(bonusWordsProgress.getMax() / 4.0 * (bonusWords - 5));
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2, bonusGroup3);
            } else if (bonusWords == 3) {
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2);
                targetProgress = 100;
                toolbarProgress = 25;
            } else if (bonusWords >= 3) {
                toolbarProgress = 25;
                // Only 4 words reaches here, giving half the round bar.
                targetProgress = (int) Math.floor(bonusWordsProgress.getMax() / 2.0 * (bonusWords - 3));
                setGroupsAlpha(1f, bonusGroup1, bonusGroup2);
            } else if (bonusWords == 1) {
                setGroupsAlpha(1f, bonusGroup1);
                targetProgress = 100;
                toolbarProgress = 0;
            } else if (bonusWords >= 1) {
                toolbarProgress = 0;
                // Only 2 words reaches here, giving half the round bar.
                targetProgress = (int) Math.floor(bonusWordsProgress.getMax() / 2.0 * (bonusWords - 1));
                setGroupsAlpha(1f, bonusGroup1);
            } else {
                targetProgress = 0;
                toolbarProgress = 0;
            }

            // Both animations start only when the round bar's target is above zero, and the
            // toolbar bar moves only together with it.
            if (targetProgress > 0) {
                ValueAnimator animator = ValueAnimator.ofInt(startProgress, targetProgress);
                animator.setDuration(500);
                animator.addUpdateListener(this::updateBonusProgress);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bonusWordsProgress.setProgress(targetProgress);

                        // A full round bar is reset to zero and the bonus bar slides in, so
                        // reaching a mark exactly both empties the ring and shows the rewards.
                        if (bonusWordsProgress.getProgress() >= bonusWordsProgress.getMax()) {
                            bonusWordsProgress.setProgress(0);
                            showBonusWordsBar();
                        }
                    }
                });
                animator.start();

                ValueAnimator toolbarAnimator = ValueAnimator.ofInt(bonusToolbarProgress.getProgress(), toolbarProgress);
                toolbarAnimator.setDuration(500);
                // The toolbar bar starts 300 ms after the round bar, so the two fill one after the
                // other.
                toolbarAnimator.setStartDelay(300);
                toolbarAnimator.addUpdateListener(this::updateBonusToolbarProgress);
                toolbarAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bonusToolbarProgress.setProgress(toolbarProgress);
                    }
                });
                toolbarAnimator.start();
            }
        }
    }

    private void updateBonusProgress(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        bonusWordsProgress.setProgress(value);
    }

    private void updateBonusToolbarProgress(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        bonusToolbarProgress.setProgress(value);
    }

    /**
     * Sets the alpha on every view of each given group, in order.
     */
    private void setGroupsAlpha(float alpha, List<View>... groups) {
        for (List<View> group : groups) {
            if (group.isEmpty()) {
                return;
            }

            for (View view : group) {
                view.setAlpha(alpha);
            }
        }
    }
}
