/*
 * Two value animators drive the glow: one scales the circle from 0 to 1 and requests each redraw,
 * the other fades alpha from 255 to 0 and only updates a field. Every draw recomputes the radius
 * and rebuilds the radial shader from the current bounds and alpha, so size changes and fades are
 * picked up without extra hooks.
 */
package com.jalsario.words.journey.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

/**
 * Draws a radial glow that keeps growing from the center and fading out, repeating from the moment
 * it is built for as long as it is visible.
 */
public class PulseDrawable extends Drawable {

  private final int color;

  private Paint gradientPaint;
  private float radius;

  private float scale = 0f;
  private Paint fillPaint;
  private int alpha = 255;
  private AnimatorSet animatorSet;

  public PulseDrawable(int color) {
    this.color = color;
    initialize();
  }

  private void updateRadius() {
    Rect bounds = getBounds();
    // The full pulse reaches 0.85 of the larger side; for 200x100 bounds that is 170, then scaled
    // by the animated factor in drawPulseCircle.
    radius = Math.max(bounds.width(), bounds.height()) * 0.85f;
  }

  /**
   * Keeps the base RGB but swaps in the animated alpha.
   */
  private int getCurrentColor() {
    return Color.argb(alpha, Color.red(this.color), Color.green(this.color),
        Color.blue(this.color));
  }

  private void initialize() {
    createPaints();
    startAnimators();
  }

  private void onScaleUpdate(ValueAnimator animation) {
    scale = (float) animation.getAnimatedValue();
    // Scale is 0 at each restart, so alpha is forced back to opaque there before the fade animator
    // lowers it again.
    if (scale == 0) {
      alpha = 255;
    }
    invalidateSelf();
  }

  private void onAlphaUpdate(ValueAnimator animation) {
    // No invalidate here; the new alpha is used on the next redraw, which onScaleUpdate requests.
    alpha = (int) animation.getAnimatedValue();
  }

  private void startAnimators() {
    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
    scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
    scaleAnimator.addUpdateListener(this::onScaleUpdate);

    ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
    // The fade is delayed by 500 ms, so the glow starts growing at full strength.
    alphaAnimator.setStartDelay(500L);
    alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
    alphaAnimator.addUpdateListener(this::onAlphaUpdate);

    animatorSet = new AnimatorSet();
    animatorSet.playTogether(scaleAnimator, alphaAnimator);
    // setVisible cancels this set while the drawable is hidden or off its view, and starts it again
    // when it is shown.
    animatorSet.setDuration(2000L);
    animatorSet.setInterpolator(new DecelerateInterpolator());

    animatorSet.start();
  }

  private void updateGradientShader() {
    float cx, cy;
    Rect bounds = getBounds();
    cx = bounds.exactCenterX();
    cy = bounds.exactCenterY();

    // The gradient radius is half the smaller side while the circle can reach 0.85 of the larger
    // side; CLAMP fills everything beyond the gradient radius with the edge colour.
    float positionRadius = Math.min(bounds.width(), bounds.height()) / 2f;
    if (positionRadius > 0f) {
      int centerColor = getCurrentColor();
      int endColor = Color.argb(0, Color.red(this.color), Color.green(this.color),
          Color.blue(this.color));

      RadialGradient shader =
          new RadialGradient(cx, cy, positionRadius, endColor, centerColor, Shader.TileMode.CLAMP);
      gradientPaint.setShader(shader);
    } else {
      // Empty bounds clear the shader instead of building one, since RadialGradient rejects a
      // radius of zero or less.
      gradientPaint.setShader(null);
    }
  }

  private void createPaints() {
    gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    gradientPaint.setStyle(Paint.Style.FILL);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(color);
  }

  private void drawPulseCircle(Canvas canvas, float cx, float cy) {
    float radius = this.radius * scale;
    // only draw pulse if there is some point in doing it
    if (radius > 0f) {
      canvas.drawCircle(cx, cy, radius, gradientPaint);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    float cx, cy;

    Rect bounds = getBounds();
    cx = bounds.exactCenterX();
    cy = bounds.exactCenterY();

    updateRadius();
    updateGradientShader();

    drawPulseCircle(canvas, cx, cy);
  }

  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    if (!visible) {
      animatorSet.cancel();
    } else if (!animatorSet.isStarted()) {
      animatorSet.start();
    }
    return super.setVisible(visible, restart);
  }

  @Override
  public void setAlpha(int alpha) {
    gradientPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
