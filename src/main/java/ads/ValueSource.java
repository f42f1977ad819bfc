package ads;

/**
 * Marks an object that supplies values.
 */
public interface ValueSource {
}
