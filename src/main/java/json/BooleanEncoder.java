/*
 * Value encoder that unboxes a Boolean item and writes it as a JSON boolean; any other item type
 * fails the cast.
 */
package json;

import model.ValueEncoder;
import model.ValueEncoderContext;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder {
    @Override  // model.Encoder
    public final void encode(Object item, Object obj) throws IOException {
        boolean booleanValue = ((Boolean) item).booleanValue();
        ((ValueEncoderContext) obj).encode(booleanValue);
    }
}
