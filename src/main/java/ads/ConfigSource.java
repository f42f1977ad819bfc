package ads;

/** A built configuration. */
public final class ConfigSource {
}
