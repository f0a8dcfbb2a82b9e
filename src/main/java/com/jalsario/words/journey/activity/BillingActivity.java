/*
 * Adds in-app billing to a screen through the Checkout library. onCreate starts the billing
 * connection, creates the purchase flow with this activity as its listener and requests the
 * inventory for all product ids. When the inventory arrives, prices are cached as JSON in default
 * shared preferences, the remove-ads purchase sets the user's VIP flag, and other owned purchases
 * are consumed for gems. Purchase results arrive through onActivityResult and onSuccess, and
 * changes that affect the UI end in the subclass hook onBillingUpdated.
 */
package com.jalsario.words.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.Analytics.AnalyticsEvent;

import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingActivity extends BaseActivity implements RequestListener<Purchase>, Inventory.Callback {

    /**
     * Product ids requested in the inventory; "removeads" is the only one not listed as
     * consumable.
     */
    private static final String[] skuIds = {
            "removeads",
            "1dollars",
            "3dollars",
            "5dollars",
            "10dollars",
            "25dollars"
    };

    /**
     * Must stay index-aligned with gemAmounts: entry i grants gemAmounts[i] gems, so "5dollars" at
     * index 2 grants 1250.
     */
    private static final String[] consumableSkuIds = {
            "1dollars",
            "3dollars",
            "5dollars",
            "10dollars",
            "25dollars"
    };

    public static final int[] gemAmounts = {
            250,
            750,
            1250,
            3000,
            8500
    };

    private Inventory.Products inventory;
    /**
     * Created when the activity object is constructed; start in onCreate and stop in onDestroy
     * bracket its use.
     */
    private org.solovyev.android.checkout.ActivityCheckout billingHelper = Checkout.forActivity(this, App.getInstance().getVerifier());

    /**
     * Finds the consumable id equal to the purchase's sku and, once billing is ready, consumes its
     * token; ids not in the consumable list, such as "removeads", match nothing and nothing is
     * consumed.
     */
    private void consumePurchase(Purchase purchase) {
        for (int i = 0; i < consumableSkuIds.length; i++) {
            String sku = consumableSkuIds[i];
            int gemsAmount = gemAmounts[i];
            if (sku.equals(purchase.sku)) {
                billingHelper.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests billingClient) {
                        billingClient.consume(purchase.token, createConsumeCallback(purchase.sku, gemsAmount));
                    }
                });
                return;
            }
        }
    }

    /**
     * Gems are added only after a successful consume; a failed consume grants nothing, but both
     * outcomes call onBillingUpdated.
     */
    private <T> RequestListener<T> createConsumeCallback(final String sku, final int gemsAmount) {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(T result) {
                Analytics.logEvent(AnalyticsEvent.GemsConsumed, Pair.create("sku", sku));
                GameManager.getInstance().addGems(gemsAmount);
                BillingActivity.this.onBillingUpdated();
            }

            @Override
            public void onError(int responseCode, Exception e) {
                BillingActivity.this.onBillingUpdated();
            }
        };
    }

    /**
     * Asks for both the owned purchases and the price details of every id in skuIds, for in-app
     * products; the result comes back through onLoaded.
     */
    private void loadInventory() {
        Inventory.Request sParams = Inventory.Request.create();
        sParams.loadPurchases("inapp");
        sParams.loadSkus("inapp", skuIds);
        billingHelper.loadInventory(sParams, this);
    }

    protected abstract void onBillingUpdated();

    @Override
    public void onError(int responseCode, Exception e) {
        // Response code 1 skips the refresh; any other error still calls onBillingUpdated so the
        // screen can redraw.
        if (responseCode != 1) {
            onBillingUpdated();
        }
    }

    @Override
    public void onLoaded(Inventory.Products inventory) {
        this.inventory = inventory;

        // Maps each product id to its price string and saves the map under "skuDetailsInfo", where
        // getSkuDetailsInfo reads it back.
        List<Sku> skuDetailsList = inventory.get("inapp").getSkus();
        Map<String, String> skuDetails = new HashMap<>();
        for (Sku skuDetail : skuDetailsList) {
            skuDetails.put(skuDetail.id.code, skuDetail.price);
        }
        String json = new Gson().toJson(skuDetails);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString("skuDetailsInfo", json).apply();

        List<Purchase> purchases = inventory.get("inapp").getPurchases();

        // VIP becomes true only when a removeads purchase is in the PURCHASED state; if none is
        // owned, an existing VIP flag is turned off, and onBillingUpdated runs only when the flag
        // actually changes.
        boolean isVip = GameManager.getInstance().getUser().isVip();
        boolean specialVip = false;
        boolean needUpdateVip = false;
        for (final Purchase purchase : purchases) {
            if ("removeads".equals(purchase.sku) && Purchase.State.PURCHASED.equals(purchase.state)) {
                specialVip = true;
            } else {
                // Every other owned purchase, including a removeads purchase in another state,
                // goes to consumePurchase, which acts only on consumable ids.
                consumePurchase(purchase);
            }
        }

        if (isVip != specialVip) {
            GameManager.getInstance().setVip(specialVip);
            needUpdateVip = true;
        }

        if (needUpdateVip) {
            onBillingUpdated();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the purchase flow deliver its outcome to onSuccess or
        // onError.
        billingHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billingHelper.start();
        billingHelper.createPurchaseFlow(this);
        loadInventory();
    }

    @Override
    protected void onDestroy() {
        billingHelper.stop();

        super.onDestroy();
    }

    /**
     * Returns the cached price string for sku, or null when nothing has been stored yet or the id
     * has no entry.
     */
    public String getSkuDetailsInfo(String sku) {
        String json = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("skuDetailsInfo", "");
        Map<String, String> skuDetails = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            Type type = new com.google.gson.reflect.TypeToken<Map<String, String>>() {}.getType();
            skuDetails = new Gson().fromJson(json, type);
        }

        return skuDetails.get(sku);
    }

    @Override
    public void onSuccess(final Purchase purchase) {
        // Results that are not completed purchases are ignored.
        if (Purchase.State.PURCHASED != purchase.state) {
            return;
        }

        Analytics.logEvent(AnalyticsEvent.PurchasesSuccess, Pair.create("sku", purchase.sku));

        switch (purchase.sku) {
            case "removeads":
                GameManager.getInstance().setVip(true);
                break;
            default:
                consumePurchase(purchase);
                break;
        }

        // For consumables this runs before the consume finishes, so the UI refreshes now and again
        // from the consume callback.
        onBillingUpdated();

        Sku skuDetails = null;
        if (inventory != null) {
            skuDetails = inventory.get("inapp").getSku(purchase.sku);
        }

        // The price amount is divided by one million, so an amount of 990000 is logged as 0.99;
        // without a loaded inventory, the currency is logged as empty and the value as 0.
        Analytics.logMetric(purchase.sku,
                skuDetails != null ? skuDetails.detailedPrice.currency : "",
                skuDetails != null ? skuDetails.detailedPrice.amount / 1000000f : 0);
    }

    /**
     * Logs the attempt and starts the purchase once the billing connection is ready; the outcome
     * arrives in onSuccess or onError through the purchase flow created in onCreate.
     */
    public void launchPurchase(final String sku) {
        billingHelper.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests billingClient) {
                Analytics.logEvent(AnalyticsEvent.PurchasesInit, Pair.create("sku", sku));
                billingClient.purchase("inapp", sku, null, billingHelper.getPurchaseFlow());
            }
        });
    }
}
