package load;

/**
 * The options a resource is loaded and transcoded with.
 */
public final class LoadOptions {
}
