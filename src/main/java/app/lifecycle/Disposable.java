package app.lifecycle;

/** Releases what it holds when disposed of. */
public interface Disposable {
    /**
     * Each implementation decides what it releases; the interface requires nothing more.
     */
    void dispose();
}
