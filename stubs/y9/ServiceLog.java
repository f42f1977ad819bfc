// Stand-in for the measurement library's log component: its error (B) and verbose (J) levels and its tag.
package y9;

public abstract class ServiceLog {
    public LogLevel B;
    public LogLevel J;

    /** The log tag. */
    public abstract String y();
}
