package ads;

/** Handles an event. */
public interface Handler {
    /**
     * The only abstract method, so a lambda can implement Handler.
     */
    void handle(Event event);
}
