package ads;

/** A client's configuration. */
public final class ClientConfig {
}
