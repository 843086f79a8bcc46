// Stand-in for Play Billing's SkuDetails: one entry of the stand-in store's catalogue.
package com.android.billingclient.api;

public class SkuDetails {
    private final String price;
    private final String subscriptionPeriod;

    SkuDetails(String price, String subscriptionPeriod) {
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
