/*
 * Fills one shop row from a ShopItem: icon, background, button style, reward text and price. The
 * "removeads" item swaps the icon and reward for a no-ads panel. Views are bound through
 * ButterKnife in the constructor.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.model.ShopItem;

public class ShopItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.shopIcon)
    ImageView icon;

    @BindView(R.id.shopBackground)
    ViewGroup background;

    @BindView(R.id.shopBuyBtn)
    public TextView buyBtn;

    @BindView(R.id.shopItemReward)
    TextView reward;

    @BindView(R.id.shopNoAds)
    ViewGroup noAds;

    public ShopItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindItem(ShopItem item) {
        icon.setImageResource(item.getIcon());
        background.setBackgroundResource(item.getBackground());
        buyBtn.setBackgroundResource(item.getButton());

        reward.setText(item.getReward());
        buyBtn.setText(item.getPrice());

        // The string literal is the receiver, so a null sku throws NullPointerException. Hiding
        // with INVISIBLE keeps the layout space of the icon and reward, while GONE removes the
        // no-ads panel from layout. Both branches set all three views, so a recycled holder does
        // not keep the other item's visibility.
        if (item.getSku().equals("removeads")) {
            icon.setVisibility(View.INVISIBLE);
            reward.setVisibility(View.INVISIBLE);
            noAds.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.VISIBLE);
            reward.setVisibility(View.VISIBLE);
            noAds.setVisibility(View.GONE);
        }
    }
}
