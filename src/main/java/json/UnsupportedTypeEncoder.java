/*
 * Fallback object encoder that never writes anything: it always throws DescriptorException naming
 * the item's canonical class name.
 */
package json;

import model.DescriptorException;
import model.ObjectEncoder;
import model.ObjectEncoderContext;

public final class UnsupportedTypeEncoder implements ObjectEncoder {
    @Override  // model.Encoder
    public final void encode(Object item, Object cx) {
        ObjectEncoderContext context = (ObjectEncoderContext) cx;
        throw new DescriptorException("Couldn't find encoder for type " + item.getClass().getCanonicalName());
    }
}
