/*
 * Lists promotional games and reports a tapped game to a listener. Each row's click handler is
 * attached once, when the holder is created, and looks up the game by the holder's current
 * position. The listener reference is dropped when the adapter is detached from its RecyclerView.
 */
package com.jalsario.words.journey.recyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.adapter.viewholder.PromoGameViewHolder;
import com.jalsario.words.journey.model.PromoGame;

import java.util.List;

public class PromoGameAdapter extends RecyclerView.Adapter<PromoGameViewHolder> {

    private List<PromoGame> promoGames;
    private OnPromoClickListener listener;

    public PromoGameAdapter(List<PromoGame> promoGames, OnPromoClickListener listener) {
        this.promoGames = promoGames;
        this.listener = listener;
    }

    public interface OnPromoClickListener {
        void onPromoClick(PromoGame promoGame);
    }

    private void onItemClick(PromoGameViewHolder holder, View v) {
        // Ignore repeated taps for a short moment
        v.setEnabled(false);
        // The row becomes enabled again after 200 ms, so a second tap within that window is
        // ignored.
        v.postDelayed(() -> v.setEnabled(true), 200);
        final int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current position, for
        // example while its row is being removed. The range check drops the tap in that case, and
        // also when the list has shrunk.
        if (position >= 0 && position < promoGames.size()) {
            if (listener != null) {
                listener.onPromoClick(promoGames.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return promoGames.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // After detachment, taps reach no listener; onItemClick checks for null for this reason.
        listener = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(PromoGameViewHolder holder, int position) {
        holder.bindGame(promoGames.get(position));
    }

    @Override
    public PromoGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_game, parent, false);
        PromoGameViewHolder holder = new PromoGameViewHolder(view);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

}
