/*
 * Decides after each game whether to ask the player for a rating, using game counters kept in a
 * private preferences file. Until the player gives more than three stars, the app's own rate
 * dialog appears on a fixed schedule; after that, the Play in-app review flow may be requested on
 * a second schedule if remote config allows it. The completion listener is the way back to the
 * caller: it gets null when nothing was rated and a new View when the player rated or the review
 * flow finished successfully, so callers can tell the outcomes apart.
 */
package com.jalsario.words.journey.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.jalsario.words.journey.dialog.DialogRateUs;

public class AppRater {

    // the rate dialog is shown on game 15 and then every 25 games
    private static final int minimum_times = 15;
    private static final int interval_number = 25;

    @SuppressLint("ApplySharedPref")
    public static void maybeShowRateDialog(Context context, View.OnClickListener completeHandler) {
        // Game counters for both rate flows are kept in these preferences
        SharedPreferences prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        // once this flag is set the own rate dialog is not shown again
        if (prefs.getBoolean("dontshowagain", false)) {
            // check new in-app review
            if (RemoteConfigManager.getInstance().shouldShowGoogleRateAfterInAppRate()) {
                // Counts games since the flag was set; with rateMinTimes 2 the review is requested
                // on games 2, 27, 52 and so on, because (27 - 2) % 25 == 0.
                int rateCounter = prefs.getInt("game_counter_rate", 0) + 1;
                prefs.edit().putInt("game_counter_rate", rateCounter).apply();
                int rateMinTimes = 2;
                if (rateCounter == rateMinTimes || (rateCounter - rateMinTimes) % interval_number == 0) {
                    requestInAppReview(context, prefs, completeHandler);
                    return;
                }
            }
            // Reached when remote config turns the review off or this game is not on the schedule,
            // so the caller continues at once.
            completeHandler.onClick(null);
            return;
        }

        // Trace: games 1 to 14 give a non-zero remainder (1 - 15 = -14, and -14 % 25 is -14) and
        // are skipped; games 15, 40 and 65 show the dialog.
        int game_counter = prefs.getInt("game_counter", 0) + 1;
        prefs.edit().putInt("game_counter", game_counter).apply();
        if (!(game_counter == minimum_times) &&
                !((game_counter - minimum_times) % interval_number == 0)) {
            completeHandler.onClick(null);
            return;
        }
        showRateDialogWithPrompt(context, prefs, completeHandler);
    }

    /**
     * Precondition: context must be an Activity, because launchReviewFlow needs one and the cast
     * fails otherwise. Both steps are asynchronous, so this method returns before the listener is
     * called.
     */
    private static void requestInAppReview(final Context context, final SharedPreferences prefs, final View.OnClickListener completeHandler) {
        ReviewManager manager = ReviewManagerFactory.create(context);
        com.google.android.gms.tasks.OnCompleteListener<ReviewInfo> request =
                task -> {
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        com.google.android.gms.tasks.OnCompleteListener<Void> flow =
                            taskFlow -> {
                                View v = null;
                                if (taskFlow.isSuccessful()) {
                                    // The flag is set only when the flow completes successfully,
                                    // which also keeps the own rate dialog from coming back.
                                    prefs.edit().putBoolean("dontshowagain", true).apply();
                                    v = new View(context);
                                }
                                completeHandler.onClick(v);
                            };
                        manager.launchReviewFlow((Activity)context, reviewInfo).addOnCompleteListener(flow);
                    } else {
                        // There was some problem, continue regardless of the result.
                        completeHandler.onClick(null);
                    }
                };
        manager.requestReviewFlow().addOnCompleteListener(request);
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs, final View.OnClickListener completeHandler) {
        Dialog dialog = new DialogRateUs(context, new DialogRateUs.RateUsListener() {
            @Override
            public void onSkipped() {
                completeHandler.onClick(null);
            }
            @Override
            public void onRated(int starsCount) {
                completeHandler.onClick(new View(context));
                // Only ratings of four or five stars stop the own dialog; lower ratings still open
                // the store below but leave the game-count schedule running.
                if (prefs != null && starsCount > 3) {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                }
                // Tries the store app listing first and falls back to the web listing when no app
                // handles the market scheme; if neither can be opened, nothing further happens.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e2) {
                    }
                }
            }
        });

        // Skips showing on a finishing activity, which would fail to attach the window; the caller
        // then continues at once.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        } else {
            completeHandler.onClick(null);
        }
    }

    /**
     * Adds nothing to showRateDialog; it is the entry point the game-count schedule in
     * maybeShowRateDialog calls.
     */
    private static void showRateDialogWithPrompt(final Context context, final SharedPreferences prefs, final View.OnClickListener completeHandler) {
        showRateDialog(context, prefs, completeHandler);
    }
}
