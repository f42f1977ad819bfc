// Stand-in for the crash report's JSON transform (lc.a): its encoder, the reader of one stack frame,
// and the parser interface (a_3) the report's readers implement.
package lc;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class a_2 {
    public interface a_3 {
        Object c(JsonReader reader) throws IOException;
    }

    /** The report encoder. */
    public static final kd.d_2 a = new kd.d_2() {
    };

    /**
     * Reads one frame object ("pc", "symbol", "file", "offset", "importance", ...) into a map of its
     * fields in order: numbers as Long, texts as String, booleans as Boolean; others are skipped.
     */
    public static Object a(JsonReader reader) throws IOException {
        LinkedHashMap<String, Object> frame = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            JsonToken token = reader.peek();
            if (token == JsonToken.NUMBER) {
                frame.put(name, reader.nextLong());
            } else if (token == JsonToken.STRING) {
                frame.put(name, reader.nextString());
            } else if (token == JsonToken.BOOLEAN) {
                frame.put(name, reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return frame;
    }
}
