/*
 * Fills MapLevelViewHolder's four view fields from the source view by id. Each view must exist,
 * and all but background are cast to their field's type. unbind nulls the fields, and it throws
 * IllegalStateException if called a second time.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.view.OutlineTextView;

public class MapLevelViewHolder_ViewBinding implements Unbinder {
    private MapLevelViewHolder target;

    public MapLevelViewHolder_ViewBinding(MapLevelViewHolder target, View source) {
        this.target = target;

        target.levelRoot = Utils.findRequiredViewAsType(source, R.id.levelRoot, "field 'levelRoot'", FrameLayout.class);
        // No type check here, because the background field is a plain View.
        target.background = Utils.findRequiredView(source, R.id.levelBg, "field 'background'");
        target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumber, "field 'levelNumber'", OutlineTextView.class);
        target.pulse = Utils.findRequiredViewAsType(source, R.id.levelPulse, "field 'pulse'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MapLevelViewHolder target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelRoot = null;
        target.background = null;
        target.levelNumber = null;
        target.pulse = null;
    }
}
