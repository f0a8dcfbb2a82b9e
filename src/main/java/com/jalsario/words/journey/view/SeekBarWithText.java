/*
 * Seek bar that paints a caption over its thumb, centred on the thumb's left edge plus start
 * padding; setText swaps the caption and triggers a redraw.
 */
package com.jalsario.words.journey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;

public class SeekBarWithText extends AppCompatSeekBar {

  private Paint textPaint;
  private String text;

  public SeekBarWithText(Context context, AttributeSet attrs) {
    super(context, attrs);
    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    text = "";
    initPaint();
  }

  private void initPaint() {
    // The text size comes from the application instance's resources, not from the view's own
    // context.
    textPaint.setTextSize(App.getInstance()
        .getResources()
        .getDimensionPixelSize(R.dimen.user_level_text_size));
    textPaint.setColor(Color.WHITE);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int x = getThumb().getBounds().left + getPaddingStart();
    // The baseline sits 10% of the height below the middle, e.g. height 50 gives 25 + 5 = 30;
    // getHeight() / 2 is integer division before the float part is added.
    int y = (int) (getHeight() / 2 + getHeight() * 0.1f);
    canvas.drawText(text, x, y, textPaint);
  }

  public void setText(String text) {
    this.text = text;
    invalidate();
  }
}
