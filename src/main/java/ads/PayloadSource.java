package ads;

/** Builds configurations. */
public final class PayloadSource {

    public ConfigSource build() {
        // Returns a new ConfigSource on every call.
        return new ConfigSource();
    }
}
