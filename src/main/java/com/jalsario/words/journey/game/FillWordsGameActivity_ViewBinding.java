/*
 * Binds the fill words activity's root, game view, task text, words list and popup view after the
 * base class binds its own, and clears them on unbind. Each lookup throws if the view is missing
 * from source or has another type. unbind can run only once, and a second call throws before
 * touching any field.
 */
package com.jalsario.words.journey.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BaseGameActivity_ViewBinding;
import com.jalsario.words.journey.game.view.FillWordsGameView;

public class FillWordsGameActivity_ViewBinding extends BaseGameActivity_ViewBinding {
  private FillWordsGameActivity target;

  @UiThread
  public FillWordsGameActivity_ViewBinding(FillWordsGameActivity target) {
    // With no source view given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FillWordsGameActivity_ViewBinding(FillWordsGameActivity target, View source) {
    super(target, source);

    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView, "field 'gameView'", FillWordsGameView.class);
    target.task = Utils.findRequiredViewAsType(source, R.id.task, "field 'task'", TextView.class);
    target.wordsListView = Utils.findRequiredViewAsType(source, R.id.wordsListView, "field 'wordsListView'", WordsListView.class);
    target.popupWord = Utils.findRequiredViewAsType(source, R.id.popupWord, "field 'popupWord'", TextView.class);
  }

  @Override
  public void unbind() {
    FillWordsGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the base unbind, so the activity no longer holds these views.
    target.root = null;
    target.gameView = null;
    target.task = null;
    target.wordsListView = null;
    target.popupWord = null;

    super.unbind();
  }
}
