/*
 * Offers the player a reward: the sentence and the "+10" label both show the amount 10. Two
 * buttons report the choice to an OfferRewardListener and then dismiss. The listener reference is
 * dropped when the window detaches.
 */
package com.jalsario.words.journey.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;

import java.util.Locale;

public class DialogOfferReward extends BaseDialog {

    @BindView(R.id.offerRewardText)
    TextView offerText;
    @BindView(R.id.offerReward)
    TextView offerReward;

    private OfferRewardListener listener;

    public DialogOfferReward(Context context, OfferRewardListener listener) {
        super(context);
        this.listener = listener;
        offerText.setText(App.getInstance().getString(R.string.offer_reward_text, 10));
        offerReward.setText(String.format(Locale.getDefault(), "+%d", 10));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_offer_reward;
    }

    @Override
    public void setupViews() {

    }

    @OnClick(R.id.offerCloseBtn)
    void onCloseClick() {
        // The listener hears the choice before dismiss, so its callback runs while this dialog is
        // still showing.
        listener.onClosed();
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the reference lets whatever owns the listener be released once the dialog is
        // gone.
        listener = null;
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.offerGetBtn)
    void onYesClick() {
        listener.onAccepted();
        dismiss();
    }

    public interface OfferRewardListener {
        void onClosed();

        void onAccepted();
    }
}
