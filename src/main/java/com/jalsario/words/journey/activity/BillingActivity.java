package com.jalsario.words.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import c.c.d.e_2;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.common.Analytics;
import com.jalsario.words.journey.common.Analytics.AnalyticsEvent;

import g.c.a.a.c0;
import g.c.a.a.f_2;
import g.c.a.a.k;
import g.c.a.a.k0;
import g.c.a.a.r0;
import g.c.a.a.t;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for screens that sell items: loads the inventory on create, grants VIP or gems, and reports
 * each change through onBillingUpdated.
 */
public abstract class BillingActivity extends BaseActivity implements k0<c0>, t.a_2 {

    private static final String[] skuIds = {
            "removeads",
            "1dollars",
            "3dollars",
            "5dollars",
            "10dollars",
            "25dollars"
    };

    /**
     * Index-aligned with gemAmounts: "1dollars" gives 250 gems and "25dollars" gives 8500. Both
     * arrays must keep the same order and length.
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

    private t.c_2 inventory;
    private g.c.a.a.a_2 billingHelper = k.c(this, App.getInstance().getVerifier());

    /**
     * Gems are added only after consumption succeeds, in the consume callback, so a failed consume
     * grants nothing. A SKU outside the list is ignored.
     */
    private void consumePurchase(c0 purchase) {
        for (int i = 0; i < consumableSkuIds.length; i++) {
            String sku = consumableSkuIds[i];
            int gemsAmount = gemAmounts[i];
            if (sku.equals(purchase.a)) {
                billingHelper.i(new k.c_2() {
                    @Override
                    public void b(f_2 billingClient) {
                        billingClient.b(purchase.d, createConsumeCallback(purchase.a, gemsAmount));
                    }
                });
                return;
            }
        }
    }

    private <T> k0<T> createConsumeCallback(final String sku, final int gemsAmount) {
        return new k0<T>() {
            @Override
            public void a(T result) {
                Analytics.logEvent(AnalyticsEvent.GemsConsumed, Pair.create("sku", sku));
                GameManager.getInstance().addGems(gemsAmount);
                BillingActivity.this.onBillingUpdated();
            }

            @Override
            public void f(int responseCode, Exception e) {
                // A consume failure still notifies the screen so dialogs refresh.
                BillingActivity.this.onBillingUpdated();
            }
        };
    }

    private void loadInventory() {
        t.d_2 sParams = t.d_2.b();
        sParams.d("inapp");
        sParams.g("inapp", skuIds);
        billingHelper.d(sParams, this);
    }

    protected abstract void onBillingUpdated();

    @Override
    public void f(int responseCode, Exception e) {
        // Response code 1 is skipped; every other failure triggers a refresh.
        if (responseCode != 1) {
            onBillingUpdated();
        }
    }

    @Override
    public void g(t.c_2 inventory) {
        this.inventory = inventory;

        // Caches product prices as JSON so getSkuDetailsInfo can read them later without a live
        // inventory.
        List<r0> skuDetailsList = inventory.i("inapp").c();
        Map<String, String> skuDetails = new HashMap<>();
        for (r0 skuDetail : skuDetailsList) {
            skuDetails.put(skuDetail.a.b, skuDetail.b);
        }
        String json = new e_2().q(skuDetails);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putString("skuDetailsInfo", json).apply();

        List<c0> purchases = inventory.i("inapp").a();

        boolean isVip = GameManager.getInstance().getUser().isVip();
        boolean specialVip = false;
        boolean needUpdateVip = false;
        // A purchased "removeads" sets VIP; every other owned purchase is consumed again, which
        // gives the gems of pending consumables on load.
        for (final c0 purchase : purchases) {
            if ("removeads".equals(purchase.a) && c0.a_2.PURCHASED.equals(purchase.c)) {
                specialVip = true;
            } else {
                consumePurchase(purchase);
            }
        }

        // VIP follows the inventory both ways, so an account without "removeads" loses VIP.
        // Screens are notified only when the value changes.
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
        billingHelper.q(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billingHelper.f();
        billingHelper.l(this);
        loadInventory();
    }

    @Override
    protected void onDestroy() {
        billingHelper.h();

        super.onDestroy();
    }

    public String getSkuDetailsInfo(String sku) {
        String json = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("skuDetailsInfo", "");
        Map<String, String> skuDetails = new HashMap<>();
        // An empty cache gives an empty map, so any SKU returns null.
        if (!TextUtils.isEmpty(json)) {
            Type type = new c.c.d.w.a_2<Map<String, String>>() {}.e();
            skuDetails = new e_2().i(json, type);
        }

        return skuDetails.get(sku);
    }

    @Override
    public void a(final c0 purchase) {
        // Only purchases in the PURCHASED state are handled; other states return without logging
        // or granting.
        if (c0.a_2.PURCHASED != purchase.c) {
            return;
        }

        Analytics.logEvent(AnalyticsEvent.PurchasesSuccess, Pair.create("sku", purchase.a));

        switch (purchase.a) {
            case "removeads":
                GameManager.getInstance().setVip(true);
                break;
            default:
                consumePurchase(purchase);
                break;
        }

        // For consumables this runs before the gems are added, and the consume callback refreshes
        // again later.
        onBillingUpdated();

        r0 skuDetails = null;
        if (inventory != null) {
            skuDetails = inventory.i("inapp").b(purchase.a);
        }

        Analytics.logMetric(purchase.a,
                skuDetails != null ? skuDetails.c.b : "",
                skuDetails != null ? skuDetails.c.a / 1000000f : 0);
    }

    public void launchPurchase(final String sku) {
        billingHelper.i(new k.c_2() {
            @Override
            public void b(f_2 billingClient) {
                Analytics.logEvent(AnalyticsEvent.PurchasesInit, Pair.create("sku", sku));
                billingClient.a("inapp", sku, null, billingHelper.n());
            }
        });
    }
}
