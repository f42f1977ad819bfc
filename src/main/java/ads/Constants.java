package ads;

/** The version of the ping store's format. */
public final class Constants {
    /**
     * Not final, so the version can be changed at run time.
     */
    public static int version = 1;
}
