package metrics;

/** The time source stores read (ComponentFactory2's Store provider). */
public interface Clock {
    /** Milliseconds since the epoch. */
    long currentTimeMillis();
}
