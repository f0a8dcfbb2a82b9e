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

    private View view7f0a02a0;
    private View view7f0a029f;
    private View view7f0a02a3;

    public DialogWin_ViewBinding(DialogWin dialogWin) {
        this(dialogWin, dialogWin.getWindow().getDecorView());
    }

    public DialogWin_ViewBinding(final DialogWin dialogWin, View view) {
        this.target = dialogWin;
        dialogWin.regularRoot = Utils.findRequiredViewAsType(view, R.id.regularGiftRoot, "field 'regularRoot'", ViewGroup.class);
        dialogWin.regularCounter = Utils.findRequiredViewAsType(view, R.id.regularCounter, "field 'regularCounter'", TextView.class);
        dialogWin.regularProgress = Utils.findRequiredViewAsType(view, R.id.rewardProgress, "field 'regularProgress'", ProgressBar.class);
        dialogWin.levelText = Utils.findRequiredViewAsType(view, R.id.winLevelText, "field 'levelText'", TextView.class);
        View viewFindRequiredView = Utils.findRequiredView(view, R.id.winPlayBtn, "field 'play' and method 'onNextLevelClick'");
        dialogWin.play = viewFindRequiredView;
        this.view7f0a02a0 = viewFindRequiredView;
        viewFindRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onNextLevelClick();
            }
        });
        dialogWin.offersContainer = Utils.findRequiredViewAsType(view, R.id.offersContainer, "field 'offersContainer'", FrameLayout.class);
        dialogWin.userProgressBar = Utils.findRequiredViewAsType(view, R.id.userProgressBar, "field 'userProgressBar'", SeekBarWithText.class);
        View viewFindRequiredView2 = Utils.findRequiredView(view, R.id.winLoadingRoot, "field 'loading' and method 'onLoadingClick'");
        dialogWin.loading = Utils.castView(viewFindRequiredView2, R.id.winLoadingRoot, "field 'loading'", ViewGroup.class);
        this.view7f0a029f = viewFindRequiredView2;
        viewFindRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onLoadingClick();
            }
        });
        View viewFindRequiredView3 = Utils.findRequiredView(view, R.id.winX2Btn, "field 'x2Btn' and method 'onX2Click'");
        dialogWin.x2Btn = viewFindRequiredView3;
        this.view7f0a02a3 = viewFindRequiredView3;
        viewFindRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                dialogWin.onX2Click();
            }
        });
        dialogWin.btnsRoot = Utils.findRequiredViewAsType(view, R.id.buttonsRoot, "field 'btnsRoot'", ViewGroup.class);
    }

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
            this.view7f0a02a0.setOnClickListener(null);
            this.view7f0a02a0 = null;
            this.view7f0a029f.setOnClickListener(null);
            this.view7f0a029f = null;
            this.view7f0a02a3.setOnClickListener(null);
            this.view7f0a02a3 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
