// Stand-in for Play Billing's SkuDetails, read from its JSON like the real one; only tests make them.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    /** Test hook: the store's JSON (productId, type, price, price_amount_micros, ...). */
    public SkuDetails(String json) throws JSONException { this.json = new JSONObject(json); }

    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getPrice() { return json.optString("price"); }
    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }
    public String getOriginalPrice() { return json.has("original_price") ? json.optString("original_price") : getPrice(); }
    public String getIntroductoryPrice() { return json.optString("introductoryPrice"); }
    public String getIntroductoryPricePeriod() { return json.optString("introductoryPricePeriod"); }
    public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod"); }
    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }
    @Override public String toString() { return "SkuDetails: " + json; }
}
