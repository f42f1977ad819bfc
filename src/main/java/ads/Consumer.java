package ads;

/** Accepts a value. */
public interface Consumer {
    /**
     * Receives one value and returns nothing.
     */
    void accept(Object value);
}
