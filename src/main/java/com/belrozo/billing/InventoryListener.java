/*
 * Callback that receives the result and the purchases gathered by InventoryRefreshTask.
 */
package com.belrozo.billing;

import java.util.List;

interface InventoryListener {

    /** owned holds the purchases read so far; it is complete only if result is a success. */
    void onInventoryFinished(IabResult result, List<Purchase> owned);
}
