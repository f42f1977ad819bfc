package cells;

/** A session that can be closed (Listener.closeSession closes it). */
public interface CellFormat {
    /**
     * With a single method, implementations can be given as lambdas.
     */
    void close();
}
