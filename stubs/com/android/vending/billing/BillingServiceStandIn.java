// Stands in for Google Play's in-app billing service, which these machines don't have. It
// answers unpaid: billing is supported, nothing is owned and every purchase ends cancelled by
// the user. Only a test's own call to answerPaid() makes purchases go through.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    private final Context context;
    private boolean paid;
    private final ArrayList<String> ownedSkus = new ArrayList<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** From now on purchases are paid: for tests only. */
    public synchronized void answerPaid() {
        paid = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers 0 for any API version, package and type, whereas Google Play's service gives an
        // error code for ones it does not support.
        return 0;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> dataList = new ArrayList<>();
        for (String sku : ownedSkus) dataList.add(purchaseData(sku));
        Bundle answer = new Bundle();
        // Google Play's answer also carries INAPP_DATA_SIGNATURE_LIST, one signature per purchase;
        // this bundle has none.
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                            String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!paid) {
            answer.putInt("RESPONSE_CODE", 1);
            return answer;
        }
        // The purchase screen's intent; nothing handles it, a test feeds purchaseResult back.
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("sku", sku);
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * The result Intent the purchase screen returns for sku: completed (and sku owned from then
     * on) if answerPaid() was called, else cancelled by the user.
     */
    public synchronized Intent purchaseResult(String sku) {
        Intent result = new Intent();
        if (!paid) return result.putExtra("RESPONSE_CODE", 1);
        ownedSkus.add(sku);
        // The signature is empty here, whereas Google Play signs the purchase data.
        return result.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private static String purchaseData(String sku) {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseState\":0}";
    }
}
