/*
 * Animates the dialog's counter bar over 800 ms between two level counts, each mapped to count %
 * 10 * 100 on a 0..1000 scale, and attaches RegularProgressListener to set the text when it ends.
 * Example: 13 to 14 moves the bar from 300 to 400; 19 to 20 moves it from 900 back to 0.
 */
package com.jalsario.words.journey.dialog;

import android.animation.ValueAnimator;

class RegularProgressRunner implements Runnable {

    final DialogWin dialog;
    /**
     * from is the count already drawn and to is the stored count.
     */
    final int from;
    final int to;

    RegularProgressRunner(DialogWin dialogWin, int toShow, int gemsLevelCount) {
        dialog = dialogWin;
        from = toShow;
        to = gemsLevelCount;
    }

    private void setProgress(ValueAnimator animation) {
        dialog.regularProgress.setProgress((int) animation.getAnimatedValue());
    }

    @Override
    public void run() {
        ValueAnimator anim = ValueAnimator.ofInt(from % 10 * 100, to % 10 * 100);
        anim.setDuration(800);
        anim.addUpdateListener(RegularProgressRunner.this::setProgress);
        anim.addListener(new RegularProgressListener(RegularProgressRunner.this));
        anim.start();
    }
}
