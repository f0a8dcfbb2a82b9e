/*
 * Fills DialogWordInfo's wordText, webView and loading fields from its view tree, and sends
 * buttonOk clicks to onOkClick. unbind reverses this once.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

/**
 * Binds the word-info dialog's word, definition view, loading spinner and OK button.
 */
public class DialogWordInfo_ViewBinding implements Unbinder {
  private DialogWordInfo target;

  private View okButton;

  public DialogWordInfo_ViewBinding(DialogWordInfo target) {
    // Looks up the views under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DialogWordInfo_ViewBinding(final DialogWordInfo target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is of another type. The
    // description string names the field in that error.
    target.wordText = Utils.findRequiredViewAsType(source, R.id.wordText, "field 'wordText'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.buttonOk, "method 'onOkClick'");
    // Kept so that unbind can take the click listener off again.
    okButton = view;
    // Uses ButterKnife's debouncing listener, which drops rapid repeat clicks, so onOkClick is not
    // run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogWordInfo target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordText = null;
    target.webView = null;
    target.loading = null;

    // Removing the listener stops the button from keeping the dialog reachable after unbind.
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
