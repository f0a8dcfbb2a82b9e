/*
 * Fills MapIconViewHolder's three view fields from the source view by id, each required and cast
 * to its declared type. unbind nulls them again. A second unbind throws because the first one
 * cleared target.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class MapIconViewHolder_ViewBinding implements Unbinder {
    private MapIconViewHolder target;

    public MapIconViewHolder_ViewBinding(MapIconViewHolder target, View source) {
        this.target = target;

        target.iconRoot = Utils.findRequiredViewAsType(source, R.id.iconRoot, "field 'iconRoot'", LinearLayout.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.iconText, "field 'text'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        MapIconViewHolder target = this.target;
        // The null target marks bindings that were already released, so a repeated unbind fails
        // loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconRoot = null;
        target.text = null;
        target.icon = null;
    }
}
