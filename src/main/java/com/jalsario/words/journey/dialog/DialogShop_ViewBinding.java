/*
 * Binds DialogShop's view fields and its two click handlers to views in the dialog's layout, and
 * undoes that binding on unbind.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogShop_ViewBinding implements Unbinder {
  private DialogShop target;

  /**
   * Kept so unbind can remove the click listener later.
   */
  private View settingsButton;

  private View backButton;

  public DialogShop_ViewBinding(DialogShop target) {
    // With no root given, views are looked up in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DialogShop_ViewBinding(final DialogShop target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is missing or the view has another
    // type.
    target.loading = Utils.findRequiredViewAsType(source, R.id.shopLoadingRoot, "field 'loading'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.shopRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.levelNumber = Utils.findRequiredView(source, R.id.levelNumber, "field 'levelNumber'");
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
    settingsButton = view;
    // Debouncing listeners pass settings and back clicks to the dialog's annotated methods.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gameBackBtn, "method 'onBackClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogShop target = this.target;
    // A second unbind is rejected because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.recyclerView = null;
    target.levelNumber = null;
    target.gemsCount = null;

    // Removing the listeners drops their references to the dialog.
    settingsButton.setOnClickListener(null);
    settingsButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
