/*
 * Shows a full-screen interstitial promotion for one cross-promo app and reports whether the user
 * tapped through to the store. onCreate resolves the app id from the intent through
 * CrossPromoManager and picks banner or short-video mode, falling back to the other mode when one
 * asset is missing. It cancels when neither asset is available. A countdown Runnable on the shared
 * Handler is started by onResume and stopped by onPause, and only when it reaches zero does it set
 * canClose and animate the close icon in. Back presses and the close area finish with RESULT_OK
 * and a "user_clicked" extra only after that point, while every setup failure finishes with
 * RESULT_CANCELED and no data.
 */
package com.jalsario.crosspromo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.transition.TransitionManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.MiscUtils;
import com.jalsario.crosspromo.R;
import com.jalsario.crosspromo.model.CrossPromoApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Random;

public class InterstitialAdPromoActivity extends AppCompatActivity {

    /**
     * Intent extra key: newIntent writes it and onCreate reads it back, so only the app id passes
     * between activities.
     */
    private static final String PROMO_APP_ID = "promo_app_id_key";

    /**
     * Values of adMode, which is fixed in onCreate and read by pausePlayer and resumePlayer; those
     * touch the player only in MODE_SHORT_VIDEO.
     */
    private static final int MODE_BANNER = 0;
    private static final int MODE_SHORT_VIDEO = 1;

    // show close btn in X seconds
    private long millisToCanClose = 6000; // 6 sec

    /**
     * Parent passed to TransitionManager.beginDelayedTransition in showCloseIcon, so hiding the
     * counter and showing the close button animate as one layout change.
     */
    private ViewGroup root;

    /**
     * Wall-clock time of the previous countdown tick. resumePlayer resets it before the first
     * post, so time spent paused is never subtracted from millisToCanClose.
     */
    private long lastUpdateMillis;

    /**
     * Set by the install, interstitial and video click handlers, and reported as "user_clicked"
     * when the activity closes normally.
     */
    private boolean clicked;
    /**
     * Gate checked by onBackPressed, which also clears it, so repeated presses run the finishing
     * branch only once.
     */
    private boolean canClose;

    private int adMode;

    private StyledPlayerView playerView;
    private ImageView soundBtn;
    private SimpleExoPlayer player;
    private ImageView closeBtn;
    private TextView promoAppCounterTextView;
    private ImageView promoAppIcon;
    private TextView promoAppTitle;
    private TextView promoAppInstallBtn;
    private ImageView interstitialView;
    private View closeClickArea;

    /**
     * Created on the main thread that constructs the activity, so every countdown tick and the
     * close-icon animation it starts can touch views directly.
     */
    private final Handler handler = new Handler();
    private Runnable updateCounterRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            // Elapsed time is measured rather than assumed, e.g. a tick 130 ms after the last one
            // with 6000 ms left leaves 5870.
            long elapsedMillis = currentTimeMillis - lastUpdateMillis;
            // Stops subtracting once the budget is used up. Below that check, zero or any negative
            // value means the countdown has finished.
            if (millisToCanClose > 0) {
                millisToCanClose -= elapsedMillis;
            }
            lastUpdateMillis = System.currentTimeMillis();
            // A null counter view also ends the countdown at once: the ad becomes closable on the
            // first tick, and showCloseIcon does nothing because it needs that view.
            if (millisToCanClose <= 0 || promoAppCounterTextView == null) {
                if (promoAppCounterTextView != null) {
                    promoAppCounterTextView.setText(String.valueOf(0));
                }
                // canClose is set only here, so back and close do nothing until the countdown has
                // reached zero.
                showCloseIcon();
                // Drops any copy of this Runnable still queued, so no tick runs after the close
                // icon has been shown.
                handler.removeCallbacks(this);
                canClose = true;
                return;
            }
            // Whole seconds left, rounded down by integer division: 5999 ms shows 5, and 999 ms
            // already shows 0 while closing is still blocked.
            promoAppCounterTextView.setText(String.valueOf(millisToCanClose / DateUtils.SECOND_IN_MILLIS));
            // Reschedules itself about ten times a second; accuracy comes from the measured
            // elapsed time, not from the 100 ms delay.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Carries only the id; onCreate looks the app up again and cancels if CrossPromoManager no
     * longer knows it.
     */
    public static Intent newIntent(Activity activity, CrossPromoApp promoApp) {
        Intent intent = new Intent(activity, InterstitialAdPromoActivity.class);
        intent.putExtra(PROMO_APP_ID, promoApp.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interstitial_ad);

        // Each early exit below returns before bindViews, leaving every view field null, which the
        // null checks in onDestroy cover.
        String id = getIntent().getStringExtra(PROMO_APP_ID);
        if (id == null) {
            cancelActivity();
            return;
        }
        CrossPromoApp promoApp = CrossPromoManager.get().getPromoAppById(id);
        if (promoApp == null) {
            cancelActivity();
            return;
        }

        // 0 is banner and 1 is video
        adMode = new Random(System.currentTimeMillis()).nextInt(100) >= 70 ? MODE_SHORT_VIDEO : MODE_BANNER;

        String adModePath;
        // The random draw above picks video for 70 through 99 (30 of 100 values) and banner for 0
        // through 69, about 70% banner. When the chosen asset path is null the other mode is
        // tried, so one available asset is enough.
        if (adMode == MODE_BANNER) {
            adModePath = promoApp.getIntImage();
            if (adModePath == null) {
                adMode = MODE_SHORT_VIDEO;
                adModePath = promoApp.getVideoShort();
            }
        } else {
            adModePath = promoApp.getVideoShort();
            if (adModePath == null) {
                adMode = MODE_BANNER;
                adModePath = promoApp.getIntImage();
            }
        }

        // Reached only when getIntImage and getVideoShort both returned null.
        if (adModePath == null) {
            cancelActivity();
            return;
        }

        // Views are bound only once the mode is settled, so the setup methods below can use them.
        bindViews();

        if (adMode == MODE_BANNER) {
            setupInterstitialAd(promoApp);
        } else {
            setupShortVideoAd(promoApp);
        }

        // Icon, title and install button are filled in both modes, each skipped if the layout
        // lacks that view.
        if (promoAppIcon != null) {
            Picasso.get()
                    .load(MiscUtils.getAppIconUrl(this, promoApp))
                    .into(promoAppIcon);
        }

        if (promoAppTitle != null) {
            promoAppTitle.setText(promoApp.getName());
        }

        if (promoAppInstallBtn != null) {
            promoAppInstallBtn.setOnClickListener(view -> onInstallClick(promoApp, view));
        }

        // Close taps go through onBackPressed, so they obey the same canClose gate as the back
        // key.
        if (closeClickArea != null) {
            closeClickArea.setOnClickListener(view -> onCloseClick(view));
        }
    }

