package app.render;

/**
 * The tracing state of a calculation.
 */
public final class TraceConfig {
    /**
     * Each config makes its own tracer, so configs share no tracing state.
     */
    public EventTracer tracer = new EventTracer();
}
