// Stand-in for the measurement library's stored time value (a preference of one long).
package y9;

public abstract class x1_2 {
    public abstract void b(long value);
}
