/*
 * Binds a DialogRateUs to its layout: the root, background, hand and touch views, the five stars
 * as one list, and the close button, whose debounced click calls onCloseClick. unbind nulls the
 * fields, detaches the close listener and fails on a second call.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogRateUs_ViewBinding implements Unbinder {
  private DialogRateUs target;

  private View closeButton;

  public DialogRateUs_ViewBinding(DialogRateUs target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogRateUs_ViewBinding(final DialogRateUs target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.rateUsRoot, "field 'root'", ViewGroup.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    // hand and touchView are plain View fields, so they are found without a type check.
    target.hand = Utils.findRequiredView(source, R.id.hand, "field 'hand'");
    target.touchView = Utils.findRequiredView(source, R.id.touchView, "field 'touchView'");
    view = Utils.findRequiredView(source, R.id.rateCloseBtn, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    // The list keeps the order star1 to star5, and the dialog relies on it when it tags index i
    // with rating i + 1. Each lookup throws if its view is missing, so the null filter removes
    // nothing and the list holds five stars.
    target.stars = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.star1, "field 'stars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.star2, "field 'stars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.star3, "field 'stars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.star4, "field 'stars'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.star5, "field 'stars'", ImageView.class));
  }

  @Override
  public void unbind() {
    DialogRateUs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.background = null;
    target.hand = null;
    target.touchView = null;
    target.stars = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
