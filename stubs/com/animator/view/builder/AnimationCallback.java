package com.animator.view.builder;

/**
 * Stand-in for the fluent view animator library (not served by the registry): the callback run
 * when an animation step starts or stops.
 */
public interface AnimationCallback {
    void onAnimation();
}
