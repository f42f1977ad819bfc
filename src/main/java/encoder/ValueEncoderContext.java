/*
 * Serves as the g_2 context that ProtobufDataEncoder hands to value encoders. encodeObject sets
 * its field, skip flag and written flag before each call, and d and e forward a string or a
 * boolean to the encoder under that field.
 */
package encoder;

import java.io.IOException;

import model.EncodingException;
import model.c_2;
import model.g_2;

/**
 * Lets a value encoder write one scalar under the field set by encodeObject. A second write throws
 * EncodingException.
 */
public final class ValueEncoderContext implements g_2 {

    public boolean wroteValue = false;
    public final ProtobufDataEncoder encoder;
    public c_2 fieldDescriptor;
    public boolean skipDefaults = false;

    public ValueEncoderContext(ProtobufDataEncoder encoder)  {
        this.encoder = encoder;
    }

    @Override
    public g_2 d(String value) throws IOException {
        if (wroteValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        // The flag is set before writing, so even if encodeObject throws, another write in the
        // same call is refused.
        wroteValue = true;
        encoder.encodeObject(fieldDescriptor, value, skipDefaults);
        return this;
    }

    @Override
    public g_2 e(boolean value) throws IOException {
        if (wroteValue) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        wroteValue = true;
        // A boolean becomes varint 1 or 0, and with skipDefaults set, false writes nothing.
        encoder.encodeIntField(fieldDescriptor, value ? 1 : 0, skipDefaults);
        return this;
    }
}
