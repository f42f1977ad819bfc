package app.ads.di;

import java.util.concurrent.atomic.AtomicReference;

/** The reader of the stored flags in use now. */
public final class FlagsHolder {
    /**
     * Null until a reader is set; readers of current must handle null.
     */
    public static final AtomicReference<FlagsReader> current = new AtomicReference<>();
}
