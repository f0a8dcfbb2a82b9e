/*
 * Binds a DialogSettings to its layout: the three check boxes and the close button, whose
 * debounced click calls onCloseClick. unbind nulls the check box fields, detaches the close
 * listener and may run only once.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogSettings_ViewBinding implements Unbinder {
  private DialogSettings target;

  private View closeButton;

  public DialogSettings_ViewBinding(DialogSettings target) {
    // Uses the dialog window's decor view as the root for every lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public DialogSettings_ViewBinding(final DialogSettings target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not a CheckBox, so the dialog's
    // constructor can use these fields without null checks.
    target.musicCheckBox = Utils.findRequiredViewAsType(source, R.id.settingsMusicCheckBox, "field 'musicCheckBox'", CheckBox.class);
    target.soundCheckBox = Utils.findRequiredViewAsType(source, R.id.settingsSoundCheckBox, "field 'soundCheckBox'", CheckBox.class);
    target.notificationsCheckBox = Utils.findRequiredViewAsType(source, R.id.settingsNotificationsCheckBox, "field 'notificationsCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicCheckBox = null;
    target.soundCheckBox = null;
    target.notificationsCheckBox = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
