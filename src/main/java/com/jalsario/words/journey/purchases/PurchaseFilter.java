/*
 * Filters purchases before the checkout library accepts them. A purchase passes if its product id
 * is one of the Play static test ids or if its data verifies against its signature; every other
 * purchase is dropped.
 */
package com.jalsario.words.journey.purchases;

import android.text.TextUtils;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.PurchaseVerifier;
import org.solovyev.android.checkout.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseFilter implements PurchaseVerifier {

  private final String packageName;
  /**
   * Google Play's reserved test product ids, which are accepted here without any signature check.
   */
  static final Set<String> testProductIds =
      new HashSet<>(Arrays.asList(new String[]{"android.test.purchased",
                                      "android.test.canceled",
                                      "android.test.refunded",
                                      "android.test.item_unavailable"}));

  public PurchaseFilter(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public void verify(List<Purchase> purchases, RequestListener<List<Purchase>> callback) {
    // The callback always gets onSuccess, possibly with an empty list; rejected purchases are left
    // out rather than reported as errors.
    List<Purchase> out = new ArrayList<>(purchases.size());
    for (Purchase purchase : purchases) {
      if (testProductIds.contains(purchase.sku)
          || SignatureVerifier.verifyPurchase(packageName, purchase.data, purchase.signature)) {
        out.add(purchase);
      } else {
        TextUtils.isEmpty(purchase.signature);
      }
    }
    callback.onSuccess(out);
  }
}
