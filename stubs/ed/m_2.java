// Stand-in for the realtime database's NamedNode: a child's key (a) and its node (b).
package ed;

public final class m_2 {
    public final b_2 a;
    public final n_2 b;

    public m_2(b_2 key, n_2 node) {
        a = key;
        b = node;
    }
}
