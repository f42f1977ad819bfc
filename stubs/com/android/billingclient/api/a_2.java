// Stand-in for Play Billing's result base: a response code (0 is OK) and a debug message.
package com.android.billingclient.api;

public class a_2 {
    public final int a;
    public final String b;

    public a_2(int responseCode, String debugMessage) {
        a = responseCode;
        b = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
