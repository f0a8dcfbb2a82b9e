/*
 * Connects DialogWin's annotated fields to views in the dialog's layout and wires the play, x2 and
 * loading views to its handler methods; unbind reverses every assignment. The required finders
 * throw when an id is missing or has the wrong view type, so a layout mismatch fails during
 * construction instead of later.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.view.SeekBarWithText;

public class DialogWin_ViewBinding implements Unbinder {
    private DialogWin target;

    private View playButton;
    private View loadingRoot;
    private View x2Button;

    /**
     * Uses the window's decor view as the root, so the dialog's content must already be set.
     */
    public DialogWin_ViewBinding(DialogWin dialogWin) {
        this(dialogWin, dialogWin.getWindow().getDecorView());
    }

    public DialogWin_ViewBinding(final DialogWin dialogWin, View view) {
        this.target = dialogWin;
        dialogWin.regularRoot = Utils.findRequiredViewAsType(view, R.id.regularGiftRoot, "field 'regularRoot'", ViewGroup.class);
        dialogWin.regularCounter = Utils.findRequiredViewAsType(view, R.id.regularCounter, "field 'regularCounter'", TextView.class);
        dialogWin.regularProgress = Utils.findRequiredViewAsType(view, R.id.rewardProgress, "field 'regularProgress'", ProgressBar.class);
        dialogWin.levelText = Utils.findRequiredViewAsType(view, R.id.winLevelText, "field 'levelText'", TextView.class);
        // The view is also kept in a field of this class so unbind can remove its listener.
        View playView = Utils.findRequiredView(view, R.id.winPlayBtn, "field 'play' and method 'onNextLevelClick'");
        dialogWin.play = playView;
        this.playButton = playView;
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap runs the handler once.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onNextLevelClick();
            }
        });
        dialogWin.offersContainer = Utils.findRequiredViewAsType(view, R.id.offersContainer, "field 'offersContainer'", FrameLayout.class);
        dialogWin.userProgressBar = Utils.findRequiredViewAsType(view, R.id.userProgressBar, "field 'userProgressBar'", SeekBarWithText.class);
        View loadingView = Utils.findRequiredView(view, R.id.winLoadingRoot, "field 'loading' and method 'onLoadingClick'");
        // Found as a plain View for the click listener, then cast for the ViewGroup field.
        dialogWin.loading = Utils.castView(loadingView, R.id.winLoadingRoot, "field 'loading'", ViewGroup.class);
        this.loadingRoot = loadingView;
        loadingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onLoadingClick();
            }
        });
        View x2View = Utils.findRequiredView(view, R.id.winX2Btn, "field 'x2Btn' and method 'onX2Click'");
        dialogWin.x2Btn = x2View;
        this.x2Button = x2View;
        x2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onX2Click();
            }
        });
        dialogWin.btnsRoot = Utils.findRequiredViewAsType(view, R.id.buttonsRoot, "field 'btnsRoot'", ViewGroup.class);
    }

    /**
     * Removes the three listeners and nulls the dialog's fields; a second call finds target null
     * and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        DialogWin target = this.target;
        if (target != null) {
            this.target = null;
            target.regularRoot = null;
            target.regularCounter = null;
            target.regularProgress = null;
            target.levelText = null;
            target.play = null;
            target.offersContainer = null;
            target.userProgressBar = null;
            target.loading = null;
            target.x2Btn = null;
            target.btnsRoot = null;
            this.playButton.setOnClickListener(null);
            this.playButton = null;
            this.loadingRoot.setOnClickListener(null);
            this.loadingRoot = null;
            this.x2Button.setOnClickListener(null);
            this.x2Button = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
