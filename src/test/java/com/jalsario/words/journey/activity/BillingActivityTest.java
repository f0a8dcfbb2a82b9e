/*
 * Opens the menu with VIP already set and an unverified removeads purchase in the store's
 * inventory, then checks that the game drops VIP and that the shop shows 200 gems and six items.
 */
package com.jalsario.words.journey.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a screen that sells makes of the store's inventory when it opens. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Test
    public void vipEndsWithoutAVerifiedRemoveAds() throws Exception {
        // Host.install comes first because it binds the billing service that the app reaches
        // through the store's bind intent, so the purchase added next is what the inventory query
        // returns.
        InAppBillingServiceStandIn store = Host.install();
        GameManager.getInstance().setVip(true);
        store.addPurchase("inapp", Host.purchaseData("removeads", "t1"), "");

        Activity menu = Host.launchMenu();
        // VIP is cleared only after the inventory answer arrives, so the looper is idled until the
        // user is no longer VIP; the assertion fails after 500 rounds without it.
        assertTrue(Host.idleUntil(() -> !GameManager.getInstance().getUser().isVip()));
        menu.findViewById(R.id.menuShop).performClick();
        // Idling runs the click's posted work, so the shop dialog exists before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shop = ShadowDialog.getLatestDialog();
        assertEquals("200", ((TextView) shop.findViewById(R.id.gemsCount)).getText().toString());
        assertEquals(6, ((RecyclerView) shop.findViewById(R.id.shopRecyclerView)).getAdapter().getItemCount());
    }

}
