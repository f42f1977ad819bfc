/*
 * Captures HashMap<String, String>; PurchaseManager passes its b to Gson when parsing purchases.
 */
package billing;

import java.util.HashMap;

public final class PurchaseMapToken extends ge.TypeToken<HashMap<String, String>> {
}
