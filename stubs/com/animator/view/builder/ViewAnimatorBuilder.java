package com.animator.view.builder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Path;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fluent view animator library (not served by the registry): collects the
 * property changes of some views for one step (ViewAnimator); timing and callbacks are the step's.
 * Single values animate from the view's current value.
 */
public class ViewAnimatorBuilder {
    private final ViewAnimator animator;
    private final View[] views;
    private final List<Property<View, Float>> properties = new ArrayList<>();
    private final List<float[]> values = new ArrayList<>();
    private Path path;

    ViewAnimatorBuilder(ViewAnimator animator, View... views) {
        this.animator = animator;
        this.views = views;
    }

    public ViewAnimatorBuilder duration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewAnimatorBuilder startDelay(long startDelay) {
        animator.setStartDelay(startDelay);
        return this;
    }

    public ViewAnimatorBuilder interpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /** ValueAnimator.INFINITE (-1) repeats until cancelled. */
    public ViewAnimatorBuilder repeatCount(int repeatCount) {
        animator.setRepeatCount(repeatCount);
        return this;
    }

    /** ValueAnimator.RESTART (1) or REVERSE (2). */
    public ViewAnimatorBuilder repeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
        return this;
    }

    public ViewAnimatorBuilder onStart(AnimationCallback callback) {
        animator.setStartCallback(callback);
        return this;
    }

    public ViewAnimatorBuilder onStop(AnimationCallback callback) {
        animator.setStopCallback(callback);
        return this;
    }

    public ViewAnimatorBuilder alpha(float... alpha) {
        return property(View.ALPHA, alpha);
    }

    public ViewAnimatorBuilder scale(float... scale) {
        property(View.SCALE_X, scale);
        return property(View.SCALE_Y, scale);
    }

    public ViewAnimatorBuilder rotation(float... rotation) {
        return property(View.ROTATION, rotation);
    }

    public ViewAnimatorBuilder translationX(float... x) {
        return property(View.TRANSLATION_X, x);
    }

    public ViewAnimatorBuilder translationY(float... y) {
        return property(View.TRANSLATION_Y, y);
    }

    /** Moves the view's x and y (positions in its parent) along the path. */
    public ViewAnimatorBuilder path(Path path) {
        this.path = path;
        return this;
    }

    /** Grows the view a little and back. */
    public ViewAnimatorBuilder pulse() {
        return scale(1f, 1.1f, 1f);
    }

    /** Other views animated in the same step, with the same timing. */
    public ViewAnimatorBuilder andAnimate(View... views) {
        return animator.addBuilder(views);
    }

    /** Views animated in a new step once this step ends. */
    public ViewAnimatorBuilder thenAnimate(View... views) {
        return animator.thenAnimate(views);
    }

    public ViewAnimator start() {
        return animator.start();
    }

    private ViewAnimatorBuilder property(Property<View, Float> property, float... propertyValues) {
        properties.add(property);
        values.add(propertyValues);
        return this;
    }

    List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            for (int i = 0; i < properties.size(); i++) {
                animators.add(ObjectAnimator.ofFloat(view, properties.get(i), values.get(i)));
            }
            if (path != null) {
                animators.add(ObjectAnimator.ofFloat(view, View.X, View.Y, path));
            }
        }
        return animators;
    }
}
