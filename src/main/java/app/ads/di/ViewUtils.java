package app.ads.di;

import org.json.JSONObject;

/** Helpers over the JSON view states of ad views. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Whether the state equals the last one sent (none sent counts as changed). */
    public static boolean isUnchanged(JSONObject state, JSONObject last) {
        // Null equals only null: both null counts as unchanged, one null as changed.
        if (state == null || last == null) {
            return state == last;
        }
        // Compares the serialized text, so key order affects the result.
        return state.toString().equals(last.toString());
    }
}
