// Stand-in for Play Billing's Purchase: the purchase's JSON as text (a) and parsed (c).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String a;
    public final JSONObject c;

    /**
     * The signature is dropped; Play Billing's Purchase keeps it for getSignature.
     */
    public Purchase(String json, String signature) throws JSONException {
        a = json;
        c = new JSONObject(json);
    }
}
