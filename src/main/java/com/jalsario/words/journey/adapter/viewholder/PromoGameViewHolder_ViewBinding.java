/*
 * Looks up PromoGameViewHolder's one required ImageView by id and assigns it, and unbind clears
 * it. The target is nulled at the first unbind, so a second call throws IllegalStateException.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class PromoGameViewHolder_ViewBinding implements Unbinder {
    private PromoGameViewHolder target;

    public PromoGameViewHolder_ViewBinding(PromoGameViewHolder target, View source) {
        this.target = target;

        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    }

    @Override
    public void unbind() {
        PromoGameViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.background = null;
    }
}
