package drawing;

/**
 * Marks the parts of a document model, as app.model.ChartBase does; holds the change flags that
 * the document's drawing state collects and releases.
 */
public interface ChartBase {

    /**
     * Both flag words are set together in one call.
     */
    void setFlags(int flags, int flags2);

    void release(int flags, boolean isFinalize);
}
