package material;

/** Refreshes its state on request. */
public interface Refreshable {
    /**
     * What a refresh rereads is left to each implementer.
     */
    void refresh();
}
