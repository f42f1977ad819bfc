package json;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads one JSON value: an object becomes a map, an array a list, a number a Long when whole and a
 * Double otherwise.
 */
public final class JsonParser {

    /** Turns the next JSON value into an object. */
    public interface Decoder {
        Object decode(JsonReader reader) throws IOException;
    }

    public static Object parse(JsonReader reader) throws IOException {
        // Recursion follows the nesting, so very deep input can overflow the stack.
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                // LinkedHashMap keeps the keys in document order; a repeated key keeps its last
                // value at its first position.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    map.put(name, parse(reader));
                }
                reader.endObject();
                return map;
            }
            case BEGIN_ARRAY: {
                ArrayList<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(parse(reader));
                }
                reader.endArray();
                return list;
            }
            case NUMBER: {
                // The number is read as text so a whole value keeps every digit. Example: "42"
                // gives Long 42, while "1.5", "1e3" or a value past the long range gives a Double.
                String text = reader.nextString();
                try {
                    return Long.valueOf(text);
                } catch (NumberFormatException e) {
                    return Double.valueOf(text);
                }
            }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Strings and any other remaining kind are read as strings.
                return reader.nextString();
        }
    }
}
