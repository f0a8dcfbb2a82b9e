/*
 * Runs the victory dialog shown after a level is won. It animates the player's experience bar,
 * moves a ten-step counter of levels that paid gems, and stages fade animations inside
 * offersContainer. When the level paid gems and the counter reaches a multiple of ten, the gems
 * banner fades in and out and a prize wheel replaces it; spinning the wheel credits a gem or hint
 * prize, then shows the combined total with a play button and a button that doubles the reward
 * through a rewarded video. Otherwise only the banner (if any gems were won) and the play button
 * appear. Each step is started from an animation stop callback or a posted runnable, so it begins
 * only when the previous animation ends.
 */
package com.jalsario.words.journey.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.animator.view.builder.AnimationCallback;
import com.animator.view.builder.ViewAnimator;
import com.animator.view.builder.ViewAnimatorBuilder;

import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BillingActivity;
import com.jalsario.words.journey.common.RemoteConfigManager;
import com.jalsario.words.journey.common.SoundManager;
import com.jalsario.words.journey.common.WordTripStorage;
import com.jalsario.words.journey.model.CasinoGift;
import com.jalsario.words.journey.model.GameResult;
import com.jalsario.words.journey.model.UserLevel;
import com.jalsario.words.journey.view.SeekBarWithText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The bound view fields are package-private so DialogWin_ViewBinding can assign and clear them.
 */
public class DialogWin extends RewardedVideoDialog {

    @BindView(R.id.winLevelText)
    TextView levelText;
    @BindView(R.id.winPlayBtn)
    View play;
    @BindView(R.id.winX2Btn)
    View x2Btn;
    @BindView(R.id.buttonsRoot)
    ViewGroup btnsRoot;
    @BindView(R.id.winLoadingRoot)
    ViewGroup loading;
    @BindView(R.id.offersContainer)
    FrameLayout offersContainer;

    @BindView(R.id.regularGiftRoot)
    ViewGroup regularRoot;
    @BindView(R.id.regularCounter)
    TextView regularCounter;
    @BindView(R.id.rewardProgress)
    ProgressBar regularProgress;

    @BindView(R.id.userProgressBar)
    SeekBarWithText userProgressBar;

    /**
     * The progress math treats points as the total after this win and subtracts
     * gameResult.getGems() to get the total before it.
     */
    private UserLevel userLevel;
    private int points;

    private View.OnClickListener nextClickListener;
    private View.OnClickListener backClickListener;
    private GameResult gameResult;

    private ImageView sectorsImage;
    /**
     * Holds whichever wheel animation is running, first the endless spin and then the slowing one,
     * so stopWheelSpin can cancel the endless one.
     */
    private ViewAnimator spinAnimator;
    /**
     * Stays null until the wheel stops; showResultButtons, awardDoubledGems and onRewarded read
     * it, and x2Btn is made visible only from showResultButtons, after onWheelStopped has set it.
     */
    private CasinoGift selectedGift;
    private View startButton;

    /**
     * One entry per wheel sector, in the order that onWheelStopped maps angle ranges to indexes.
     */
    private List<CasinoGift> giftList;

    @SuppressLint("ClickableViewAccessibility")
    public DialogWin(BillingActivity activity, int gameId, int levelNumber, GameResult gameResult, View.OnClickListener nextClickListener, View.OnClickListener backClickListener) {
        super(activity);
        this.userLevel = GameManager.getInstance().getCurrentUserLevel();
        this.points = GameManager.getInstance().getUser().getPoints();
        this.gameResult = gameResult;
        this.nextClickListener = nextClickListener;
        this.backClickListener = backClickListener;
        // Outside touches and the back key cannot cancel the dialog; back goes through
        // onBackPressed instead.
        setCancelable(false);

        // Returning true consumes every touch, so the bar only displays progress and cannot be
        // dragged.
        userProgressBar.setOnTouchListener((v, event) -> true);
        if (userLevel != null) {
            userProgressBar.setText(String.valueOf(userLevel.getLevelNumber()));
        }

        // Reads userLevel, points and gameResult, so it must come after they are assigned above.
        animateLevelProgress(activity, gameId);

        // Posting defers the sound until the view's message queue runs, after the constructor has
        // returned.
        levelText.post(() -> SoundManager.playSound(SoundManager.Sound.VICTORY));
        levelText.setText(String.format(getContext().getString(R.string.win_level_pattern), levelNumber));

        // Stored count of levels won with gems, kept across dialogs; it drives both the wheel and
        // the n/10 row.
        int gemsLevelCount = WordTripStorage.getPassedLevelsCounter();

        // Example: a stored 19 with gems becomes 20, and 20 % 10 == 0 takes the wheel path; a
        // stored 13 becomes 14 and only the banner shows. A level with no gems leaves the count
        // unchanged and shows no banner.
        if (this.gameResult.getGems() > 0) {
            gemsLevelCount++;
            if (gemsLevelCount % 10 == 0) {
                showGemsRewardAndHide();
            } else {
                showGemsBanner(gameResult.getGems(), 0, this::schedulePlayButton);
            }
            WordTripStorage.setPassedLevelsCounter(gemsLevelCount);
            // Passing true makes the row start one step behind the new count and animate forward
            // to it.
            updateRegularProgress(gemsLevelCount, true);
        } else {
            schedulePlayButton();
            updateRegularProgress(gemsLevelCount, false);
        }
    }

