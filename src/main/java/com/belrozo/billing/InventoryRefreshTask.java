/*
 * Runs twice as one Runnable. First, on a worker thread, it fills owned through
 * IabHelper.queryPurchases and frees the helper's async slot. Then it runs again on the handler's
 * thread to deliver the result.
 */
package com.belrozo.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the owned purchases on a worker thread, then posts itself to the handler so the
 * listener gets the result on the handler's thread.
 */
final class InventoryRefreshTask implements Runnable {

    final IabHelper helper;
    final InventoryListener listener;
    final Handler handler;

    final List<Purchase> owned = new ArrayList<>();
    /**
     * Null marks the first run; it is set once the query has ended and never cleared.
     */
    IabResult result;

    InventoryRefreshTask(IabHelper helper, InventoryListener listener, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (result == null) {
            // First run, on the worker thread.
            result = helper.queryPurchases(owned);
            // The slot is freed before posting, so the listener can already start a purchase when
            // it is called.
            helper.flagEndAsync();
            handler.post(this);
        } else {
            // Second run, on the handler's thread.
            listener.onInventoryFinished(result, owned);
        }
    }
}
