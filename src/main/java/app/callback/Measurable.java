package app.callback;

/**
 * Resolves a name within a scope (ChartUtils answers none: null).
 */
public interface Measurable {
    /**
     * Callers must handle a null answer, which means the name resolved to nothing.
     */
    String resolve(String scope, String name);
}
