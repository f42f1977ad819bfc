// Stand-in for Play Billing's BillingResult.
package com.android.billingclient.api;

public class BillingResult extends a_2 {
    public BillingResult(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }

    public int getResponseCode() {
        return a;
    }
}
