package app.ads.di;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers of the ad view states. */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** A view state holding a view's bounds: x, y, width and height. */
    public static JSONObject createBounds(int x, int y, int width, int height) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
        } catch (JSONException e) {
            // With literal names and int values, put is not expected to throw. The catch only
            // logs, and the object is returned either way.
            android.util.Log.e("Ads", "Error with creating viewStateObject", e);
        }
        return json;
    }
}
