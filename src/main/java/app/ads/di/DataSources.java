package app.ads.di;

/** How data sources are built. */
public final class DataSources {
    /**
     * This field is static and shared by the whole process; it stays 0 until set.
     */
    public static int mode;
}
