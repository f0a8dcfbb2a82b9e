package com.animator.view.builder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fluent view animator library (not served by the registry), over
 * android.animation. One step of a chain: the views animated together with shared timing and
 * callbacks; the step made by thenAnimate plays after this one ends. start() returns the first
 * step, whose cancel() stops the whole chain.
 */
public class ViewAnimator {
    private final List<ViewAnimatorBuilder> builders = new ArrayList<>();
    /**
     * -1 keeps ValueAnimator's 300 ms default, unlike the library, whose steps run 3000 ms unless
     * given a duration.
     */
    private long duration = -1;
    private long startDelay;
    private TimeInterpolator interpolator;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private AnimationCallback startCallback;
    private AnimationCallback stopCallback;
    private ViewAnimator previous;
    private ViewAnimator next;
    private List<Animator> running;
    private boolean cancelled;

    public static ViewAnimatorBuilder animate(View... views) {
        return new ViewAnimator().addBuilder(views);
    }

    ViewAnimatorBuilder addBuilder(View... views) {
        ViewAnimatorBuilder builder = new ViewAnimatorBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    ViewAnimatorBuilder thenAnimate(View... views) {
        ViewAnimator step = new ViewAnimator();
        step.previous = this;
        next = step;
        return step.addBuilder(views);
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    void setStartCallback(AnimationCallback startCallback) {
        this.startCallback = startCallback;
    }

    void setStopCallback(AnimationCallback stopCallback) {
        this.stopCallback = stopCallback;
    }

    public ViewAnimator start() {
        ViewAnimator first = this;
        while (first.previous != null) {
            first = first.previous;
        }
        first.play();
        return first;
    }

    public void cancel() {
        for (ViewAnimator step = this; step != null; step = step.next) {
            step.cancelled = true;
            if (step.running != null) {
                for (Animator animator : new ArrayList<>(step.running)) {
                    animator.cancel();
                }
            }
        }
    }

    private void play() {
        List<Animator> animators = new ArrayList<>();
        for (ViewAnimatorBuilder builder : builders) {
            animators.addAll(builder.createAnimators());
        }
        running = animators;
        if (animators.isEmpty()) {
            onStarted();
            onEnded();
            return;
        }
        // Played side by side rather than in an AnimatorSet, which does not repeat its children
        // forever; the step ends when the last of them ends.
        int[] remaining = {animators.size()};
        for (Animator animator : animators) {
            ValueAnimator valueAnimator = (ValueAnimator) animator;
            if (duration >= 0) {
                valueAnimator.setDuration(duration);
            }
            valueAnimator.setStartDelay(startDelay);
            if (interpolator != null) {
                valueAnimator.setInterpolator(interpolator);
            }
            valueAnimator.setRepeatCount(repeatCount);
            valueAnimator.setRepeatMode(repeatMode);
        }
        animators.get(0).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onStarted();
            }
        });
        for (Animator animator : animators) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    remaining[0]--;
                    if (remaining[0] == 0) {
                        onEnded();
                    }
                }
            });
        }
        for (Animator animator : animators) {
            animator.start();
        }
    }

    private void onStarted() {
        if (startCallback != null) {
            startCallback.onAnimation();
        }
    }

    private void onEnded() {
        running = null;
        if (stopCallback != null) {
            stopCallback.onAnimation();
        }
        if (!cancelled && next != null) {
            next.play();
        }
    }
}
