/*
 * Wraps IabHelper for the app. startSetup binds to the billing service with SetupFinishedHandler,
 * and purchase records the SKU, sets busy and starts the purchase flow with
 * PurchaseFinishedHandler. For a purchase to finish, the activity must pass its onActivityResult
 * calls to handleActivityResult. InventoryHandler stores the owned list read after setup. reset
 * disposes the helper and sets it to null, so the null checks in handleActivityResult and
 * InventoryHandler turn any later result into a no-op.
 */
package com.belrozo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The app's entry to in-app billing: sets billing up, keeps the owned items read after setup
 * and runs one purchase at a time.
 */
public final class BillingManager {

    IabHelper helper;
    Purchase currentPurchase;
    boolean busy;

    boolean setupFailed;
    /**
     * Stays null until a read succeeds; a failed read leaves it unchanged, so a partial list is
     * never stored here.
     */
    List<Purchase> owned;

    public BillingManager(Context context) {
        helper = new IabHelper(context);
    }

    static void logDebug() {
        // no-op
    }

    static void notifySetupFailed(BillingManager manager) {
        // Sets the flag that isSetupFailed reports; nothing in this class clears it again.
        manager.setupFailed = true;
    }

    /** Releases the billing service; later callbacks find no helper and change nothing. */
    final void reset() {
        if (helper != null) helper.dispose();
        helper = null;
    }

    static InventoryListener createInventoryListener(BillingManager manager) {
        return new InventoryHandler(manager);
    }

    /** Binds to the billing service; once set up, the owned items are read in the background. */
    public final void startSetup() {
        helper.startSetup(new SetupFinishedHandler(this));
    }

    /** Starts buying sku; the purchase screen answers through handleActivityResult. */
    public final void purchase(Activity activity, String sku, int requestCode) {
        currentPurchase = new Purchase(sku);
        busy = true;
        helper.launchPurchaseFlow(activity, sku, requestCode, new PurchaseFinishedHandler(this));
    }

    /** Call from Activity.onActivityResult; returns false if the result isn't billing's. */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // After reset the helper is null, so every result returns false and is left to the caller.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    /** True from purchase() until a purchase of the same SKU completes. */
    public final boolean isBusy() {
        return busy;
    }

    public final boolean isSetupFailed() {
        return setupFailed;
    }

    /** The owned items read after setup; null until they were read. */
    public final List<Purchase> getOwned() {
        return owned;
    }

    /** Keeps the owned items once they are read. */
    static final class InventoryHandler implements InventoryListener {

        final BillingManager manager;

        InventoryHandler(BillingManager manager) {
            this.manager = manager;
        }

        @Override
        public final void onInventoryFinished(IabResult result, List<Purchase> owned) {
            new StringBuilder("Inventory read: ").append(result);
            if (manager.helper == null) return;
            // On failure the list handed in may be partial, which is why only a successful result
            // replaces owned.
            if (result.isSuccess()) manager.owned = owned;
        }
    }
}
