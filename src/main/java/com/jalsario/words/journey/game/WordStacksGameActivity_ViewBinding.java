/*
 * Binds the word-stacks activity's views by id onto its fields and wires the shuffle button to
 * onShuffleClick, after the base game activity binding has bound the shared views. The
 * one-argument constructor binds against the window's decor view. unbind nulls every field it set,
 * detaches the click listener, and then unbinds the base; a second unbind throws
 * IllegalStateException.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.AnimateWordView;

public class WordStacksGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private WordStacksGameActivity target;

  private View shuffleButton;

  public WordStacksGameActivity_ViewBinding(WordStacksGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WordStacksGameActivity_ViewBinding(final WordStacksGameActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another view type; the quoted text
    // names the field in that error.
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", FrameLayout.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
    target.task = Utils.findRequiredViewAsType(source, R.id.task, "field 'task'", TextView.class);
    target.wordsListView = Utils.findRequiredViewAsType(source, R.id.wordsListView, "field 'wordsListView'", WordsListView.class);
    target.animateWordView = Utils.findRequiredViewAsType(source, R.id.animateWordView, "field 'animateWordView'", AnimateWordView.class);
    target.shufflePrice = Utils.findRequiredViewAsType(source, R.id.shufflePrice, "field 'shufflePrice'", TextView.class);
    target.selectedText = Utils.findRequiredViewAsType(source, R.id.selectedText, "field 'selectedText'", TextView.class);
    shuffleButton = Utils.findRequiredView(source, R.id.shuffleBtn, "method 'onShuffleClick'");
    // The debouncing listener ignores further clicks until the main thread's next pass, so rapid
    // double taps do not run onShuffleClick twice.
    shuffleButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onShuffleClick();
      }
    });
  }

  @Override
  public void unbind() {
    WordStacksGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent, so a repeated unbind fails at the check
    // above.
    this.target = null;

    target.gameContainer = null;
    target.popupWord = null;
    target.task = null;
    target.wordsListView = null;
    target.animateWordView = null;
    target.shufflePrice = null;
    target.selectedText = null;

    // The listener is removed so the button no longer holds a reference to the activity.
    shuffleButton.setOnClickListener(null);
    shuffleButton = null;

    super.unbind();
  }
}
