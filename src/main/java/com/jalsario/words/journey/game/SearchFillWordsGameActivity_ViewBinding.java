/*
 * Connects SearchFillWordsGameActivity to its layout. The constructor looks up each required view
 * by id in source, stores it in the activity field of the same name, and routes shuffle button
 * clicks to onShuffleClick. unbind clears those fields and the listener before the base binding
 * unbinds its own.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.SearchFillWordsGameView;

public class SearchFillWordsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private SearchFillWordsGameActivity target;

  /**
   * Kept so unbind can detach its listener.
   */
  private View shuffleButton;

  public SearchFillWordsGameActivity_ViewBinding(SearchFillWordsGameActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchFillWordsGameActivity_ViewBinding(final SearchFillWordsGameActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, naming the field in the
    // message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", SearchFillWordsGameView.class);
    target.task = Utils.findRequiredViewAsType(source, R.id.task, "field 'task'", TextView.class);
    target.wordsListView = Utils.findRequiredViewAsType(source, R.id.wordsListView, "field 'wordsListView'", WordsListView.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
    target.shufflePrice = Utils.findRequiredViewAsType(source, R.id.shufflePrice, "field 'shufflePrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shuffleBtn, "method 'onShuffleClick'");
    shuffleButton = view;
    // The debouncing listener limits rapid repeated taps from reaching onShuffleClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShuffleClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFillWordsGameActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.gameView = null;
    target.task = null;
    target.wordsListView = null;
    target.popupWord = null;
    target.shufflePrice = null;

    shuffleButton.setOnClickListener(null);
    shuffleButton = null;

    super.unbind();
  }
}
