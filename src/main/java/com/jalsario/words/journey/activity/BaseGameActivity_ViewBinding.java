/*
 * Connects a BaseGameActivity to the views of its layout. The constructor finds each view by id
 * and stores it in the activity's fields. It also attaches click listeners that forward to the
 * activity's handler methods, and keeps each clicked view in a private field so unbind can remove
 * its listener later. unbind can run once after construction; it clears all 15 view fields and all
 * 7 listeners it set, so the activity no longer holds the views.
 */
package com.jalsario.words.journey.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class BaseGameActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private BaseGameActivity target;

  /**
   * Views that carry a click listener, kept so unbind can detach each one; hintBtn, settingsBtn
   * and gameBackBtn only appear here, because the activity has no field for them.
   */
  private View gemsCountClickView;
  private View bonusWordsCounterClickView;
  private View hintBtnClickView;
  private View gemDiamondClickView;
  private View gemPlusClickView;
  private View settingsBtnClickView;
  private View gameBackBtnClickView;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole activity
   * layout.
   */
  public BaseGameActivity_ViewBinding(BaseGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseGameActivity_ViewBinding(final BaseGameActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the field when the id is absent or
    // the view has the wrong type. The layout must therefore contain each of these ids, and a
    // mismatch fails at bind time rather than at first use.
    target.levelText = Utils.findRequiredViewAsType(source, R.id.levelNumber, "field 'levelText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gemsCount, "field 'gemsCount' and method 'onShopClick'");
    target.gemsCount = Utils.castView(view, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    gemsCountClickView = view;
    // DebouncingOnClickListener ignores further debounced clicks until a runnable posted to the
    // main thread re-enables them, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    target.hintsCount = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintsCount'", TextView.class);
    target.hintCountBg = Utils.findRequiredView(source, R.id.hintCountBg, "field 'hintCountBg'");
    target.hintPrice = Utils.findRequiredViewAsType(source, R.id.hintPrice, "field 'hintPrice'", TextView.class);
    target.hintPriceBg = Utils.findRequiredView(source, R.id.hintPriceBg, "field 'hintPriceBg'");
    // Optional lookups return null when the id is missing, so layouts without the tutorial hand
    // still bind; code that uses these two fields has to allow null.
    target.tutorialHandRoot = Utils.findOptionalViewAsType(source, R.id.tutorial_hand_container, "field 'tutorialHandRoot'", ViewGroup.class);
    target.tutorialHand = Utils.findOptionalViewAsType(source, R.id.tutorialHand, "field 'tutorialHand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bonusWordsCounter, "field 'bonusWordsCounter' and method 'onBonusWordsClick'");
    target.bonusWordsCounter = Utils.castView(view, R.id.bonusWordsCounter, "field 'bonusWordsCounter'", TextView.class);
    bonusWordsCounterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBonusWordsClick();
      }
    });
    target.bonusWordsProgress = Utils.findRequiredViewAsType(source, R.id.bonusWordsProgress, "field 'bonusWordsProgress'", ProgressBar.class);
    target.bonusWordsRoot = Utils.findRequiredViewAsType(source, R.id.bonusWordsRoot, "field 'bonusWordsRoot'", ViewGroup.class);
    target.invalidateView = Utils.findRequiredView(source, R.id.invalidateView, "field 'invalidateView'");
    target.shuffleBtn = Utils.findRequiredView(source, R.id.shuffleBtn, "field 'shuffleBtn'");
    target.shufflePriceBg = Utils.findRequiredView(source, R.id.shufflePriceBg, "field 'shufflePriceBg'");
    target.shufflePrice = Utils.findRequiredView(source, R.id.shufflePrice, "field 'shufflePrice'");
    view = Utils.findRequiredView(source, R.id.hintBtn, "method 'onHintClick'");
    hintBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHintClick();
      }
    });
    // gemsCount, gemDiamond and gemPlus all route to onShopClick, so tapping any of the three runs
    // the same handler.
    view = Utils.findRequiredView(source, R.id.gemDiamond, "method 'onShopClick'");
    gemDiamondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gemPlus, "method 'onShopClick'");
    gemPlusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
    settingsBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gameBackBtn, "method 'onBackClick'");
    gameBackBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseGameActivity target = this.target;
    // A second unbind fails here instead of dereferencing the click views that the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelText = null;
    target.gemsCount = null;
    target.hintsCount = null;
    target.hintCountBg = null;
    target.hintPrice = null;
    target.hintPriceBg = null;
    target.tutorialHandRoot = null;
    target.tutorialHand = null;
    target.bonusWordsCounter = null;
    target.bonusWordsProgress = null;
    target.bonusWordsRoot = null;
    target.invalidateView = null;
    target.shuffleBtn = null;
    target.shufflePriceBg = null;
    target.shufflePrice = null;

    // Each anonymous listener captures the activity, so the listeners are removed explicitly;
    // otherwise a view that outlived the activity would keep it reachable.
    gemsCountClickView.setOnClickListener(null);
    gemsCountClickView = null;
    bonusWordsCounterClickView.setOnClickListener(null);
    bonusWordsCounterClickView = null;
    hintBtnClickView.setOnClickListener(null);
    hintBtnClickView = null;
    gemDiamondClickView.setOnClickListener(null);
    gemDiamondClickView = null;
    gemPlusClickView.setOnClickListener(null);
    gemPlusClickView = null;
    settingsBtnClickView.setOnClickListener(null);
    settingsBtnClickView = null;
    gameBackBtnClickView.setOnClickListener(null);
    gameBackBtnClickView = null;
  }
}
