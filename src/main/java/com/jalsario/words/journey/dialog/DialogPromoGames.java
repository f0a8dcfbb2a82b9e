/*
 * Lists promoted games in a vertical RecyclerView. It builds a fixed set of entries and hands
 * them, with the caller's click listener, to a PromoGameAdapter; clicks on entries are left to
 * that adapter and listener. The back button only dismisses.
 */
package com.jalsario.words.journey.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.recyclerAdapters.PromoGameAdapter;
import com.jalsario.words.journey.model.PromoGame;

import java.util.ArrayList;
import java.util.List;

public class DialogPromoGames extends BaseDialog {
    @BindView(R.id.promoGamesRecyclerView)
    RecyclerView recyclerView;

    public DialogPromoGames(Context context, PromoGameAdapter.OnPromoClickListener listener) {
        super(context);
        // Item changes will not resize the RecyclerView itself, which lets it skip a relayout; the
        // list here never changes after construction anyway.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new PromoGameAdapter(buildPromoGames(), listener));
    }

    @OnClick(R.id.promoGamesBackBtn)
    void onBackClick() {
        dismiss();
    }

    /**
     * Returns a new list of three entries, each a package name paired with a background drawable,
     * in the order they appear on screen.
     */
    private List<PromoGame> buildPromoGames() {
        List<PromoGame> promoGames = new ArrayList<>();
        promoGames.add(new PromoGame("com.jalsario.premium.coloring.book", R.drawable.coloring_book_promo_bg));
        promoGames.add(new PromoGame("com.jalsario.jigsaw.puzzle", R.drawable.jigsaw_promo_bg));
        promoGames.add(new PromoGame("com.jalsario.smart.word.search", R.drawable.smart_words_promo_bg));
        return promoGames;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_promo_games;
    }

    @Override
    public void setupViews() {

    }
}
