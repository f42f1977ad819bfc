// Stand-in for Gson: reads a JSON object into a map of its members, plain values as strings (as for Map<String, String>).
package ae;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

public class Gson {
    /**
     * The type is ignored, unlike Gson.
     */
    public Object fromJson(String json, Type type) throws JSONException {
        if (json == null) return null;
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : String.valueOf(object.get(key)));
        }
        return map;
    }
}
