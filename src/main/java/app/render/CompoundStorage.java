package app.render;

/**
 * A compound file read from a document, kept so its other streams can be written back; root is
 * its top directory.
 */
public final class CompoundStorage {
    /**
     * The directory whose untouched streams are written back next to the rewritten ones.
     */
    public DocumentDirectory root;

    public CompoundStorage(DocumentDirectory root) {
        this.root = root;
    }
}