    private void bindViews() {
        root = this.findViewById(R.id.rewardedRoot);
        playerView = this.findViewById(R.id.videoView);
        soundBtn = this.findViewById(R.id.soundBtn);
        closeBtn = this.findViewById(R.id.closeBtn);
        promoAppCounterTextView = this.findViewById(R.id.counterTextView);
        promoAppIcon = this.findViewById(R.id.promoAppIcon);
        promoAppTitle = this.findViewById(R.id.promoAppTitle);
        promoAppInstallBtn = this.findViewById(R.id.promoAppInstallBtn);
        interstitialView = this.findViewById(R.id.interstitialView);
        closeClickArea = this.findViewById(R.id.closeClickArea);
    }

    /**
     * Sets RESULT_CANCELED with no data Intent, so the caller cannot tell which check failed.
     */
    private void cancelActivity() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The install, interstitial and video handlers all mark clicked before opening the store, so
     * the result reports the tap even if the user returns and closes later.
     */
    private void onInstallClick(CrossPromoApp promoApp, View view) {
        clicked = true;
        MiscUtils.goToPlayStore(this, promoApp);
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    private void onInterstitialClick(CrossPromoApp promoApp, View view) {
        clicked = true;
        MiscUtils.goToPlayStore(this, promoApp);
    }

    /**
     * Selected means sound on: setupShortVideoAd initialises it as getVolume() != 0.
     */
    private void onSoundClick(View view) {
        if (player != null && soundBtn != null) {
            // When the button is selected, sound is muted to 0. Otherwise getDeviceVolume() is
            // applied again. The selected state is flipped after that.
            player.setVolume(soundBtn.isSelected() ? 0 : player.getDeviceVolume());
            soundBtn.setSelected(!soundBtn.isSelected());
        }
    }

    private void onVideoClick(CrossPromoApp promoApp, View view) {
        clicked = true;
        MiscUtils.goToPlayStore(this, promoApp);
    }

    /**
     * Pausing also stops the countdown, so the close delay counts only time spent in the
     * foreground.
     */
    @Override
    protected void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumePlayer();
        super.onResume();
    }

