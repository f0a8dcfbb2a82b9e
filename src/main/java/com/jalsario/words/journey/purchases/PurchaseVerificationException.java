/*
 * Checked exception that carries only a message, visible within this package.
 */
package com.jalsario.words.journey.purchases;

final class PurchaseVerificationException extends Exception {

  public PurchaseVerificationException(String message) {
    super(message);
  }
}
