/*
 * Binds the cookie words activity's views and shuffle button after the base class binds its own.
 * The constructor looks up each required view in source and stores it on the target, throwing if a
 * view is missing or has another type. It also wires the shuffle button to onShuffleClick through
 * a debouncing listener. unbind reverses this once, clearing the fields and the listener before
 * the base unbind runs.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.CookieWordsGameView;

public class CookieWordsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private CookieWordsGameActivity target;

  private View shuffleButton;

  @UiThread
  public CookieWordsGameActivity_ViewBinding(CookieWordsGameActivity target) {
    // With no source view given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CookieWordsGameActivity_ViewBinding(final CookieWordsGameActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", CookieWordsGameView.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
    target.shufflePrice = Utils.findRequiredViewAsType(source, R.id.shufflePrice, "field 'shufflePrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shuffleBtn, "method 'onShuffleClick'");
    shuffleButton = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a burst
    // of taps triggers one onShuffleClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShuffleClick();
      }
    });
  }

  @Override
  public void unbind() {
    CookieWordsGameActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.gameView = null;
    target.popupWord = null;
    target.shufflePrice = null;

    // The button reference is kept only so its listener can be removed here.
    shuffleButton.setOnClickListener(null);
    shuffleButton = null;

    super.unbind();
  }
}
