package media.decoder;

/**
 * Decoder output whose subclasses define how clear resets it for reuse.
 */
public abstract class OutputBuffer extends ResizableArray {
    public long timestampUs;

    public interface OutputBufferOwner<S extends OutputBuffer> {
    }

    public abstract void clear();
}
