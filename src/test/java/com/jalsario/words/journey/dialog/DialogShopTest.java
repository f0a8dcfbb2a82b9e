/*
 * Covers the shop dialog along three paths. From the menu, it waits for the store's SKU details,
 * reads each row's reward and price label, taps buy on a gem pack and on remove ads, and checks
 * that gems stay at 200 and VIP stays off, since no payment completes. The other two tests use
 * openShopAndWatch, which backs out of the shop into the reward offer and accepts it, then launch
 * the rewarded promo activity themselves and hand its result back: watched to "Reward earned!" it
 * adds 10 gems, while closing early and confirming the cancel dialog adds none. Both paths end
 * with the shop's loading cover hidden.
 */
package com.jalsario.words.journey.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.jalsario.crosspromo.activity.RewardedAdPromoActivity;
import com.jalsario.crosspromo.dialog.DialogCancelRewardedAd;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.activity.BillingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop: its items at the store's prices, an unpaid purchase attempt, and the rewarded video
 * (its sound button and the 10 gems it grants).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogShopTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void menuShopListsGemPacksAndRemoveAdsWithTheStorePricesAndPurchaseStaysUnpaid() {
        BillingActivity menu = Host.launchMenu();
        // Prices come from SKU details that load in the background; waiting until "removeads" has
        // details means the price labels are filled when the shop opens.
        assertTrue(Host.idleUntil(() -> menu.getSkuDetailsInfo("removeads") != null));
        Host.tap(menu.findViewById(R.id.menuShop));
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof DialogShop && shop.isShowing());
        RecyclerView list = shop.findViewById(R.id.shopRecyclerView);
        List<String> rewards = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        // Only rows the RecyclerView has laid out are its children; all six are expected here.
        for (int i = 0; i < list.getChildCount(); i++) {
            rewards.add(((TextView) list.getChildAt(i).findViewById(R.id.shopItemReward)).getText().toString());
            prices.add(((TextView) list.getChildAt(i).findViewById(R.id.shopBuyBtn)).getText().toString());
        }
        // The sixth row, index 5, is remove ads; its reward label is empty and its no-ads mark
        // shows instead.
        assertEquals(Arrays.asList("250 gems", "750 gems", "1250 gems", "3000 gems", "8500 gems", ""), rewards);
        assertEquals(Arrays.asList("$0.99", "$2.99", "$4.99", "$9.99", "$24.99", "$1.99"), prices);
        View removeAds = list.getChildAt(5);
        assertEquals(View.VISIBLE, removeAds.findViewById(R.id.shopNoAds).getVisibility());

        Host.tap(list.getChildAt(0).findViewById(R.id.shopBuyBtn));
        // A condition that is never true just lets 15 steps of time pass, so the purchase flow can
        // run; the result is ignored.
        Host.passUntil(() -> false, 15);
        Host.tap(removeAds.findViewById(R.id.shopBuyBtn));
        Host.passUntil(() -> false, 15);

        Host.tap(shop.findViewById(R.id.gameBackBtn));
        assertFalse(shop.isShowing());
        // Gems stay at the 200 the other tests also see before any reward, and VIP stays off.
        assertEquals(200, GameManager.getInstance().getUser().getGems());
        assertFalse(GameManager.getInstance().getUser().isVip());
    }

    @Test
    public void rewardedVideoFromGameMutesAndUnmutesAndGrantsTenGemsOnlyWhenWatchedToItsEnd() {
        Host.launchMenu();
        // Opened from a level, the shop is reached through gemPlus instead of menuShop.
        Activity game = Host.openLevel(1);
        Dialog shop = openShopAndWatch(game);
        // The game started the ad for a result; the test launches it itself and later hands the
        // result back with receiveResult.
        IntentForResult adStart = shadowOf(game).getNextStartedActivityForResult();
        Activity ad = Host.launch(adStart.intent);
        ImageView sound = ad.findViewById(R.id.soundBtn);
        Player player = ((StyledPlayerView) ad.findViewById(R.id.videoView)).getPlayer();
        // The sound button starts selected at volume 1; each tap flips both the selection and the
        // volume between 1 and 0.
        assertTrue(sound.isSelected() && player.getVolume() == 1f);
        Host.tap(sound);
        assertTrue(!sound.isSelected() && player.getVolume() == 0f);
        Host.tap(sound);
        assertTrue(sound.isSelected() && player.getVolume() == 1f);
        TextView counter = ad.findViewById(R.id.counterTextView);
        // While "Reward in" shows, the video is still running and the shop still reads 200.
        assertTrue(Host.passUntil(() -> counter.getText().toString().startsWith("Reward in"), 50));
        assertEquals("200", ((TextView) shop.findViewById(R.id.gemsCount)).getText().toString());

        // Up to 200 steps for the video to reach its end.
        assertTrue(Host.passUntil(() -> counter.getText().toString().equals("Reward earned!"), 200));
        Host.tap(ad.findViewById(R.id.closeBtn));
        assertTrue(ad.isFinishing());
        // The ad's result code and intent go back to the game as the framework would send them;
        // idling then lets the game update the shop.
        shadowOf(game).receiveResult(adStart.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // 200 plus the 10 gems of the watched video.
        assertEquals("210", ((TextView) shop.findViewById(R.id.gemsCount)).getText().toString());
        assertEquals(View.GONE, shop.findViewById(R.id.shopLoadingRoot).getVisibility());
    }

    @Test
    public void leavingTheVideoEarlyGrantsNothing() {
        Activity menu = Host.launchMenu();
        Dialog shop = openShopAndWatch(menu);
        IntentForResult adStart = shadowOf(menu).getNextStartedActivityForResult();
        Activity ad = Host.launch(adStart.intent);
        // Ten steps pass, then the ad is closed before the reward is earned.
        Host.passUntil(() -> false, 10);
        Host.tap(ad.findViewById(R.id.closeBtn));
        // Closing early brings a cancel confirmation; its own close button is what ends the ad.
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof DialogCancelRewardedAd && cancel.isShowing());
        Host.tap(cancel.findViewById(R.id.closeBtn));
        assertTrue(ad.isFinishing());
        shadowOf(menu).receiveResult(adStart.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("200", ((TextView) shop.findViewById(R.id.gemsCount)).getText().toString());
        assertEquals(View.GONE, shop.findViewById(R.id.shopLoadingRoot).getVisibility());
    }

    /** Opens the shop from the activity's shop button, leaves it and accepts the video offer. */
    private static Dialog openShopAndWatch(Activity activity) {
        // The menu has menuShop and a game screen has gemPlus; either one opens the shop.
        Host.idleUntil(() -> activity.findViewById(R.id.menuShop) != null || activity.findViewById(R.id.gemPlus) != null);
        View button = activity.findViewById(R.id.menuShop);
        Host.tap(button != null ? button : activity.findViewById(R.id.gemPlus));
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof DialogShop && shop.isShowing());
        // Backing out of the shop brings the reward offer while the shop stays open beneath it.
        Host.tap(shop.findViewById(R.id.gameBackBtn));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DialogOfferReward && shop.isShowing());
        Host.tap(offer.findViewById(R.id.offerGetBtn));
        // Accepting the offer covers the shop with a loading view until the ad's result comes
        // back.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.shopLoadingRoot).getVisibility());
        // peekNextStartedActivity leaves the intent queued, so the caller can still take it with
        // getNextStartedActivityForResult.
        assertTrue(Host.passUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 100));
        assertEquals(RewardedAdPromoActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        return shop;
    }

}
