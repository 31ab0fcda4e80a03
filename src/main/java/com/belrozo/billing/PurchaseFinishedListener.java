/*
 * Callback that IabHelper invokes once for each purchase flow, whether it succeeded or not.
 */
package com.belrozo.billing;

interface PurchaseFinishedListener {

    /** purchase is null unless result is a success. */
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