    /**
     * Used as the onStart hook so the container becomes visible the moment its fade-in begins.
     */
    private void showOffers() {
        offersContainer.setVisibility(View.VISIBLE);
    }

    private void animateOffersIn() {
        ViewAnimatorBuilder offersAnim = ViewAnimator.animate(offersContainer);
        offersAnim.interpolator(new AccelerateInterpolator());
        offersAnim.duration(400);
        offersAnim.onStart(this::showOffers);
        offersAnim.alpha(0, 1);
        offersAnim.start();
    }

    /**
     * Runs once the gems banner has faded in: it holds the banner for a second, fades it out, and
     * only then swaps in the wheel.
     */
    private void hideGemsThenShowWheel() {
        ViewAnimatorBuilder hideGems = ViewAnimator.animate(offersContainer);
        hideGems.interpolator(new AccelerateInterpolator());
        hideGems.startDelay(1000);
        hideGems.duration(400);
        hideGems.alpha(1, 0);
        hideGems.onStop(this::showCasinoWheel);
        hideGems.start();
    }

    /**
     * Replaces the banner with the wheel layout and fills giftList with eight prizes; the remote
     * config value picks both the prize set and the matching sector image. The fade-in is posted
     * so it runs after the new child has been added.
     */
    private void showCasinoWheel() {
        offersContainer.removeAllViews();
        View inflated = LayoutInflater.from(getContext()).inflate(R.layout.win_casino_gift, offersContainer, false);

        startButton = inflated.findViewById(R.id.winCasinoStartBtn);
        sectorsImage = inflated.findViewById(R.id.casinoSectors);
        giftList = new ArrayList<>();
        if (RemoteConfigManager.getInstance().getGemsBalanceFix() == 1) {
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 2));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 5));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 7));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 1));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 10));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 2));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 15));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 2));
            sectorsImage.setImageResource(R.drawable.spin_sectors_gems_2);
        } else {
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 3));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 5));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 10));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 1));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 20));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 2));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.GEMS, 30));
            giftList.add(new CasinoGift(CasinoGift.CasinoGiftType.HINTS, 3));
            sectorsImage.setImageResource(R.drawable.spin_sectors_gems);
        }

        // The start button is wired only if the inflated layout contains it.
        if (startButton != null) {
            startButton.setOnClickListener(this::onGiftClicked);
        }

        offersContainer.addView(inflated);
        offersContainer.post(this::animateOffersIn);
    }

    /**
     * Starts the spin, then disables and fades out the button so it cannot start a second spin.
     */
    private void onGiftClicked(View giftView) {
        startWheelSpin();
        giftView.setEnabled(false);
        ViewAnimatorBuilder pushUp = ViewAnimator.animate(giftView);
        pushUp.duration(300);
        pushUp.alpha(1, 0);
        pushUp.start();
    }

    /**
     * Endless linear spin at one turn per 500 ms, restarting from 0 each turn; after 2000 ms
     * stopWheelSpin replaces it with a slowing spin.
     */
    private void startWheelSpin() {
        if (sectorsImage == null) {
            return;
        }
        ViewAnimatorBuilder spinUp = ViewAnimator.animate(sectorsImage);
        spinUp.duration(500);
        spinUp.interpolator(new LinearInterpolator());
        spinUp.repeatMode(ValueAnimator.RESTART);
        spinUp.repeatCount(ValueAnimator.INFINITE);
        spinUp.rotation(0, 360);
        spinAnimator = spinUp.start();
        sectorsImage.postDelayed(this::stopWheelSpin, 2000);
    }

    /**
     * Cancels the endless spin and, from the current angle, turns a further 360 to 719 degrees
     * over 2 s with deceleration; nextInt(360) gives 0..359, so the final angle is random. When it
     * ends, onWheelStopped reads the final rotation.
     */
    private void stopWheelSpin() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            ViewAnimatorBuilder reduceSpeed = ViewAnimator.animate(sectorsImage);
            reduceSpeed.duration(2000);
            reduceSpeed.interpolator(new DecelerateInterpolator());
            reduceSpeed.rotation(sectorsImage.getRotation(), sectorsImage.getRotation() + new Random().nextInt(360) + 360f);
            reduceSpeed.onStop(this::onWheelStopped);
            spinAnimator = reduceSpeed.start();
        }
    }

    /**
     * Maps the final angle to a sector and credits that prize. Example with eight gifts:
     * sectorSize is 45; a rotation of 1000 degrees gives angle 280 and position 280 / 45 = 6, the
     * seventh gift. Angles below 45 give 0, the same result the division would give.
     */
    private void onWheelStopped() {
        int sectorSize = 360 / giftList.size();
        int angle = (int) (sectorsImage.getRotation() % 360);
        int position = angle < sectorSize ? 0 : angle / sectorSize;

        selectedGift = giftList.get(position);
        switch (selectedGift.getType()) {
            case GEMS:
                GameManager.getInstance().addGems(selectedGift.getItemsCount());
                break;
            case HINTS:
                GameManager.getInstance().addHints(selectedGift.getItemsCount());
                break;
        }
        // The onStart hook keeps the container visible while it fades; onStop replaces its content
        // with the total banner.
        ViewAnimatorBuilder hideGems = ViewAnimator.animate(offersContainer);
        hideGems.interpolator(new AccelerateInterpolator());
        hideGems.duration(400);
        hideGems.onStart(this::showOffersAfterSpin);
        hideGems.onStop(this::showResultButtons);
        hideGems.alpha(1, 0);
        hideGems.start();
    }

    /**
     * Draws the n/10 row at once, then after 500 ms RegularProgressRunner animates it to the
     * stored count. With a max of 1000, each counted level is worth 100 units. Example: count 14
     * with delay gives toShow 13, so "3/10" and 300 are drawn, then the bar moves to 400. Without
     * delay, both ends of the animation are the same value.
     */
    private void updateRegularProgress(int gemsLevelCount, boolean delay) {
        regularProgress.setMax(1000);
        int toShow = gemsLevelCount - (delay ? 1 : 0);
        regularCounter.setText(String.format(Locale.getDefault(), "%d/%d", toShow % 10, 10));
        regularProgress.setProgress(toShow % 10 * 100);
        regularProgress.postDelayed(new RegularProgressRunner(this, toShow, gemsLevelCount), 500);
    }

    /**
     * Animates the experience bar from its value before this win to its value after, as a percent
     * of the level's point range. If the pre-win total is below the current level's start, the
     * player has levelled up: the previous level fills to 100, the level-up sound plays, and the
     * bar refills from 0 within the new level.
     */
    private void animateLevelProgress(Activity activity, int gameId) {
        if (userLevel == null) {
            return;
        }
        // Example: current level 200..300, points 205, gems 10: 195 < 200, so the level found for
        // 195 is filled first.
        if (userLevel.getStart() > 0 && points - gameResult.getGems() < userLevel.getStart()) {
            // level update
            userProgressBar.setText(String.valueOf(userLevel.getLevelNumber() - 1));
            UserLevel levelToUpdate = GameManager.getInstance().getUserLevel(points - gameResult.getGems());
            if (levelToUpdate == null) {
                return;
            }

            // Example: previous level 100..200 gives coefficient 1 and old progress 95; the bar
            // animates 95 to 100, then the new level goes from 0 to (205 - 200) * 100 / 100 = 5.
            float coefficient = 100f / (levelToUpdate.getEnd() - levelToUpdate.getStart());
            int oldProgress = (int) ((points - gameResult.getGems() - levelToUpdate.getStart()) * coefficient);
            userProgressBar.setProgress(oldProgress);

            ValueAnimator oldPointsAnim = ValueAnimator.ofInt(oldProgress, 100).setDuration(1000);
            oldPointsAnim.addUpdateListener(this::onLevelBarUpdate);
            oldPointsAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    SoundManager.playSound(SoundManager.Sound.LEVEL_UP);
                    userProgressBar.setText(String.valueOf(userLevel.getLevelNumber()));
                    userProgressBar.setProgress(0);

                    // The target is the percent of the new level already reached by the post-win
                    // total.
                    ValueAnimator anim = ValueAnimator.ofInt(0, (int) (100f / (userLevel.getEnd() - userLevel.getStart()) * (DialogWin.this.points - userLevel.getStart()))).setDuration(500);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.addUpdateListener(DialogWin.this::setLevelProgress);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
                    anim.start();
                }
            });
            oldPointsAnim.setStartDelay(500);
            // Started from a post, so it begins after the constructor returns; the 500 ms start
            // delay applies from that point.
            userProgressBar.post(oldPointsAnim::start);

        } else {
            // no level update, simple reward
            userProgressBar.setText(String.valueOf(userLevel.getLevelNumber()));
            // Example: level 100..200, points 150, gems 10: coefficient 1, so the bar animates
            // from 40 to 50.
            float coefficient = 100f / (userLevel.getEnd() - userLevel.getStart());
            int oldProgress = (int) ((points - gameResult.getGems() - userLevel.getStart()) * coefficient);
            int newProgress = (int) ((points - userLevel.getStart()) * coefficient);
            userProgressBar.setProgress(oldProgress);

            ValueAnimator anim = ValueAnimator.ofInt(oldProgress, newProgress).setDuration(500);
            anim.setStartDelay(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(DialogWin.this::onRewardBarUpdate);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            userProgressBar.post(anim::start);
        }
    }

    /**
     * Copies the animator's current int onto the bar; onLevelBarUpdate and onRewardBarUpdate below
     * do the same for the other two bar animations.
     */
    private void setLevelProgress(ValueAnimator animation) {
        userProgressBar.setProgress((int) animation.getAnimatedValue());
    }

    private void onLevelBarUpdate(ValueAnimator animation) {
        userProgressBar.setProgress((int) animation.getAnimatedValue());
    }

    private void onRewardBarUpdate(ValueAnimator animation) {
        userProgressBar.setProgress((int) animation.getAnimatedValue());
    }

    /**
     * Path for every tenth gem level: show the banner, hide the counter row and the buttons, then
     * hand over to the wheel once the banner has faded in.
     */
    private void showGemsRewardAndHide() {
        showGemsBanner(gameResult.getGems(), 0, this::hideGemsThenShowWheel);
        regularRoot.setVisibility(View.GONE);
        btnsRoot.setVisibility(View.GONE);
    }

    /**
     * Replaces the container's content with a "+n" banner and fades it in; the callback runs when
     * the fade-in stops, and awardDoubledGems passes null.
     */
    private void showGemsBanner(int newGemsCount, int afterAnimationDelay, AnimationCallback callback) {
        offersContainer.removeAllViews();
        View inflated = LayoutInflater.from(getContext()).inflate(R.layout.win_gems, offersContainer, false);

        TextView gems = inflated.findViewById(R.id.winGems);
        gems.setText(String.format(Locale.getDefault(), "+%d", newGemsCount));

        offersContainer.addView(inflated);
        offersContainer.post(() -> animateOffersInThen(callback));
    }

    private void animateOffersInThen(AnimationCallback afterAnim) {
        ViewAnimatorBuilder offersAnim = ViewAnimator.animate(offersContainer);
        offersAnim.interpolator(new AccelerateInterpolator());
        offersAnim.duration(400);
        offersAnim.onStart(this::showOffersAfterGems);
        offersAnim.onStop(afterAnim);
        offersAnim.alpha(0, 1);
        offersAnim.start();
    }

    private void showOffersAfterHide() {
        offersContainer.setVisibility(View.VISIBLE);
    }

    private void showOffersAfterGems() {
        offersContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows twice the sum of level gems and wheel gems, where a hint prize adds nothing. Example:
     * 5 level gems and a 10-gem sector show "+30".
     */
    private void awardDoubledGems() {
        int totalWon = gameResult.getGems() + (selectedGift.getType() == CasinoGift.CasinoGiftType.GEMS ? selectedGift.getItemsCount() : 0);
        showGemsBanner(totalWon * 2, 0, null);
    }

    private void showOffersAfterSpin() {
        offersContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the level gems plus the wheel prize when that prize is gems. The play button is
     * scheduled only after the banner has faded in, while the x2 button is scheduled at once, each
     * 500 ms later.
     */
    private void showResultButtons() {
        btnsRoot.setVisibility(View.VISIBLE);
        int totalWon = gameResult.getGems() + (selectedGift.getType() == CasinoGift.CasinoGiftType.GEMS ? selectedGift.getItemsCount() : 0);
        showGemsBanner(totalWon, 0, this::schedulePlayButton);
        scheduleX2Button();
    }

    private void schedulePlayButton() {
        play.postDelayed(this::animatePlayButton, 500);
    }

    /**
     * The pulse is chained with thenAnimate so it runs after the fade-in; visibility is switched
     * on when the fade starts.
     */
    private void animatePlayButton() {
        ViewAnimatorBuilder show = ViewAnimator.animate(play);
        show.duration(500);
        show.onStart(this::showPlayButton);
        show.alpha(0, 1);
        ViewAnimatorBuilder punch = show.thenAnimate(play);
        punch.duration(300);
        punch.pulse();
        punch.start();
    }

    private void showPlayButton() {
        play.setVisibility(View.VISIBLE);
    }

    private void scheduleX2Button() {
        x2Btn.postDelayed(this::animateX2Button, 500);
    }

    private void animateX2Button() {
        ViewAnimatorBuilder show = ViewAnimator.animate(x2Btn);
        show.duration(500);
        show.onStart(this::showX2Button);
        show.alpha(0, 1);
        ViewAnimatorBuilder punch = show.thenAnimate(x2Btn);
        punch.duration(300);
        punch.pulse();
        punch.start();
    }

    private void showX2Button() {
        x2Btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_win;
    }

    @Override
    public void setupViews() {

    }

    /**
     * Returns the loading overlay as the view the rewarded-video base class asks for.
     */
    @Override
    View getAdView() {
        return loading;
    }

    /**
     * Runs the next-level listener only once; clearing it makes later taps do nothing.
     */
    @OnClick(R.id.winPlayBtn)
    void onNextLevelClick() {
        if (nextClickListener != null) {
            SoundManager.playSound(SoundManager.Sound.TAP);
            nextClickListener.onClick(null);
            nextClickListener = null;
        }
    }

    @OnClick(R.id.winX2Btn)
    void onX2Click() {
        showRewardedVideo();
    }

    /**
     * Having a click listener makes the overlay take taps itself, so they do not reach the buttons
     * beneath it.
     */
    @OnClick(R.id.winLoadingRoot)
    void onLoadingClick() {
        // catch event
    }

    /**
     * Hides the x2 button so the reward cannot be claimed twice, credits the level gems plus any
     * wheel gems once more, then fades the banner out so awardDoubledGems can show the doubled
     * figure.
     */
    @Override
    void onRewarded() {
        x2Btn.setVisibility(View.GONE);
        GameManager.getInstance().addGems(gameResult.getGems() +
                (selectedGift.getType() == CasinoGift.CasinoGiftType.GEMS ? selectedGift.getItemsCount() : 0));
        ViewAnimatorBuilder hideGems = ViewAnimator.animate(offersContainer);
        hideGems.interpolator(new AccelerateInterpolator());
        hideGems.duration(400);
        hideGems.onStart(this::showOffersAfterHide);
        hideGems.onStop(this::awardDoubledGems);
        hideGems.alpha(1, 0);
        hideGems.start();
    }

    /**
     * Runs the back listener only once; super is not called, so closing the dialog is left to that
     * listener.
     */
    @Override
    public void onBackPressed() {
        if (backClickListener != null) {
            backClickListener.onClick(null);
            backClickListener = null;
        }
    }

}
