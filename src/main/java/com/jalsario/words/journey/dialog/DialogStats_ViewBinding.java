/*
 * Binds DialogStats' text and icon fields and its OK click handler to views in the dialog layout,
 * and reverses that binding on unbind.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class DialogStats_ViewBinding implements Unbinder {
    private DialogStats target;

    private View okButton;

    public DialogStats_ViewBinding(DialogStats target) {
        // Uses the dialog window's decor view as the root for lookups.
        this(target, target.getWindow().getDecorView());
    }

    public DialogStats_ViewBinding(final DialogStats target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if an id is missing or the view has the wrong type.
        target.statsText = Utils.findRequiredViewAsType(source, R.id.statsText, "field 'statsText'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.statsIconBg, "field 'icon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.statsOkBtn, "method 'onOkClick'");
        okButton = view;
        // The debouncing listener forwards clicks to onOkClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClick();
            }
        });
    }

    @Override
    public void unbind() {
        DialogStats target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statsText = null;
        target.icon = null;

        // Detaching the listener releases its reference to the dialog.
        okButton.setOnClickListener(null);
        okButton = null;
    }
}
