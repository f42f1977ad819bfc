package storage;

/** The cache a store reads its values through (ComponentFactory2's Store provider gets it from its cache provider). */
public interface Cache {
}
