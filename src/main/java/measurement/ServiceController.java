package measurement;

import android.util.Log;
import java.util.HashMap;

/** Keeps each app's consent, on the controller's worker thread. */
public class ServiceController {
    private final HashMap<String, ConsentStatus> consents = new HashMap<>();
    private final Logger logger = new Logger("Measurement");
    /**
     * Null until prepare runs, so checkOnThread throws on every thread before that.
     */
    private Thread workerThread;
    private boolean ready;

    /** Takes the calling thread as the worker thread and marks the controller ready. */
    public void prepare() {
        // Whichever thread calls prepare becomes the worker; a second call moves it to that
        // thread.
        workerThread = Thread.currentThread();
        ready = true;
    }

    /**
     * Returns this controller itself, not a separate worker object.
     */
    public ServiceController worker() {
        return this;
    }

    public void checkOnThread() {
        if (Thread.currentThread() != workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkReady() {
        if (!ready) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public ConsentStatus consentFor(String packageName) {
        ConsentStatus status = consents.get(packageName);
        // An unknown app gets a fresh empty status each time. It is not stored, so changes to it
        // are lost unless saveConsent is called.
        return status != null ? status : new ConsentStatus();
    }

    public void saveConsent(String packageName, ConsentStatus status) {
        // Replaces any earlier status for the app; HashMap also takes a null name as a key.
        consents.put(packageName, status);
    }

    /** Told when an app's consent changed; the change is logged. */
    public void onConsentChanged(ConsentRequest request) {
        logger.verbose.log("Consent changed for " + request.packageName);
    }

    public Logger logger() {
        return logger;
    }

    /** The log, by level. */
    public static final class Logger {
        public final Channel verbose;
        public final Channel debug;
        public final Channel error;

        public Logger(String tag) {
            verbose = new Channel(tag, Log.VERBOSE);
            debug = new Channel(tag, Log.DEBUG);
            error = new Channel(tag, Log.ERROR);
        }
    }

    /** Writes messages at one level. */
    public static final class Channel {
        private final String tag;
        private final int level;

        Channel(String tag, int level) {
            this.tag = tag;
            this.level = level;
        }

        public void log(String message) {
            Log.println(level, tag, message);
        }

        public void logArg(Object arg, String message) {
            // Written as "message: arg"; a null arg prints as "null".
            log(message + ": " + arg);
        }

        public void logArgs(Object first, Object second, String message) {
            log(message + ": " + first + ", " + second);
        }
    }
}
