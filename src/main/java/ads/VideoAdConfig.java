package ads;

/** A video ad and its options. */
public final class VideoAdConfig {
    /**
     * Starts non-null, but the field is public and can be replaced.
     */
    public Options options = new Options();

    /** The options of a video ad: the payload handed to its page. */
    public static final class Options {
        public Object payload;
    }
}
