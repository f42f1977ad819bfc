package app.ads.runtime;

/** The running ad client: the services now in force, whose settings hold the app id. */
public final class AdRuntime {
    /**
     * Created eagerly at class load; the final fields below keep the same services and settings
     * for good.
     */
    public static final AdRuntime instance = new AdRuntime();

    public final Services services = new Services();

    /** The services of the client; current() is the set in force. */
    public static final class Services {
        private final ServiceSet current = new ServiceSet();

        public ServiceSet current() {
            return current;
        }
    }

    public static final class ServiceSet {
        private final Settings settings = new Settings();

        public Settings settings() {
            return settings;
        }
    }

    /** The client's settings; appId is empty while the app has none. */
    public static final class Settings {
        /**
         * Starts as "", not null, so isEmpty() is the check for a missing id.
         */
        public String appId = "";
    }
}
