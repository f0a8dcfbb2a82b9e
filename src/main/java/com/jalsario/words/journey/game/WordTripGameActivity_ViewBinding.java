/*
 * Binds the word-trip activity's game view, popup and price label by id, after the base game
 * activity binding, and routes shuffle button clicks to onShuffleClick with the clicked view.
 * unbind nulls each bound field, removes the click listener, and then unbinds the base; calling it
 * a second time throws IllegalStateException.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.WordTripGameView;

public class WordTripGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private WordTripGameActivity target;

  private View shuffleButton;

  public WordTripGameActivity_ViewBinding(WordTripGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WordTripGameActivity_ViewBinding(final WordTripGameActivity target, View source) {
    super(target, source);

    this.target = target;

    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", WordTripGameView.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
    target.shufflePrice = Utils.findRequiredViewAsType(source, R.id.shufflePrice, "field 'shufflePrice'", TextView.class);
    // The quoted text names the target method in the error raised if the shuffle button id is
    // missing.
    shuffleButton = Utils.findRequiredView(source, R.id.shuffleBtn, "method 'onShuffleClick'");
    shuffleButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The clicked view is passed on so that onShuffleClick can disable and later re-enable
        // that same button.
        target.onShuffleClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    WordTripGameActivity target = this.target;
    // Target is cleared before the fields, so the binding counts as spent even though it is
    // released here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameView = null;
    target.popupWord = null;
    target.shufflePrice = null;

    shuffleButton.setOnClickListener(null);
    shuffleButton = null;

    super.unbind();
  }
}
