// Stand-in for the measurement library's service context: its log and the app id it was given (w).
package y9;

public abstract class o2_2 {
    public String w;

    public abstract ServiceLog c();
}
