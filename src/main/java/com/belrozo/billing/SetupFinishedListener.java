package com.belrozo.billing;

/**
 * Receives the outcome of IabHelper setup, whether binding failed or the support check ran.
 */
interface SetupFinishedListener {

    void onIabSetupFinished(IabResult result);
}
