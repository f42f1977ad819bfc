package callback;

/** Gives a value made on request. */
public interface Callback {
    /**
     * Nothing is produced until get is called.
     */
    Object get();
}
