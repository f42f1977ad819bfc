package app.codec;

/** The image codec a drawing's stored picture bytes are read with (app.support.Defaults.codec; SegmentReader.decodeImage). */
public final class Codec {
    /**
     * Has no state; the constructor sets nothing.
     */
    public Codec() {
    }
}
