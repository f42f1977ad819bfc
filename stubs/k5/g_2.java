// Stand-in for a one-argument function interface of the transport library (k5.g).
package k5;

public interface g_2 {
    Object apply(Object input);
}
