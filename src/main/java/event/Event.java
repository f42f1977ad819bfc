package event;

/** An event carrying a value. */
public interface Event {
    /**
     * The carried value, of any type.
     */
    Object get();
}
