// Stand-in for the realtime database's ChildKey: the name of a child (v).
package ed;

public final class b_2 {
    public final String v;

    public b_2(String name) {
        v = name;
    }
}
