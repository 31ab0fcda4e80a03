/*
 * Reacts to the end of billing setup for its BillingManager. A missing helper or a failed result
 * sends the setup-failed notice, and a failed result also resets the manager. On success, the
 * helper's state is checked, an async operation named "refresh inventory" is started, and the
 * inventory query then runs on a new thread.
 */
package com.belrozo.billing;

import android.os.Handler;

final class SetupFinishedHandler implements SetupFinishedListener {

    final BillingManager manager;

    SetupFinishedHandler(BillingManager aManager){
        manager=aManager;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        if (manager.helper==null){
            BillingManager.notifySetupFailed(manager);
        }
        else if (!result.isSuccess()) {
            BillingManager.notifySetupFailed(manager);
            manager.reset();
            new StringBuilder("Problem setting up in-app billing: ").append(result);
        } else {
            IabHelper helper=manager.helper;
            InventoryListener listener=BillingManager.createInventoryListener(manager);
            // A Handler built with no arguments binds to the calling thread's looper, so the
            // task's results are posted back to the thread that ran this callback.
            Handler handler=new Handler();
            helper.ensureNotDisposed();
            helper.ensureSetupDone("queryInventory");
            helper.startAsyncOperation("refresh inventory");
            // the inventory is queried on a background thread, results go back through the handler
            new Thread(new InventoryRefreshTask(helper, listener, handler)).start();
        }
    }
}
