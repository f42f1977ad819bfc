// Stand-in for the measurement library's network state.
package y9;

public abstract class s1_2 {
    /** Whether the network is connected. */
    public abstract boolean o();
}
