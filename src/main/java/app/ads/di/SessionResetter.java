package app.ads.di;

/** Drops the current session. */
public interface SessionResetter {
    /**
     * Drops the current session only; nothing is put in its place.
     */
    void clear();
}
