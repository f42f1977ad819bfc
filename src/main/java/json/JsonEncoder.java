/*
 * Encodes one object graph to JSON on a Writer. Each call builds a fresh context from the config's
 * maps and options as they stand, writes the item, then flushes.
 */
package json;

import java.io.IOException;
import java.io.Writer;

public final class JsonEncoder {
    public final EncoderConfig config;

    public final void encode(Object item, Writer jsonWriter) throws IOException {
        EncoderConfig cfg = this.config;
        JsonEncoderContext jsonEncoderContext = new JsonEncoderContext(jsonWriter, cfg.objectEncoders, cfg.valueEncoders, cfg.fallbackEncoder, cfg.skipNullValues);
        jsonEncoderContext.encodeValue(item);
        // Confirms the context is still active before flushing the output.
        jsonEncoderContext.checkActive();
        jsonEncoderContext.jsonWriter.flush();
    }

    public JsonEncoder(EncoderConfig cfg) {
        this.config = cfg;
    }
}
