package app.render;

/**
 * The index of the stream segment a reader is in.
 */
public final class SegmentInfo {
    public int index;
}
