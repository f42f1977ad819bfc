package app.ads.di;

import android.util.JsonWriter;

import java.io.IOException;

/** Writes itself as the members of an open JSON object. */
public interface JsonWritable {
    /**
     * Writes members only. The caller opens and closes the enclosing object.
     */
    void writeJson(JsonWriter writer) throws IOException;
}
