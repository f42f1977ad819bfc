// Stand-in for the realtime database's Node: a value tree, a leaf (r1) or the named children it iterates,
// with its priority (w0).
package ed;

public interface n_2 extends Iterable<m_2> {
    boolean isEmpty();

    /** Whether this is a leaf (a single value). */
    boolean r1();

    /** The node's priority, an empty node when it has none. */
    n_2 w0();

    Object getValue();
}
