package app.ads.di;

/** The ads flags, each stored in the registry with its default value. */
public final class Flags {
    public static final FlagRegistry registry = FlagRegistry.INSTANCE;
    private static int count;

    public static final Flag ADAPTER_STATUS_LOGGING = define(false);
    public static final Flag COPY_SHARED_EXTRAS = define(false);
    public static final Flag LOWERCASE_SLOT_NAME = define(false);
    public static final Flag MERGE_ADAPTER_CONFIGS = define(false);
    public static final Flag OVERLAY_FLAG = define(false);
    public static final Flag propagateLoaderTag = define(false);
    public static final Flag webViewSignalRetry = define(false);
    /**
     * Stored as Integer 0, while versionFlag is stored as Long 0L; readers must cast to the
     * matching type.
     */
    public static final Flag webViewSignalMaxRetries = define(0);
    public static final Flag aqEventLoggingEnabled = define(false);
    public static final Flag OMID_DISPLAY = define(false);
    public static final Flag liteFlag = define(false);
    public static final Flag adapterFlag = define(false);
    public static final Flag versionFlag = define(0L);

    /**
     * synchronized keeps kinds unique when several classes define flags at once. Kinds follow
     * initialization order.
     */
    static synchronized Flag define(Object defaultValue) {
        Flag flag = new Flag(count++);
        FlagRegistry.INSTANCE.store.put(flag, defaultValue);
        return flag;
    }
}
