package app.gms;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether the services package's context may be used. */
public final class RemoteContext {
    /**
     * Starts false. AtomicBoolean makes a change visible to every thread.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean();
}
