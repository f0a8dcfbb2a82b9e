/*
 * Shows a five-star rating prompt, and a remote setting picks how it behaves: tap a star, or drag
 * a finger across the stars while an animated hand shows the motion. Tapping, dragging and the
 * close button all end in giveRating, which reports only the first rating. Runnables posted on the
 * background view supply the delays: the close button's scale-in, the start of the hand hint and
 * the confirmation after a choice.
 */
package com.jalsario.words.journey.dialog;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.animator.view.builder.ViewAnimator;
import com.animator.view.builder.ViewAnimatorBuilder;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.RemoteConfigManager;
import com.jalsario.words.journey.common.SoundManager;

import java.util.List;

public class DialogRateUs extends BaseDialog {

    @BindView(R.id.background)
    ImageView background;
    @BindViews({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    List<ImageView> stars;
    @BindView(R.id.hand)
    View hand;
    @BindView(R.id.rateUsRoot)
    ViewGroup root;
    @BindView(R.id.touchView)
    View touchView;
    private final RateUsListener listener;
    private ViewAnimator handAnimator;
    /**
     * The rating now highlighted, taken from a star's tag as 1 to 5. It stays 0 until a star is
     * hit, so a drag released outside every star confirms 0.
     */
    private int selectedRating;
    /**
     * Set by the first giveRating call; every later call returns early, so repeated confirmations
     * are reported once.
     */
    private boolean ratingGiven;
    /**
     * Kept as one Runnable instance because removeCallbacks only removes the same object that was
     * posted; a fresh method reference would not match it.
     */
    private final Runnable handStarter = this::animateHand;
    /**
     * Reused for every touch event so that no Rect is allocated per move.
     */
    private Rect hitRect = new Rect();

    @SuppressLint("ClickableViewAccessibility")
    public DialogRateUs(Context context, RateUsListener listener) {
        super(context);
        // Back presses and outside taps don't close the dialog, so it closes through the rating or
        // close-button paths below.
        setCancelable(false);
        this.listener = listener;

        // each star's tag holds its 1-based rating
        for (int i = 0; i < stars.size(); i++) {
            ImageView view = stars.get(i);
            view.setTag(i + 1);
        }

        // The tags must be set before any tap, because onStarTapped and the touch handler cast
        // them back to int. Example: tapping the third star sets selectedRating to 3 and selects
        // stars 1 to 3.
        for (ImageView view : stars) {
            view.setOnClickListener(rateView -> onStarTapped(view, rateView));
        }

        // 0: the close button fades in; 2: stars are rated by dragging over them with a hand hint
        int rateUsType = RemoteConfigManager.getInstance().getRateUsType();
        // Any other value, such as 1, takes neither branch: the stars stay tappable and nothing is
        // posted.
        if (rateUsType == 0) {
            background.postDelayed(this::showCloseButton, 3000);
        } else if (rateUsType == 2) {
            background.postDelayed(handStarter, 2000);
            // The stars are disabled so that their click listeners don't fire; touchView does the
            // selection instead.
            for (ImageView star : stars) {
                star.setEnabled(false);
            }

            touchView.setVisibility(View.VISIBLE);
            touchView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            for (ImageView rateView : stars) {
                                // getHitRect gives the star's bounds in its parent's coordinates,
                                // while event.getX and getY are relative to touchView. Example: a
                                // point inside star 4 sets the rating to 4 and selects stars 1 to
                                // 4. Outside every star, the previous rating is kept.
                                rateView.getHitRect(hitRect);
                                if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                                    selectedRating = (int) rateView.getTag();
                                    for (ImageView star : stars) {
                                        star.setSelected((int) star.getTag() <= selectedRating);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Lifting the finger schedules the rating; repeated up or cancel
                            // events each schedule another call, which giveRating ignores.
                            background.postDelayed(this::giveRatingAndDismiss, 500);
                    }
                    // Returning true claims the gesture, so MOVE and UP events keep arriving after
                    // DOWN.
                    return true;
                }

                private void giveRatingAndDismiss() {
                    giveRating(selectedRating);
                    dismiss();
                }
            });
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.RateScreenShown);
    }

