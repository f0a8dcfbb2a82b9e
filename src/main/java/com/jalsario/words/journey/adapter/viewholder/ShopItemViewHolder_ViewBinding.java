/*
 * Fills ShopItemViewHolder's five view fields from the source view by id, each required and cast
 * to its declared type. unbind clears every field and drops the target. The dropped target makes
 * any later unbind throw IllegalStateException, so each binding instance releases its holder
 * exactly once.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.words.journey.R;

public class ShopItemViewHolder_ViewBinding implements Unbinder {
    private ShopItemViewHolder target;

    public ShopItemViewHolder_ViewBinding(ShopItemViewHolder target, View source) {
        this.target = target;

        target.buyBtn = Utils.findRequiredViewAsType(source, R.id.shopBuyBtn, "field 'buyBtn'", TextView.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.shopBackground, "field 'background'", ViewGroup.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.shopIcon, "field 'icon'", ImageView.class);
        target.reward = Utils.findRequiredViewAsType(source, R.id.shopItemReward, "field 'reward'", TextView.class);
        target.noAds = Utils.findRequiredViewAsType(source, R.id.shopNoAds, "field 'noAds'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ShopItemViewHolder target = this.target;
        // Checks for a target that was already released, so a repeated unbind fails at once and
        // does not null fields on a holder it no longer owns.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buyBtn = null;
        target.background = null;
        target.icon = null;
        target.reward = null;
        target.noAds = null;
    }
}
