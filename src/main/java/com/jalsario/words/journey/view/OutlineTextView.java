/*
 * Text view that draws its text twice, a fill pass and then an outline pass in a separate stroke
 * colour and width read from XML attributes.
 */
package com.jalsario.words.journey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalsario.words.journey.StyleableIds;

public class OutlineTextView extends AppCompatTextView {

  private int strokeColor;
  private float strokeWidth;

  public OutlineTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OutlineTextView(
      Context context,
      AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    if (attrs != null) {
      TypedArray a = context
          .obtainStyledAttributes(attrs, StyleableIds.attributeIds);
      // Indexes 0 and 1 follow the order of StyleableIds.attributeIds; without a colour the
      // outline matches the text colour, and a width of 0 turns the outline pass off.
      strokeColor = a.getColor(0, getCurrentTextColor());
      strokeWidth = a.getFloat(1, 0F);
      a.recycle();
    } else {
      strokeColor = getCurrentTextColor();
      strokeWidth = 0F;
    }
    // The width is given in dp and converted once here, e.g. 2 dp at density 3 gives (int)(6 +
    // 0.5) = 6 px; setStrokeWidth stores its value without this conversion.
    strokeWidth = dpToPx(context, this.strokeWidth);
  }

  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (strokeWidth > 0) {
      Paint textPaint = getPaint();

      textPaint.setStyle(Paint.Style.FILL);
      super.onDraw(canvas);

      int textColor = getCurrentTextColor();

      textPaint.setStyle(Paint.Style.STROKE);
      textPaint.setStrokeWidth(strokeWidth);
      // setTextColor changes the current text colour, so the fill colour is saved first and put
      // back after the stroke pass.
      setTextColor(strokeColor);
      super.onDraw(canvas);

      setTextColor(textColor);
    } else {
      super.onDraw(canvas);
    }
  }

  public void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }
}
