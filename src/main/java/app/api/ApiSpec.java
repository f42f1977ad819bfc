package app.api;

/** An API of a remote service. */
public final class ApiSpec {

    /** A connection to the service. */
    public interface Connection {
    }
}
