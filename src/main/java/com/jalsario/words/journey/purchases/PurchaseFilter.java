package com.jalsario.words.journey.purchases;

import android.text.TextUtils;

import g.c.a.a.c0;
import g.c.a.a.g0;
import g.c.a.a.k0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps only purchases whose signed data verifies against the package's key, letting the fixed
 * test product ids through unchecked.
 */
public class PurchaseFilter implements g0 {

  private final String packageName;
  static final Set<String> testProductIds =
      new HashSet<>(Arrays.asList(new String[]{"android.test.purchased",
                                      "android.test.canceled",
                                      "android.test.refunded",
                                      "android.test.item_unavailable"}));

  public PurchaseFilter(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public void a(List<c0> purchases, k0<List<c0>> callback) {
    List<c0> out = new ArrayList<>(purchases.size());
    for (c0 purchase : purchases) {
      // Test ids are matched before verification, so they pass even with an empty or missing
      // signature.
      if (testProductIds.contains(purchase.a)
          || SignatureVerifier.verifyPurchase(packageName, purchase.e, purchase.f)) {
        out.add(purchase);
      } else {
        TextUtils.isEmpty(purchase.f);
      }
    }
    // The callback always fires, with an empty list when nothing verifies.
    callback.a(out);
  }
}
