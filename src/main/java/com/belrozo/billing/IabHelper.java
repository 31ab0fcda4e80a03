/*
 * Binds to the Play billing service as its own ServiceConnection and runs two flows. In setup,
 * startSetup binds and onServiceConnected checks in-app support and reports to setupListener;
 * setupDone must be true before launchPurchaseFlow is allowed. In a purchase, launchPurchaseFlow
 * claims the single async slot and starts the buy intent. It keeps requestCode and
 * purchaseListener until handleActivityResult or a failure path releases them. queryPurchases is
 * the blocking read used by InventoryRefreshTask, which frees the slot with flagEndAsync. dispose
 * unbinds and makes later setup and purchase calls throw.
 */
package com.belrozo.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's billing service (API version 3, in-app items only): binds to it,
 * reads the owned items and starts a purchase. One asynchronous operation runs at a time.
 */
final class IabHelper implements ServiceConnection {

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    // Helper-side errors, kept apart from the service's own codes.
    static final int ERROR_REMOTE = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_SEND_INTENT = -1004;

    /**
     * The application context, so the binding and its unbind aren't tied to one activity's
     * lifetime.
     */
    Context context;
    /**
     * Null before the connection arrives and again after a disconnect or dispose.
     */
    IInAppBillingService service;
    SetupFinishedListener setupListener;
    boolean bound;
    boolean setupDone;
    boolean disposed;

    /**
     * Read and written only in the synchronized methods below, because InventoryRefreshTask clears
     * it from a worker thread.
     */
    boolean asyncInProgress;
    String asyncOperation = "";

    /**
     * Together with purchaseListener, identifies the pending purchase; purchaseListener is
     * non-null only from a successful launch until its result is handled.
     */
    int requestCode;
    PurchaseFinishedListener purchaseListener;

    IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    final void startSetup(SetupFinishedListener listener) {
        ensureNotDisposed();
        // A second setup call throws rather than binding twice.
        if (setupDone) throw new IllegalStateException("Billing is already set up.");
        setupListener = listener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // bindService needs an intent tied to a package, and this limits the binding to the Play
        // Store's service.
        intent.setPackage("com.android.vending");
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // When binding fails, the listener hears at once, from inside startSetup, and no
        // onServiceConnected will follow.
        if (!bound) {
            listener.onIabSetupFinished(
                    new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service not available"));
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // A connection that arrives after dispose finds setupListener already null, so it is
        // ignored here.
        if (disposed) return;
        service = IInAppBillingService.Stub.asInterface(binder);
        int response;
        try {
            response = service.isBillingSupported(API_VERSION, context.getPackageName(),
                    ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            setupListener.onIabSetupFinished(
                    new IabResult(ERROR_REMOTE, "Billing service failed during setup"));
            return;
        }
        // A non-OK code is passed on unchanged as the result's response, so the caller sees the
        // service's own reason.
        if (response != RESPONSE_OK) {
            setupListener.onIabSetupFinished(
                    new IabResult(response, "In-app billing not supported"));
            return;
        }
        setupDone = true;
        setupListener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Billing set up"));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /** Unbinds from the service; the helper can't be used afterwards. */
    final void dispose() {
        // Unbinds only when bindService had succeeded, since unbinding a connection that was never
        // bound throws.
        if (bound) context.unbindService(this);
        bound = false;
        setupDone = false;
        disposed = true;
        service = null;
        setupListener = null;
        purchaseListener = null;
    }

    final void ensureNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed.");
    }

    final void ensureSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing not set up, can't " + operation + ".");
        }
    }

    /**
     * Throws on overlap and names both operations, e.g. "Can't purchase while purchase is in
     * progress." when a second purchase starts before the first returns.
     */
    final synchronized void startAsyncOperation(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't " + operation + " while " + asyncOperation
                    + " is in progress.");
        }
        asyncInProgress = true;
        asyncOperation = operation;
    }

    final synchronized void flagEndAsync() {
        asyncInProgress = false;
        asyncOperation = "";
    }

    /** Adds the owned in-app items to owned; blocking, so call it off the main thread. */
    final IabResult queryPurchases(List<Purchase> owned) {
        try {
            Bundle answer = service.getPurchases(API_VERSION, context.getPackageName(),
                    ITEM_TYPE_INAPP, null);
            int response = answer.getInt("RESPONSE_CODE");
            // A non-OK code returns before the list is read, so owned is left untouched.
            if (response != RESPONSE_OK) {
                return new IabResult(response, "Could not read owned items");
            }
            ArrayList<String> dataList = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // A JSON error partway through keeps the entries already added in owned and returns a
            // bad-response result.
            for (String data : dataList) owned.add(Purchase.fromJson(data));
            return new IabResult(RESPONSE_OK, "Owned items read");
        } catch (RemoteException e) {
            return new IabResult(ERROR_REMOTE, "Billing service failed reading owned items");
        } catch (JSONException e) {
            return new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data in owned items");
        }
    }

    /**
     * Asks the service for a buy intent and starts it; the result comes back through
     * handleActivityResult, or straight to the listener if the purchase can't start.
     */
    final void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                  PurchaseFinishedListener listener) {
        ensureNotDisposed();
        ensureSetupDone("launch a purchase");
        // This runs before any service call, so a rejected overlap leaves the running operation's
        // state alone; the slot then stays claimed until the purchase result or a failure path
        // below.
        startAsyncOperation("purchase");
        IabResult failure;
        try {
            Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, "");
            int response = answer.getInt("RESPONSE_CODE");
            if (response == RESPONSE_OK) {
                PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
                // Both are stored before the intent starts so that handleActivityResult can match
                // the result.
                this.requestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Purchase could not start");
        } catch (RemoteException e) {
            failure = new IabResult(ERROR_REMOTE, "Billing service failed starting a purchase");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(ERROR_SEND_INTENT, "Purchase screen could not start");
        }
        // A SendIntentException can come after the listener was stored, so it is cleared again;
        // the slot is freed before notifying, so the listener may start a new purchase.
        purchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Returns false if the result isn't for the purchase in progress. */
    final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no purchase is pending, are left for
        // the caller.
        if (purchaseListener == null || requestCode != this.requestCode) return false;
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback so that a repeated result is not claimed twice and the
        // listener can launch again.
        purchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(
                    new IabResult(ERROR_BAD_RESPONSE, "No data in purchase result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK.
        int response = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
            // Example: the user backs out, resultCode is RESULT_CANCELED and the extra is absent,
            // so response 0 becomes RESPONSE_USER_CANCELED (1).
            if (response == RESPONSE_OK) response = RESPONSE_USER_CANCELED;
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"),
                    null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        Purchase purchase = null;
        try {
            // Missing or unreadable purchase data leaves purchase null, which is reported as a bad
            // response.
            if (purchaseData != null) purchase = Purchase.fromJson(purchaseData);
        } catch (JSONException e) {
            // purchase stays null
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(
                    new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data in purchase result"),
                    null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase completed"),
                    purchase);
        }
        return true;
    }
}
