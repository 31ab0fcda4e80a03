/*
 * Handles the end of a purchase flow for the BillingManager it was built with, and clears that
 * manager's busy flag once a successful purchase matches the product it is waiting on.
 */
package com.belrozo.billing;

final class PurchaseFinishedHandler implements PurchaseFinishedListener {

    final BillingManager manager;

    PurchaseFinishedHandler(BillingManager aManager){
        manager=aManager;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result,
                                      Purchase purchase) {
        new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);
        // With no helper on the manager, the result changes nothing.
        if (manager.helper == null) return;

        if (result.isFailure()) {
            new StringBuilder("Error purchasing: ").append(result);
        }
        else {
            BillingManager.logDebug();

            // Only a purchase whose sku equals currentPurchase's sku releases the busy flag;
            // success for any other product leaves it set.
            if (purchase.sku.equals(manager.currentPurchase.sku)) {
                manager.busy=false;
            }
        }
    }
}
