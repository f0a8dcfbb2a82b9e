/*
 * Wires a DialogOfferReward to its layout. It finds the two text views and the close and get
 * buttons under a source view, and forwards their clicks to onCloseClick and onYesClick through
 * debouncing listeners. unbind clears everything and throws if called again.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogOfferReward_ViewBinding implements Unbinder {
  private DialogOfferReward target;

  private View closeButton;

  private View getButton;

  public DialogOfferReward_ViewBinding(DialogOfferReward target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Both button listeners are set through the shared local view variable. Each button is also
   * stored in its own field so that unbind can detach its listener later.
   */
  public DialogOfferReward_ViewBinding(final DialogOfferReward target, View source) {
    this.target = target;

    View view;
    target.offerText = Utils.findRequiredViewAsType(source, R.id.offerRewardText, "field 'offerText'", TextView.class);
    target.offerReward = Utils.findRequiredViewAsType(source, R.id.offerReward, "field 'offerReward'", TextView.class);
    view = Utils.findRequiredView(source, R.id.offerCloseBtn, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.offerGetBtn, "method 'onYesClick'");
    getButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogOfferReward target = this.target;
    // Nulling target first makes a second unbind fail at this check instead of touching fields
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offerText = null;
    target.offerReward = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    getButton.setOnClickListener(null);
    getButton = null;
  }
}
