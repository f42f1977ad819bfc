package app.ads.di;

import android.util.JsonWriter;
import java.io.IOException;

/** A callback of the ads SDK's internals. */
public interface r30 {
    /** Writes this event's params object. */
    void j(JsonWriter writer) throws IOException;
}
