// Stand-in for Play Billing's BillingClient: connects at once, answers unpaid; only a test's own call adds products or purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public interface SkuType { String INAPP = "inapp"; String SUBS = "subs"; }
    public interface BillingResponseCode { int OK = 0; int USER_CANCELED = 1; int SERVICE_DISCONNECTED = -1; }

    /** Test hooks: what the store offers and what this device owns. Empty unless a test fills them. */
    public static final List<SkuDetails> testSkus = new ArrayList<>();
    public static final Map<String, List<Purchase>> testPurchases = Map.of(SkuType.INAPP, new ArrayList<>(), SkuType.SUBS, new ArrayList<>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;
        public Builder enablePendingPurchases() { pending = true; return this; }
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public BillingClient build() {
            if (!pending) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> { ready = true; l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)); });
    }

    public boolean isReady() { return ready; }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails s : testSkus)
            if (params.skus.contains(s.getSku()) && params.type.equals(s.getType())) found.add(s);
        main.post(() -> l.onSkuDetailsResponse(new BillingResult(code()), found));
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        return new Purchase.PurchasesResult(new BillingResult(code()), new ArrayList<>(testPurchases.get(type)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (List<Purchase> l2 : testPurchases.values())
            for (Purchase p : l2) if (p.getPurchaseToken().equals(params.token)) p.acknowledged = true;
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(code())));
    }

    /** The buyer never pays here: the flow ends as cancelled unless a test has set a purchase of that product. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase p : testPurchases.get(params.sku.getType())) if (p.getSku().equals(params.sku.getSku())) bought.add(p);
        BillingResult r = new BillingResult(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        main.post(() -> listener.onPurchasesUpdated(r, bought.isEmpty() ? null : bought));
        return r;
    }

    private int code() { return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED; }
}
