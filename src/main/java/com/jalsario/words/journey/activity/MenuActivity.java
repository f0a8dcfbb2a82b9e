/*
 * Main menu screen. After its layout is inflated in the background, it loads the background image,
 * starts GameManager's load task and runs an endless logo animation. The play button stays dimmed
 * until the load task reports back, and its alpha doubles as the ready flag checked on click.
 * Other buttons open tracked dialogs for promotions, rating, settings, the shop and stats, and
 * billing changes refresh whichever of these are showing. onDestroy cancels a running load and
 * ends the animation before the base classes clean up.
 */
package com.jalsario.words.journey.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.CountryHelper;
import com.jalsario.words.journey.dialog.DialogPromoGames;
import com.jalsario.words.journey.dialog.DialogRateUs;
import com.jalsario.words.journey.dialog.DialogSettings;
import com.jalsario.words.journey.dialog.DialogShop;
import com.jalsario.words.journey.dialog.DialogStats;
import com.jalsario.words.journey.model.PromoGame;

import java.util.Locale;

public class MenuActivity extends BillingActivity {

    @BindView(R.id.menuBg)
    ImageView background;

    @BindView(R.id.menuPlay)
    View playBtn;

    @BindView(R.id.menuLogo)
    ImageView logo;

    @BindView(R.id.menuStatsText)
    TextView statsText;

    @BindView(R.id.menuStatsBtn)
    View statsBtn;

    private AsyncTask<Void, Void, Void> loadTask;
    private AnimatorSet logoAnimator;

    private void openPromoGame(PromoGame game) {
        openStorePage(game.getPackageName());
    }

    /**
     * Callback of the load task: full alpha marks the game as ready for onPlayClick, and stats are
     * evaluated only after loading.
     */
    private void enablePlayButton() {
        playBtn.setAlpha(1f);
        loadTask = null;
        updateStats();
    }

    /**
     * Tries the store app's market link first and falls back to the web store page; if neither can
     * be opened, the click has no effect.
     */
    private void openStorePage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%WordJourney")));
        } catch (ActivityNotFoundException e1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%WordJourney")));
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }

    /**
     * Stats appear only from 35 percent on: 36.04 is shown as "36.0%", while 34.9 hides both the
     * text and its button.
     */
    private void updateStats() {
        float progressPercent = CountryHelper.getProgressPercent();
        // show stats only after some progress
        if (progressPercent >= 35) {
            statsText.setVisibility(View.VISIBLE);
            statsBtn.setVisibility(View.VISIBLE);
            statsText.setText(String.format(Locale.getDefault(),"%.1f%%", progressPercent));
        } else {
            statsText.setVisibility(View.GONE);
            statsBtn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onBillingUpdated() {
        refreshDialogs();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_menu;
    }

    @Override
    protected boolean isAsyncInflate() {
        // The layout is inflated off the main thread, so views are usable only from onContentReady
        // onward.
        return true;
    }

    @Override
    protected void onContentReady(View content) {
        super.onContentReady(content);

        Glide.with(App.getInstance())
                .load(R.drawable.start_bg)
                .into(background);

        // Half alpha marks the play button as not ready until enablePlayButton runs.
        playBtn.setAlpha(0.5f);
        loadTask = new GameManager.LoadTask(this::enablePlayButton).execute();

        // Logo animation

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(logo, View.SCALE_X, 1f, 1.1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(logo, View.SCALE_Y, 1f, 1.1f);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(logo, View.TRANSLATION_Y, 0, -50);

        // The logo grows by 10 percent and rises 50 pixels over 5 seconds, then reverses, so a
        // full cycle takes 10 seconds and repeats forever.
        animatorX.setDuration(5000);
        animatorY.setDuration(5000);
        animatorY2.setDuration(5000);

        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY2.setRepeatCount(ObjectAnimator.INFINITE);

        animatorX.setRepeatMode(ObjectAnimator.REVERSE);
        animatorY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorY2.setRepeatMode(ObjectAnimator.REVERSE);

        logoAnimator = new AnimatorSet();
        logoAnimator.playTogether(animatorX, animatorY, animatorY2);
        logoAnimator.start();

        CrossPromoManager.get().init(App.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super forwards the result to billing first, and the same result then goes to the
        // cross-promotion manager.
        CrossPromoManager.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only a task in the RUNNING state is cancelled, with interruption allowed.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = null;
        if (logoAnimator != null) {
            // Stops the endlessly repeating logo animation before the screen goes away.
            logoAnimator.end();
            logoAnimator = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.menuPlay)
    void onPlayClick() {
        // The exact comparison holds because alpha is only set to 0.5 or 1 in this class; the menu
        // finishes after starting the map, so it leaves the back stack.
        if (playBtn.getAlpha() == 1.0f) {
            startActivity(new Intent(this, MapActivity.class));
            finish();
        } else {
            showToast(R.string.levels_not_ready_message);
        }
    }

    @OnClick(R.id.menuPromo)
    void onPromoClick(View view) {
        // Disabling the view for 200 ms blocks a quick second tap from opening a duplicate promo
        // dialog.
        view.setEnabled(false);
        view.postDelayed(() -> {
            view.setEnabled(true);
        }, 200);
        showDialog(new DialogPromoGames(this, this::openPromoGame));
    }

    @OnClick(R.id.menuRate)
    void onRateClick() {
        showDialog(new DialogRateUs(this, new DialogRateUs.RateUsListener() {
            @Override
            public void onSkipped() {

            }

            // Any rating opens this app's own store page, while skipping does nothing.
            @Override
            public void onRated(int rate) {
                openStorePage(getPackageName());
            }
        }));
    }

    @OnClick(R.id.menuSettings)
    void onSettingsClick() {
        showDialog(new DialogSettings(this));
    }

    @OnClick(R.id.menuShop)
    void onShopClick() {
        showDialog(new DialogShop(this));
    }

    @OnClick(R.id.menuStatsBtn)
    void onStatsClick() {
        showDialog(new DialogStats(this));
    }
}
