package codec;

import media.decoder.DecoderInputBuffer;

/** An input buffer whose data grows as needed on the heap. */
public class SimpleInputBuffer extends DecoderInputBuffer {

    public SimpleInputBuffer() {
        // The 1 goes to DecoderInputBuffer's constructor; this class adds nothing else.
        super(1);
    }
}
