/*
 * Binds CrossPromoActivity's two image fields from its layout. It wires the main image to
 * onAdClick and the close button to onCloseClick, keeping each clicked view so unbind can detach
 * its listener. unbind clears both fields and both listeners and can run only once.
 */
package com.jalsario.words.journey.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class CrossPromoActivity_ViewBinding implements Unbinder {
  private CrossPromoActivity target;

  private View imageViewClickView;
  private View closeBtnClickView;

  public CrossPromoActivity_ViewBinding(CrossPromoActivity target) {
    // Binds against the decor view, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CrossPromoActivity_ViewBinding(final CrossPromoActivity target, View source) {
    this.target = target;

    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.imageViewBackground, "field 'background'", ImageView.class);
    // imageView is both a field and a click target, so it is found once, cast for the field, and
    // then reused for the listener.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onAdClick'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    imageViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseClick'");
    closeBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    CrossPromoActivity target = this.target;
    // Throws on a second call; a null target is the only marker that the bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.imageView = null;

    imageViewClickView.setOnClickListener(null);
    imageViewClickView = null;
    closeBtnClickView.setOnClickListener(null);
    closeBtnClickView = null;
  }
}
