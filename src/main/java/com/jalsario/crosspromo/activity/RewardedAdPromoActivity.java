/*
 * Plays a promo app's long video as a rewarded ad, counting down the seconds left and running a
 * completion animation at the end. onCreate resolves the app id through CrossPromoManager,
 * requires the video file in MiscUtils.getTmpDir, builds a SimpleExoPlayer, binds views and starts
 * playback, and any missing piece cancels with CANCEL_REASON_PROMO_APP_IS_NULL.
 * updateCounterRunnable polls the player on the shared Handler: onResume posts it, and onPause
 * removes it while pausing the player. Back and close before the end pause playback and open
 * DialogCancelRewardedAd, whose close choice cancels with CANCEL_REASON_USER_CANCELED and whose
 * resume choice restarts playback and polling.
 */
package com.jalsario.crosspromo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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
import com.jalsario.crosspromo.dialog.DialogCancelRewardedAd;
import com.jalsario.crosspromo.model.CrossPromoApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

/**
 * Plays the promo app's long video. It returns RESULT_OK with "user_clicked" only after playback
 * reaches Player.STATE_ENDED. Leaving earlier cancels with a reason code.
 */
public class RewardedAdPromoActivity extends AppCompatActivity {

    /**
     * Extra key written by newIntent and read in onCreate; only the app id is passed.
     */
    private static final String PROMO_APP_ID = "promo_app_id_key";

    /**
     * Key of the reason extra that cancelActivity puts in every RESULT_CANCELED data Intent this
     * activity sets.
     */
    public static final String CANCEL_REASON_KEY = "cancel_reason_key";
    /**
     * Used for every setup failure, not only a null app: missing id, unknown id, missing video
     * file and missing playerView.
     */
    public static final int CANCEL_REASON_PROMO_APP_IS_NULL = 0;
    /**
     * Set only when the user confirms leaving in the cancel dialog.
     */
    public static final int CANCEL_REASON_USER_CANCELED = 1;

    private ViewGroup root;

    /**
     * Set by the install button and reported as "user_clicked" in the RESULT_OK data.
     */
    private boolean clicked;

    /**
     * Non-null while a cancel dialog exists; onBackPressed uses it to avoid stacking a second
     * dialog, and dismissCancelDialog clears it.
     */
    private Dialog cancelDialog;

    private StyledPlayerView playerView;
    private ImageView soundBtn;
    private SimpleExoPlayer player;
    private ImageView closeBtn;
    private TextView promoAppCounterTextView;
    private ImageView promoAppIcon;
    private TextView promoAppTitle;
    private TextView promoAppInstallBtn;
    private ImageView doneIcon;

