/*
 * Binds a DialogPromoGames to its layout: the RecyclerView field and the back button, whose
 * debounced click calls onBackClick. unbind nulls the field, detaches the click listener and may
 * run only once.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogPromoGames_ViewBinding implements Unbinder {
  private DialogPromoGames target;

  /**
   * The target has no field for this button, so it is held here for unbind to remove its listener.
   */
  private View backButton;

  public DialogPromoGames_ViewBinding(DialogPromoGames target) {
    // Uses the dialog window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public DialogPromoGames_ViewBinding(final DialogPromoGames target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.promoGamesRecyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.promoGamesBackBtn, "method 'onBackClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogPromoGames target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
