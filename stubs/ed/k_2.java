// Stand-in for the realtime database's LeafNode: one value (getValue) and its priority (v).
package ed;

import java.util.Collections;
import java.util.Iterator;

public abstract class k_2 implements n_2 {
    public n_2 v;

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean r1() {
        return true;
    }

    @Override
    public n_2 w0() {
        // Null when unset in this stub; the database returns the empty node.
        return v;
    }

    @Override
    public Iterator<m_2> iterator() {
        return Collections.<m_2>emptyList().iterator();
    }
}
