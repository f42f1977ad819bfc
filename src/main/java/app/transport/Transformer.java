package app.transport;

/** Turns a value into another. */
public interface Transformer {
    /**
     * Both input and result are plain objects, and each implementation sets what it accepts.
     */
    Object apply(Object value);
}
