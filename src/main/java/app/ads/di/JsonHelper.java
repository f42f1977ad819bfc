package app.ads.di;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/** Writes plain values (maps, lists, numbers, booleans, strings and JsonWritables) as JSON. */
public final class JsonHelper {
    public static final JsonHelper defaults = new JsonHelper();

    /** Writes each entry of the map as a member of the open object, named by its key. */
    public static void writeMap(JsonWriter writer, Map map) throws IOException {
        // Entries are written in the map's iteration order. Keys pass through String.valueOf, so a
        // null key becomes the name "null".
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            writer.name(String.valueOf(entry.getKey()));
            writeValue(writer, entry.getValue());
        }
    }

    private static void writeValue(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof JsonWritable) {
            // The writer opens and closes the object, because writeJson only writes members.
            writer.beginObject();
            ((JsonWritable) value).writeJson(writer);
            writer.endObject();
        } else if (value instanceof Map) {
            writer.beginObject();
            writeMap(writer, (Map) value);
            writer.endObject();
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection) value) {
                writeValue(writer, item);
            }
            writer.endArray();
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else {
            // Anything else, such as a character or an enum, is written as its string form.
            writer.value(String.valueOf(value));
        }
    }
}
