/*
 * Finishes the counter-row animation by setting the "n/10" text and the bar to the runner's
 * target, where n is the stored count modulo ten.
 */
package com.jalsario.words.journey.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.Locale;

class RegularProgressListener extends AnimatorListenerAdapter {

    private final RegularProgressRunner runner;

    RegularProgressListener(RegularProgressRunner regularProgressRunner) {
        runner = regularProgressRunner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        runner.dialog.regularCounter.setText(String.format(Locale.getDefault(), "%d/%d", runner.to % 10, 10));
        runner.dialog.regularProgress.setProgress(runner.to % 10 * 100);
    }
}
