/*
 * Connects a DialogCountryGreetings to its layout. It looks up the title, text and image views and
 * the close button under a source view, and routes debounced close clicks to onCloseCLick. unbind
 * undoes this and may run only once.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogCountryGreetings_ViewBinding implements Unbinder {
  private DialogCountryGreetings target;

  private View closeButton;

  public DialogCountryGreetings_ViewBinding(DialogCountryGreetings target) {
    // With no explicit source, views are searched under the dialog window's decor view, so the
    // layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public DialogCountryGreetings_ViewBinding(final DialogCountryGreetings target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so these fields are
    // never left null.
    target.title = Utils.findRequiredViewAsType(source, R.id.greetingsStripeTitle, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.greetingsText, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.greetingsImage, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.greetingsCloseBtn, "method 'onCloseCLick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseCLick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogCountryGreetings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
    target.image = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
