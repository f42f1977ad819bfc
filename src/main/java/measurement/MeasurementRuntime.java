package measurement;

import app.measurement.MeasurementCore;
import app.measurement.Scheduler;
import app.render.AdsHelper;
import java.time.Clock;

/**
 * The measurement service: its feature configuration, clock, stored session, log, the sender of
 * results to callbacks, and the thread it works on.
 */
public final class MeasurementRuntime implements MeasurementCore {
    public final FeatureFlags.Config config = new FeatureFlags.Config();
    public final Clock clock = Clock.systemUTC();
    private final SessionPreferences preferences = new SessionPreferences();
    private final ServiceController.Logger logger = new ServiceController.Logger("Measurement");
    private final ResultSender resultSender = new ResultSender();
    /**
     * The thread that constructs the runtime becomes its worker thread; the scheduler checks
     * against it.
     */
    private final Thread thread = Thread.currentThread();
    /**
     * Declared last, so every field above is already set when this is handed to AdsHelper.
     */
    private final AdsHelper adsHelper = new AdsHelper(this);

    public AdsHelper adsHelper() {
        return adsHelper;
    }

    public SessionPreferences preferences() {
        return preferences;
    }

    public ServiceController.Logger logger() {
        return logger;
    }

    public ResultSender resultSender() {
        return resultSender;
    }

    @Override
    public Scheduler getScheduler() {
        // The returned scheduler only checks the calling thread, throwing IllegalStateException
        // off the worker thread.
        return () -> {
            if (Thread.currentThread() != thread) {
                throw new IllegalStateException("Call expected from worker thread");
            }
        };
    }

    /** Hands results to remote callbacks, logging a failed delivery. */
    public final class ResultSender {

        public void send(measurementinternal.ResultCallback callback, Object result) {
            try {
                callback.onResult(result);
            } catch (android.os.RemoteException e) {
                logger.error.logArg(e, "Failed to send result");
            }
        }
    }
}
