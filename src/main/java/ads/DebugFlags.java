package ads;

/** Whether the ads runtime runs in debug mode. */
public final class DebugFlags {
    /**
     * Boxed and mutable; debug mode starts off.
     */
    public static Boolean enabled = Boolean.FALSE;
}
