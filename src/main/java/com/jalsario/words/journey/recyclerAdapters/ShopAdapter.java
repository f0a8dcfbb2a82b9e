/*
 * Lists shop items and sends a tap on an item's buy button to a listener. The item with sku
 * video_reward asks for a rewarded video, and every other item goes to purchase. removeAds drops
 * the removeads item from the shown list and tells the RecyclerView about that single removal.
 */
package com.jalsario.words.journey.recyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.adapter.viewholder.ShopItemViewHolder;
import com.jalsario.words.journey.model.ShopItem;

import java.util.LinkedList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopItemViewHolder> {

    private ShopItemListener listener;

    private final List<ShopItem> items;

    public ShopAdapter(List<ShopItem> items, ShopItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public interface ShopItemListener {
        void onItemPurchase(ShopItem shopItem);

        void onVideoRewardRequested(ShopItem shopItem);
    }

    private void onItemClick(ShopItemViewHolder holder, View view) {
        final int position = holder.getAdapterPosition();
        // Ignores taps whose holder has no valid position in the current list.
        if (position >= 0 && position < items.size()) {
            final ShopItem shopItem = items.get(position);
            // Every item's getSku must be non-null here, since equals is called on it.
            if (shopItem.getSku().equals("video_reward")) {
                listener.onVideoRewardRequested(shopItem);
            } else {
                listener.onItemPurchase(shopItem);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ShopItemViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public ShopItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item, parent, false);
        ShopItemViewHolder viewHolder = new ShopItemViewHolder(view);
        viewHolder.buyBtn.setOnClickListener(v -> onItemClick(viewHolder, v));
        return viewHolder;
    }

    public void removeAds() {
        // Loops over a copy so that removing from items does not disturb the iteration. Only the
        // first item with sku removeads is removed before returning, and if none exists, nothing
        // changes.
        final List<ShopItem> copy = new LinkedList<>(items);
        for(ShopItem item : copy) {
            if (item.getSku().equals("removeads")) {
                // The index is read before removal so that notifyItemRemoved reports where the
                // item was; indexOf matches by equals, so it finds the first equal item.
                final int position = items.indexOf(item);
                items.remove(item);
                notifyItemRemoved(position);
                return;
            }
        }
    }

}