    /**
     * Logs the first rating given and ignores later ones. Only 4 or 5 count as rated; 0 to 3 go to
     * onSkipped. It then also schedules a dismiss after 200 ms.
     */
    private void giveRating(int rating) {
        if (ratingGiven) {
            return;
        }
        ratingGiven = true;
        Analytics.logEvent(
                    Analytics.AnalyticsEvent.RatingGiven,
                    Pair.create("stars_string", String.valueOf(rating)));
        if (listener != null) {
            if (rating > 3) {
                listener.onRated(rating);
            } else {
                listener.onSkipped();
            }
        }
        background.postDelayed(this::dismiss, 200);
    }

    /**
     * A tap fills the stars and confirms the rating after 500 ms; a second tap within that time
     * schedules a second confirmation, which giveRating ignores.
     */
    private void onStarTapped(ImageView view, View rateView) {
        SoundManager.playSound(SoundManager.Sound.TAP);
        selectedRating = (int) view.getTag();
        for (ImageView star : stars) {
            star.setSelected((int) star.getTag() <= selectedRating);
        }
        background.postDelayed(this::confirmRating, 500);
    }

    private void showCloseButton() {
        // Grows the close button from zero to full scale over 500 ms. It is found by id because it
        // has no bound field.
        ViewAnimatorBuilder builder = ViewAnimator.animate(findViewById(R.id.rateCloseBtn));
        builder.duration(500L);
        builder.scale(0.0F, 1.0F);
        builder.start();
    }

    @OnClick(R.id.rateCloseBtn)
    void onCloseClick() {
        // Closing reports rating 0, which is logged and, being below 4, goes to onSkipped.
        giveRating(0);
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the pending handStarter keeps the hand from starting after detach. The endless
        // animator is cancelled and then dropped.
        background.removeCallbacks(handStarter);
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        handAnimator = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_us;
    }

    @Override
    public void setupViews() {

    }

    private void animateHand() {
        // Decoding only the bounds reads the hand image's width without allocating its bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.hand, options);
        int handWidth = options.outWidth;

        Path path = new Path();
        // Points are taken at each star after the first, in list order, at the star's centre
        // shifted left by half the hand width. Example: a star at x 100 with width 80 and a
        // 40-pixel hand gives 100 + 40 - 20 = 120.
        for (ImageView star : stars) {
            if (stars.indexOf(star) == 0) {
                continue;
            }
            if (path.isEmpty()) {
                path.moveTo(star.getX() + star.getWidth() / 2f - handWidth / 2f, star.getY() + star.getHeight() / 2f);
            } else {
                path.lineTo(star.getX() + star.getWidth() / 2f - handWidth / 2f, star.getY() + star.getHeight() / 2f);
            }
        }

        ViewAnimatorBuilder builder = ViewAnimator.animate(hand);
        builder.interpolator(new AccelerateDecelerateInterpolator());
        builder.duration(2000L);
        // Each 2000 ms loop restarts from the start of the path and repeats until it is cancelled
        // on detach.
        builder.repeatCount(ValueAnimator.INFINITE);
        builder.repeatMode(ValueAnimator.RESTART);
        // Within each loop the hand fades in, stays opaque through the middle and fades out at the
        // end.
        builder.alpha(0.0F, 1.0F, 1.0F, 1.0F, 0.0F);
        builder.path(path);
        builder.onStart(this::showHand);
        builder.onStop(this::hideHand);
        handAnimator = builder.start();

    }

    private void confirmRating() {
        giveRating(selectedRating);
        dismiss();
    }

    private void showHand() {
        hand.setVisibility(View.VISIBLE);
    }

    private void hideHand() {
        hand.setVisibility(View.GONE);
    }

    public interface RateUsListener {
        void onSkipped();

        void onRated(int ratings);
    }
}