    /**
     * Created on the main thread that constructs the activity, so polling ticks can update views
     * directly.
     */
    private final Handler handler = new Handler();
    /**
     * Polls every 100 ms. Once STATE_ENDED is reached it shows the completed text and stops
     * rescheduling. The done animation plays only while the counter is still visible.
     */
    private Runnable updateCounterRunnable = new Runnable() {
        @Override
        public void run() {
            // When either field is null the tick does nothing but still reschedules itself below.
            if (promoAppCounterTextView != null && player != null) {
                // playback has ended
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    // stop updating player state
                    promoAppCounterTextView.setText(R.string.rewarded_completed);
                    handler.removeCallbacks(this);
                    if (promoAppCounterTextView.getVisibility() == View.VISIBLE) {
                        showDoneIcon();
                    }
                    return;
                }
                // Text changes only while playing, so the last number stays while paused. Example:
                // duration 30000 and position 12400 leave 17600 ms, shown as 17 by integer
                // division.
                if (player.isPlaying()) {
                    promoAppCounterTextView.setText(
                            String.format(
                                    Locale.getDefault(),
                                    getString(R.string.rewarded_counter_text),
                                    (player.getDuration() - player.getCurrentPosition()) / DateUtils.SECOND_IN_MILLIS
                            )
                    );
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Only the id travels; onCreate looks the app up again and cancels if CrossPromoManager no
     * longer knows it.
     */
    public static Intent newIntent(Activity activity, CrossPromoApp promoApp) {
        Intent intent = new Intent(activity, RewardedAdPromoActivity.class);
        intent.putExtra(PROMO_APP_ID, promoApp.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewarded_ad);

        String id = getIntent().getStringExtra(PROMO_APP_ID);
        if (id == null) {
            cancelActivity(CANCEL_REASON_PROMO_APP_IS_NULL);
            return;
        }
        CrossPromoApp promoApp = CrossPromoManager.get().getPromoAppById(id);
        if (promoApp == null) {
            cancelActivity(CANCEL_REASON_PROMO_APP_IS_NULL);
            return;
        }

        // The long video must already be in the tmp dir under the name getVideoLong returns;
        // nothing is fetched here.
        File videoFile = new File(MiscUtils.getTmpDir(this), promoApp.getVideoLong());
        if (!videoFile.exists()) {
            cancelActivity(CANCEL_REASON_PROMO_APP_IS_NULL);
            return;
        }

        // prepare player
        player = new SimpleExoPlayer.Builder(this).build();
        // Starts at device volume, or silent when the device reports mute; the sound button's
        // first state is read from the resulting getVolume.
        player.setVolume(player.getDeviceVolume());
        if (player.isDeviceMuted()) {
            player.setVolume(0f);
        }

        // Views are bound after the player exists, so the sound button can read its volume.
        bindViews();

        // On this cancel path the player already built is released later by onDestroy.
        if (playerView == null) {
            cancelActivity(CANCEL_REASON_PROMO_APP_IS_NULL);
            return;
        }

        if (soundBtn != null) {
            // Selected means sound on, matching onSoundClick: a tap while selected mutes,
            // otherwise device volume is restored.
            soundBtn.setSelected(player.getVolume() != 0);
            soundBtn.setOnClickListener(view -> onSoundClick(view));
        }

        if (closeBtn != null) {
            closeBtn.setOnClickListener(view -> onCloseClick(view));
        }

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

        // The player is attached to the view before media is set and prepared. Polling starts only
        // when onResume posts the runnable.
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(videoFile.getPath())));

        // prepare for video playing
        player.prepare();
        player.play();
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
        doneIcon = this.findViewById(R.id.doneIcon);
    }

    /**
     * Unlike a bare RESULT_CANCELED, the data Intent always carries the reason code.
     */
    private void cancelActivity(int reason) {
        Intent intent = new Intent();
        intent.putExtra(CANCEL_REASON_KEY, reason);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void onInstallClick(CrossPromoApp promoApp, View view) {
        clicked = true;
        MiscUtils.goToPlayStore(this, promoApp);
    }

    /**
     * Reads the selected state to choose 0 or getDeviceVolume, then flips it.
     */
    private void onSoundClick(View view) {
        if (player != null && soundBtn != null) {
            player.setVolume(soundBtn.isSelected() ? 0 : player.getDeviceVolume());
            soundBtn.setSelected(!soundBtn.isSelected());
        }
    }

    /**
     * Does nothing while player is null. After the end it finishes with RESULT_OK directly; before
     * that it defers to onBackPressed, which opens the cancel dialog.
     */
    private void onCloseClick(View view) {
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                Intent data = new Intent();
                data.putExtra("user_clicked", clicked);
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Also removes pending ticks, so the counter stops while the activity is in the background.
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
     * No call to super, so back alone never finishes the activity before the video ends.
     */
    @Override
    public void onBackPressed() {
        if (player != null && player.getPlaybackState() == Player.STATE_ENDED) {
            Intent data = new Intent();
            data.putExtra("user_clicked", clicked);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // Presses while the dialog is up are ignored rather than opening a second one.
            if (cancelDialog != null && cancelDialog.isShowing()) {
                return;
            }
            // Playback and polling stop before the dialog appears, so the video does not run on
            // behind it.
            pausePlayer();
            cancelDialog = new DialogCancelRewardedAd(
                    this,
                    new DialogCancelRewardedAd.ClickListener() {
                        @Override
                        public void onClose() {
                            // Dismisses first, then sets the cancel result and finishes.
                            dismissCancelDialog();
                            cancelActivity(CANCEL_REASON_USER_CANCELED);
                        }

                        @Override
                        public void onResume() {
                            // resumePlayer restarts playback and reposts the polling runnable
                            // before the dialog goes away.
                            resumePlayer();
                            dismissCancelDialog();
                        }
                    }
            );
            cancelDialog.show();
        }
    }

    /**
     * Dismisses only if showing but always clears the field, so the next back press builds a fresh
     * dialog; a no-op with no dialog.
     */
    private void dismissCancelDialog() {
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Done first so no dialog stays showing once the activity is destroyed.
        dismissCancelDialog();
        // Releases the player and then drops view references; animator and tick callbacks check
        // these fields for null and skip once cleared.
        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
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
        root = null;
        promoAppTitle = null;
        doneIcon = null;
        promoAppCounterTextView = null;
        promoAppIcon = null;
        // Queued ticks are removed before the Runnable field is dropped.
        handler.removeCallbacks(updateCounterRunnable);
        updateCounterRunnable = null;
        super.onDestroy();
    }

    /**
     * Pauses only a playing player; pending ticks are removed in every case.
     */
    private void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(updateCounterRunnable);
    }

    private void resumePlayer() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.play();
            }
            // STATE_ENDED is treated as ended. Seeking to the current position lets play resume
            // from there.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(player.getCurrentPosition());
            }
        }
        // Posted with no delay so the counter refreshes at once. After the end, such a tick sees
        // STATE_ENDED, and once the done animation has hidden the counter it is not replayed.
        handler.post(updateCounterRunnable);
    }

    /**
     * Grows doneIcon from its current scaleX to 1 over 500 ms with overshoot, making it visible at
     * the start. At the end it hides the counter and chains hideDoneIcon, so the sequence takes
     * about one second.
     */
    private void showDoneIcon() {
        if (doneIcon != null) {
            ValueAnimator iconSizeAnimator = ValueAnimator.ofFloat(doneIcon.getScaleX(), 1f);
            iconSizeAnimator.setInterpolator(new OvershootInterpolator());
            iconSizeAnimator.setDuration(500);
            iconSizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (doneIcon != null) {
                        doneIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (promoAppCounterTextView != null) {
                        promoAppCounterTextView.setVisibility(View.GONE);
                    }
                    hideDoneIcon();
                }
            });
            iconSizeAnimator.addUpdateListener(animation -> updateDoneIconScaleOnShow(animation));
            iconSizeAnimator.start();
        }
    }

    /**
     * Shrinks doneIcon linearly to 0 over 500 ms, then sets it GONE inside a delayed transition on
     * root.
     */
    private void hideDoneIcon() {
        if (doneIcon != null) {
            ValueAnimator iconSizeAnimator = ValueAnimator.ofFloat(doneIcon.getScaleX(), 0f);
            iconSizeAnimator.setInterpolator(new LinearInterpolator());
            iconSizeAnimator.setDuration(500);
            iconSizeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (doneIcon != null) {
                        TransitionManager.beginDelayedTransition(root);
                        doneIcon.setVisibility(View.GONE);
                    }
                }
            });
            iconSizeAnimator.addUpdateListener(animation -> updateDoneIconScaleOnHide(animation));
            iconSizeAnimator.start();
        }
    }

    /**
     * Writes the animated value to both axes; the null check covers frames that arrive after
     * onDestroy cleared doneIcon.
     */
    private void updateDoneIconScaleOnShow(ValueAnimator animation) {
        if (doneIcon != null) {
            doneIcon.setScaleX((float) animation.getAnimatedValue());
            doneIcon.setScaleY((float) animation.getAnimatedValue());
        }
    }

    /**
     * Same update as the show variant, driven here by the shrinking animator from hideDoneIcon.
     */
    private void updateDoneIconScaleOnHide(ValueAnimator animation) {
        if (doneIcon != null) {
            doneIcon.setScaleX((float) animation.getAnimatedValue());
            doneIcon.setScaleY((float) animation.getAnimatedValue());
        }
    }
}
