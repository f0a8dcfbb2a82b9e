/*
 * Shows a promo game's background image in a list item, loaded through Glide after ButterKnife
 * binds the ImageView.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.model.PromoGame;

public class PromoGameViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.background)
    ImageView background;

    public PromoGameViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindGame(PromoGame game) {
        // Glide.with(itemView) ties the request to the item view. A later load into the same
        // ImageView replaces the earlier request.
        Glide.with(itemView)
            .load(game.getBackgroundResId())
            .into(background);
    }
}
