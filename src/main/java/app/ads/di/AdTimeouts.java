/*
 * Holds a single rendering-timeout flag whose default is 60000 ms, one minute.
 */
package app.ads.di;

public final class AdTimeouts {
    public static final FlagBase renderingTimeoutMs = FlagBase.create("gads:rendering:timeout_ms", 60000L);
}
