package ads;

import org.json.JSONObject;

/** Turns a JSON object into the stream that is sent. */
public interface JsonToStream {
    /**
     * Returns Object, so callers cast to the stream type they expect.
     */
    Object toStream(JSONObject json);
}
