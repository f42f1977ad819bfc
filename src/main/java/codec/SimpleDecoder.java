package codec;

import media.decoder.AbstractDecoder;
import media.decoder.DecoderException;
import media.decoder.DecoderInputBuffer;
import media.decoder.OutputBuffer;

/** A decoder that decodes its queued input buffers on its own thread. */
public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends OutputBuffer, E extends DecoderException> extends AbstractDecoder<I, O, E> {

    /**
     * The input and output buffer arrays are passed unchanged to AbstractDecoder.
     */
    public SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        super(inputBuffers, outputBuffers);
    }
}
