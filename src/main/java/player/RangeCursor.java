package player;

/** The cause of a decoder failure. */
public class RangeCursor extends Exception {

    /**
     * This keeps only a message, with no underlying cause chained.
     */
    public RangeCursor(String message) {
        super(message);
    }
}
