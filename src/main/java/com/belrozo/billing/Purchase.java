/*
 * Holds the SKU of a started or owned item, and fromJson builds one from service data.
 */
package com.belrozo.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app item, started or owned; only its SKU is kept.
 */
public final class Purchase {

    public final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    /** Reads the SKU from the purchase data JSON the billing service hands out. */
    static Purchase fromJson(String json) throws JSONException {
        // getString throws JSONException when productId is absent, just as bad JSON does.
        return new Purchase(new JSONObject(json).getString("productId"));
    }
}
