package com.jalsario.words.journey.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

/**
 * Base of the game's dialogs: sets the subclass's layout in a title-less, full-width window with a
 * transparent background and binds its views, so subclasses can use bound fields right after
 * super(). Dialogs stay cancelable unless a subclass turns that off.
 */
public abstract class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, since a window feature cannot be requested once the
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId runs inside this constructor, before subclass fields are set, so it must not
        // depend on them.
        setContentView(getLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binds last, once the content view exists.
        ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    /**
     * Refreshes the views of an open dialog, e.g. after billing changed the gems or VIP state.
     */
    public abstract void setupViews();
}
