// Stand-in for Play Billing's ProductDetails, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {
    /** Product id, type, name, description and title. */
    public final String c;
    public final String d;
    public final String f;
    public final String g;
    public final String j;
    private final OneTimePurchaseOfferDetails offer;

    public ProductDetails(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        c = object.optString("productId");
        d = object.optString("type");
        f = object.optString("name");
        g = object.optString("description");
        j = object.optString("title");
        JSONObject offerJson = object.optJSONObject("oneTimePurchaseOfferDetails");
        offer = offerJson == null ? null : new OneTimePurchaseOfferDetails(offerJson);
    }

    public String getProductId() {
        return c;
    }

    /** The one-time purchase offer; null when there is none. */
    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        /** The formatted price. */
        public final String a;

        OneTimePurchaseOfferDetails(JSONObject json) {
            a = json.optString("formattedPrice");
        }
    }
}
