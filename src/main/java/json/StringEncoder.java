/*
 * Value encoder that casts the item to String and writes it as a JSON string through the value
 * context.
 */
package json;

import model.ValueEncoder;
import model.ValueEncoderContext;

import java.io.IOException;

public final class StringEncoder implements ValueEncoder {
    @Override  // model.Encoder
    public final void encode(Object item, Object obj) throws IOException {
        String value = (String) item;
        ((ValueEncoderContext) obj).encode(value);
    }
}
