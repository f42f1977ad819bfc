package app.text;

/** How the parts of a split text are trimmed: by default they are kept as they are. */
public final class SplitStrategy {
    /**
     * One shared instance with no state.
     */
    public static final SplitStrategy DEFAULT = new SplitStrategy();
}
