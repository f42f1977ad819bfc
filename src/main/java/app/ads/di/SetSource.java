package app.ads.di;

/** Gives a set. */
public interface SetSource extends Dependency {
    /**
     * A raw Set, so element types are not checked at compile time.
     */
    java.util.Set getSet();
}
