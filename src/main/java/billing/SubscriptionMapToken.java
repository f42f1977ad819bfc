/*
 * Captures HashMap<String, String> as a generic type argument for Gson parsing.
 */
package billing;

import java.util.HashMap;

public final class SubscriptionMapToken extends ge.TypeToken<HashMap<String, String>> {
}
