/*
 * Connects PictureWordStacksGameActivity to its layout. The constructor finds each required view
 * by id in source, stores it in the matching activity field, and wires the shuffle button to
 * onShuffleClick. unbind undoes all of it. The base binding runs first on bind and last on unbind.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.AnimateWordView;

public class PictureWordStacksGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private PictureWordStacksGameActivity target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View shuffleButton;

  public PictureWordStacksGameActivity_ViewBinding(PictureWordStacksGameActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public PictureWordStacksGameActivity_ViewBinding(final PictureWordStacksGameActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the string names the
    // field in that message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.gameContainer = Utils.findRequiredViewAsType(source, R.id.gameContainer, "field 'gameContainer'", FrameLayout.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.zoomIcon = Utils.findRequiredViewAsType(source, R.id.zoomIcon, "field 'zoomIcon'", ImageView.class);
    target.wordsListView = Utils.findRequiredViewAsType(source, R.id.wordsListView, "field 'wordsListView'", WordsListView.class);
    target.animateWordView = Utils.findRequiredViewAsType(source, R.id.animateWordView, "field 'animateWordView'", AnimateWordView.class);
    // dim is bound as a plain View, so no type check is made.
    target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    target.shufflePrice = Utils.findRequiredViewAsType(source, R.id.shufflePrice, "field 'shufflePrice'", TextView.class);
    target.selectedText = Utils.findRequiredViewAsType(source, R.id.selectedText, "field 'selectedText'", TextView.class);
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
    PictureWordStacksGameActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.gameContainer = null;
    target.popupWord = null;
    target.image = null;
    target.zoomIcon = null;
    target.wordsListView = null;
    target.animateWordView = null;
    target.dim = null;
    target.shufflePrice = null;
    target.selectedText = null;

    // The listener is removed so the button no longer refers back to the activity.
    shuffleButton.setOnClickListener(null);
    shuffleButton = null;

    super.unbind();
  }
}
