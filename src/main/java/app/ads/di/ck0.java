package app.ads.di;

/** Something to be closed down with Z. */
public interface ck0 {
    /**
     * Takes nothing and returns nothing; a failure can only surface as a throw.
     */
    void Z();
}
