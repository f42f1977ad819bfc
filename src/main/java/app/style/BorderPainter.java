package app.style;

/**
 * The marker a formula's evaluation cache holds as its source once the source is resolved.
 */
public final class BorderPainter {
    public static final Object RESOLVED = new Object();
    /** Held when the evaluation mode let nothing be cached (EvalState.assignValue). */
    public static final Object EMPTY = new Object();
}
