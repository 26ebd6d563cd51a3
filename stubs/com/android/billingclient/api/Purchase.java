// Stand-in for Play Billing's Purchase, read from its JSON like the real one; only tests make them.
package com.android.billingclient.api;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState { int UNSPECIFIED_STATE = 0; int PURCHASED = 1; int PENDING = 2; }

    private final JSONObject json;
    boolean acknowledged;

    /** Test hook: {@code json} holds productId, purchaseToken, orderId, purchaseState (0 purchased, 4 pending), acknowledged. */
    public Purchase(String json, String signature) throws JSONException {
        // The signature argument is dropped, while Play Billing's Purchase keeps it for
        // getSignature.
        this.json = new JSONObject(json);
        acknowledged = this.json.optBoolean("acknowledged");
    }

    public String getSku() { return json.optString("productId"); }
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
    public String getOrderId() { return json.optString("orderId"); }
    public boolean isAcknowledged() { return acknowledged; }
    public int getPurchaseState() {
        int s = json.optInt("purchaseState", 0);
        return s == 0 ? PurchaseState.PURCHASED : s == 4 ? PurchaseState.PENDING : PurchaseState.UNSPECIFIED_STATE;
    }
    @Override public String toString() { return "Purchase. Json: " + json; }

    public static class PurchasesResult {
        private final BillingResult result;
        private final List<Purchase> list;
        PurchasesResult(BillingResult result, List<Purchase> list) { this.result = result; this.list = list; }
        public int getResponseCode() { return result.getResponseCode(); }
        public List<Purchase> getPurchasesList() { return list; }
    }
}
