package video;

/**
 * The size of the video frames, as reported to analytics listeners.
 */
public final class FrameSize {
}
