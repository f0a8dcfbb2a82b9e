/*
 * Shows the in-game shop: a list of gem packs plus an optional ad-removal item, the gem balance,
 * and a rewarded-video option inherited from RewardedVideoDialog. The constructor builds the item
 * list and wires ShopAdapter callbacks that either start a billing purchase through the owning
 * BillingActivity or load a rewarded ad. onRewarded credits gems once the ad pays out. A shared
 * inputEnabled flag blocks repeat taps for one second after either action, and child dialogs are
 * dismissed when the window detaches.
 */
package com.jalsario.words.journey.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BillingActivity;
import com.jalsario.words.journey.common.RemoteConfigManager;
import com.jalsario.words.journey.model.ShopItem;
import com.jalsario.words.journey.recyclerAdapters.ShopAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogShop extends RewardedVideoDialog {
    private final ShopAdapter adapter;
    @BindView(R.id.shopRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.shopLoadingRoot)
    ViewGroup loading;
    @BindView(R.id.levelNumber)
    View levelNumber;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    /**
     * One lock shared by purchase and video taps; a tap clears it and a delayed callback restores
     * it one second later.
     */
    private boolean inputEnabled = true;
    private DialogOfferReward offerDialog;
    private DialogSettings settingsDialog;
    /**
     * Becomes true once the back-press offer has been shown or setupViews has run; while true,
     * back goes straight to the superclass.
     */
    private boolean offerShown;

    public DialogShop(BillingActivity activity) {
        super(activity);
        // The bound views are used right after super(activity), so they must already be bound when
        // it returns.
        this.levelNumber.setVisibility(View.INVISIBLE);

        final List<ShopItem> items = createShopItems();
        adapter = new ShopAdapter(items, new ShopAdapter.ShopItemListener() {
            @Override
            public void onItemPurchase(ShopItem item) {
                if (!inputEnabled) {
                    return;
                } else {
                    activity.launchPurchase(item.getSku());
                    inputEnabled = false;
                    // Posting on levelNumber runs the unlock on the UI thread after 1000 ms,
                    // whether or not the billing flow has finished.
                    levelNumber.postDelayed(() -> unlockAfterPurchase(), 1000);
                }
            }

            @Override
            public void onVideoRewardRequested(ShopItem item) {
                if (!inputEnabled) {
                    return;
                } else {
                    DialogShop.this.loadAd();
                    inputEnabled = false;
                    // Same one-second lock as purchases, so a quick tap on a pack right after a
                    // video request is also ignored.
                    levelNumber.postDelayed(() -> unlockAfterOffer(), 1000);
                }
            }

            private void unlockAfterPurchase() {
                inputEnabled = true;
            }

            private void unlockAfterOffer() {
                inputEnabled = true;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        updateGemsCount();
    }

    /**
     * Each of the five gem packs pairs one product id, passed both to getSkuDetailsInfo and to
     * ShopItem, with the matching gemAmounts entry; the first uses "1dollars" and gemAmounts[0].
     */
    private List<ShopItem> createShopItems() {
        List<ShopItem> shopItems = new ArrayList<>();
        String title = App.getInstance().getString(R.string.shop_item_1_title);
        String description = App.getInstance().getString(R.string.shop_gems_reward, BillingActivity.gemAmounts[0]);
        String sku = activity.getSkuDetailsInfo("1dollars");
        ShopItem si0 = new ShopItem(title, description, sku, "1dollars", R.drawable.one_gem, R.drawable.shop_green_rect, R.drawable.orange_bt);
        title = App.getInstance().getString(R.string.shop_item_2_title);
        description = App.getInstance().getString(R.string.shop_gems_reward, BillingActivity.gemAmounts[1]);
        sku = activity.getSkuDetailsInfo("3dollars");
        ShopItem si1 = new ShopItem(title, description, sku, "3dollars", R.drawable.trio_gem, R.drawable.shop_pink_rect, R.drawable.orange_bt);
        title = App.getInstance().getString(R.string.shop_item_3_title);
        description = App.getInstance().getString(R.string.shop_gems_reward, BillingActivity.gemAmounts[2]);
        sku = activity.getSkuDetailsInfo("5dollars");
        ShopItem si2 = new ShopItem(title, description, sku, "5dollars", R.drawable.portmone_gem, R.drawable.shop_greenyblue_rect, R.drawable.orange_bt);
        title = App.getInstance().getString(R.string.shop_item_4_title);
        description = App.getInstance().getString(R.string.shop_gems_reward, BillingActivity.gemAmounts[3]);
        sku = activity.getSkuDetailsInfo("10dollars");
        ShopItem si3 = new ShopItem(title, description, sku, "10dollars", R.drawable.jar_gem, R.drawable.shop_blue_rect, R.drawable.orange_bt);
        title = App.getInstance().getString(R.string.shop_item_5_title);
        description = App.getInstance().getString(R.string.shop_gems_reward, BillingActivity.gemAmounts[4]);
        sku = activity.getSkuDetailsInfo("25dollars");
        ShopItem si4 = new ShopItem(title, description, sku, "25dollars", R.drawable.chest_gem, R.drawable.shop_orange_rect, R.drawable.orange_bt);
        sku = activity.getSkuDetailsInfo("removeads");
        // The ad-removal item has empty title and description strings, unlike the gem packs.
        ShopItem si5 = new ShopItem("", "", sku, "removeads", R.drawable.chest_gem, R.drawable.shop_yellow_rect, R.drawable.orange_bt);

        shopItems.add(si0);
        shopItems.add(si1);
        shopItems.add(si2);
        shopItems.add(si3);
        shopItems.add(si4);

        // VIP users never get the ad-removal item, so the list holds five items for them and six
        // otherwise.
        if (!GameManager.getInstance().getUser().isVip()) {
            shopItems.add(si5);
        }

        return shopItems;
    }

    private void updateGemsCount() {
        gemsCount.setText(String.valueOf(GameManager.getInstance().getUser().getGems()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop;
    }

    @Override
    public void setupViews() {
        // Once this runs, onBackPressed no longer shows the offer.
        offerShown = true;
        // adapter is null if this runs before the constructor assigns it, so the VIP row removal
        // is skipped then.
        if (GameManager.getInstance().getUser().isVip() && adapter != null) {
            adapter.removeAds();
        }
        updateGemsCount();
    }

    @Override
    View getAdView() {
        // The loading container is the view RewardedVideoDialog receives as its ad view.
        return loading;
    }

    @Override
    void onRewarded() {
        // Credits the fixed video reward, then shows the new balance.
        GameManager.getInstance().addGems(ShopItem.VIDEO_REWARD_GEMS);
        updateGemsCount();
    }

    @OnClick(R.id.gameBackBtn)
    void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The offer appears at most once per dialog, and only when the remote config value
        // getGemsBalanceFix is 0.
        if (!offerShown && RemoteConfigManager.getInstance().getGemsBalanceFix() == 0) {
            offerDialog = new DialogOfferReward(activity, new DialogOfferReward.OfferRewardListener() {
                @Override
                public void onClosed() {
                    // Closing the offer re-enters onBackPressed; offerShown is already true, so
                    // the shop now closes through the superclass.
                    onBackClick();
                }

                @Override
                public void onAccepted() {
                    // Accepting starts the same rewarded-ad flow as the video item and leaves the
                    // shop open.
                    loadAd();
                }
            });
            offerDialog.show();
            offerShown = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Child dialogs are dismissed before detaching so they do not stay on screen after the
        // shop's window is gone; their references are dropped either way.
        if (offerDialog != null) {
            if (offerDialog.isShowing()) {
                offerDialog.dismiss();
            }

            offerDialog = null;
        }

        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }

            settingsDialog = null;
        }
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.settingsBtn)
    void onSettingsClick() {
        // Each click creates a new settings dialog and replaces the stored reference, so only the
        // latest one is dismissed on detach.
        settingsDialog = new DialogSettings(getContext());
        settingsDialog.show();
    }
}
