/*
 * Binds MenuActivity's views by id into its fields and wires its click handlers, and unbind
 * reverses both. ButterKnife.bind builds it: the one-argument constructor searches the window's
 * decor view, and the two-argument one searches a given root, such as the layout inflated in the
 * background. Each click goes through a DebouncingOnClickListener to the matching handler method
 * on the activity.
 */
package com.jalsario.words.journey.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws IllegalStateException.
   */
  private MenuActivity target;

  /**
   * Views that carry listeners are kept so unbind can detach them; settings, rate, promo and shop
   * have no field on the activity.
   */
  private View playBtnView;
  private View statsBtnView;
  private View settingsBtnView;
  private View rateBtnView;
  private View promoBtnView;
  private View shopBtnView;

  public MenuActivity_ViewBinding(MenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MenuActivity_ViewBinding(final MenuActivity activity, View source) {
    this.target = activity;

    // The findRequired lookups throw when the id is absent from source, naming the field or method
    // from the description string.
    activity.background = Utils.findRequiredViewAsType(source, R.id.menuBg, "field 'background'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menuPlay, "field 'playBtn' and method 'onPlayClick'");
    activity.playBtn = view;
    playBtnView = view;

    View.OnClickListener playOnClickListener;
    playOnClickListener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onPlayClick();
      }
    };

    view.setOnClickListener(playOnClickListener);

    activity.logo = Utils.findRequiredViewAsType(source, R.id.menuLogo, "field 'logo'", ImageView.class);
    activity.statsText = Utils.findRequiredViewAsType(source, R.id.menuStatsText, "field 'statsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuStatsBtn, "field 'statsBtn' and method 'onStatsClick'");
    activity.statsBtn = view;
    statsBtnView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onStatsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuSettings, "method 'onSettingsClick'");
    settingsBtnView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuRate, "method 'onRateClick'");
    rateBtnView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuPromo, "method 'onPromoClick'");
    promoBtnView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so onPromoClick can disable it briefly.
        activity.onPromoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuShop, "method 'onShopClick'");
    shopBtnView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onShopClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first and each listener is removed afterwards, so the activity no longer
    // holds the views and the views no longer call into it.
    target.background = null;
    target.playBtn = null;
    target.logo = null;
    target.statsText = null;
    target.statsBtn = null;

    playBtnView.setOnClickListener(null);
    playBtnView = null;

    statsBtnView.setOnClickListener(null);
    statsBtnView = null;

    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;

    rateBtnView.setOnClickListener(null);
    rateBtnView = null;

    promoBtnView.setOnClickListener(null);
    promoBtnView = null;

    shopBtnView.setOnClickListener(null);
    shopBtnView = null;
  }
}
