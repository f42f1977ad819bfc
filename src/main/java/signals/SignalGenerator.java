package signals;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects ad signals through a web view: its event client and configuration, how many times the
 * web view was started, and whether it is ready.
 */
public final class SignalGenerator {
    public Object eventClient;
    public Object eventConfig;
    /**
     * The counter and the flag are atomic, so several threads may read and change them.
     */
    public final AtomicInteger initAttempts = new AtomicInteger();
    public final AtomicBoolean webViewReady = new AtomicBoolean();

    /** Starts the signal web view again; there is none, so it stays not ready. */
    public void initializeWebView() {
    }
}
