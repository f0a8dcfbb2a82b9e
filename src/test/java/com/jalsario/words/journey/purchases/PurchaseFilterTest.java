package com.jalsario.words.journey.purchases;

import android.util.Base64;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's purchase check, as Checkout applies it to what the store reports. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFilterTest {

    @Test
    public void testProductIdsPassUncheckedWhileUnsignedOrWronglySignedPurchasesAreDropped() throws Exception {
        InAppBillingServiceStandIn store = Host.install();
        store.addPurchase("inapp", Host.purchaseData("android.test.purchased", "t1"), "");
        store.addPurchase("inapp", Host.purchaseData("removeads", "t2"), "");
        // Signed, but with a key of its own rather than the one the app trusts.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 2048-bit RSA key signs the gems purchase with SHA1withRSA, so the signature is
        // well formed but cannot verify against the key the app holds.
        generator.initialize(2048);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        String gems = Host.purchaseData("1dollars", "t3");
        signer.update(gems.getBytes(StandardCharsets.UTF_8));
        store.addPurchase("inapp", gems, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));

        List<String> kept = new ArrayList<>();
        Checkout checkout = Checkout.forApplication(App.getInstance().getVerifier());
        checkout.start();
        checkout.loadInventory(Inventory.Request.create().loadAllPurchases(), products -> {
            for (Purchase purchase : products.get("inapp").getPurchases()) {
                kept.add(purchase.sku);
            }
            // Appended after the purchase ids, marking that the callback ran and keeping the
            // exact-order check below meaningful.
            kept.add("loaded");
        });

        // idleUntil returns whether the condition became true; the assertion fails if the
        // asynchronous load never called back.
        assertTrue(Host.idleUntil(() -> kept.contains("loaded")));
        // Only the test id survives: removeads, with an empty signature, and 1dollars, signed with
        // the foreign key, are filtered out.
        assertEquals(List.of("android.test.purchased", "loaded"), kept);
    }

}
