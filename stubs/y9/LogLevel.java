// Stand-in for the measurement library's log at one level: a message with one or two values.
package y9;

public abstract class LogLevel {
    public abstract void b(Object value, String message);

    public abstract void c(Object first, Object second, String message);
}