    /**
     * No call to super, so a back press while canClose is false is simply ignored.
     */
    @Override
    public void onBackPressed() {
        if (canClose) {
            canClose = false;
            Intent data = new Intent();
            data.putExtra("user_clicked", clicked);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Releases the player before detaching it from the view, clears listeners that capture
     * promoApp, and nulls fields so pending animator callbacks find null and skip.
     */
    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView.setOnClickListener(null);
            playerView = null;
        }
        if (soundBtn != null) {
            soundBtn.setOnClickListener(null);
            soundBtn = null;
        }
        if (closeBtn != null) {
            closeBtn.setOnClickListener(null);
            closeBtn = null;
        }
        if (promoAppInstallBtn != null) {
            promoAppInstallBtn.setOnClickListener(null);
            promoAppInstallBtn = null;
        }
        if (closeClickArea != null) {
            closeClickArea.setOnClickListener(null);
            closeClickArea = null;
        }
        if (interstitialView != null) {
            interstitialView.setOnClickListener(null);
            interstitialView = null;
        }
        root = null;
        promoAppTitle = null;
        promoAppCounterTextView = null;
        promoAppIcon = null;
        // Queued ticks are removed before the Runnable field is dropped.
        handler.removeCallbacks(updateCounterRunnable);
        updateCounterRunnable = null;
        super.onDestroy();
    }

    private void pausePlayer() {
        // Only a playing video is paused; the countdown is stopped in both modes.
        if (adMode == MODE_SHORT_VIDEO && player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(updateCounterRunnable);
    }

    private void resumePlayer() {
        if (adMode == MODE_SHORT_VIDEO && player != null) {
            if (!player.isPlaying()) {
                player.play();
            }
            // playback has ended
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(player.getCurrentPosition());
            }
        }
        // Restarting the clock here means a pause of any length costs nothing; post with no delay
        // makes the first tick run right away.
        lastUpdateMillis = System.currentTimeMillis();
        handler.post(updateCounterRunnable);
    }

    /**
     * Banner mode: loads the interstitial image with Picasso and turns the whole image into a
     * store link. Nothing is shown if the layout lacks interstitialView.
     */
    private void setupInterstitialAd(CrossPromoApp promoApp) {
        if (interstitialView != null) {
            interstitialView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(MiscUtils.getInterstitialUrl(this, promoApp))
                    .into(interstitialView);
            interstitialView.setOnClickListener(view -> onInterstitialClick(promoApp, view));
        }
    }

    private void setupShortVideoAd(CrossPromoApp promoApp) {
        // The short video must already exist in MiscUtils.getTmpDir under the name getVideoShort
        // returns; nothing is fetched here, and a missing file cancels.
        File videoFile = new File(MiscUtils.getTmpDir(this), promoApp.getVideoShort());
        if (!videoFile.exists()) {
            cancelActivity();
            return;
        }
        // prepare player
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVolume(player.getDeviceVolume());
        // Starts muted when isDeviceMuted() reports true. The sound button state below is taken
        // from the resulting getVolume().
        if (player.isDeviceMuted()) {
            player.setVolume(0f);
        }
        // Checked after the player is built; on this cancel path onDestroy releases it.
        if (playerView == null) {
            cancelActivity();
            return;
        }
        if (soundBtn != null) {
            soundBtn.setVisibility(View.VISIBLE);
            // Selected equals sound on, so on a muted device the button starts unselected and the
            // first tap restores getDeviceVolume.
            soundBtn.setSelected(player.getVolume() != 0);
            soundBtn.setOnClickListener(view -> onSoundClick(view));
        }
        // Taps on the video count as clicks and open the store, the same as the install button.
        playerView.setOnClickListener(view -> onVideoClick(promoApp, view));
        playerView.setVisibility(View.VISIBLE);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(videoFile.getPath())));
        // prepare for video playing
        player.prepare();
        player.play();
    }

    private void showCloseIcon() {
        if (promoAppCounterTextView != null && closeBtn != null) {
            // Scales the close button from its current scaleX to 1 over 500 ms; the
            // OvershootInterpolator briefly passes 1 before settling.
            ValueAnimator iconSizeAnimator = ValueAnimator.ofFloat(closeBtn.getScaleX(), 1f);
            iconSizeAnimator.setInterpolator(new OvershootInterpolator());
            iconSizeAnimator.setDuration(500);
            iconSizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Skipped once onDestroy has nulled these fields; otherwise the counter is
                    // swapped for the close button inside one delayed transition.
                    if (promoAppCounterTextView != null && root != null) {
                        TransitionManager.beginDelayedTransition(root);
                        promoAppCounterTextView.setVisibility(View.GONE);
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            iconSizeAnimator.addUpdateListener(animation -> updateCloseIconScale(animation));
            iconSizeAnimator.start();
        }
    }

    /**
     * Applies the same animated value to X and Y so the icon scales evenly; the null check covers
     * frames arriving after onDestroy.
     */
    private void updateCloseIconScale(ValueAnimator animation) {
        if (closeBtn != null) {
            closeBtn.setScaleX((float) animation.getAnimatedValue());
            closeBtn.setScaleY((float) animation.getAnimatedValue());
        }
    }
}
