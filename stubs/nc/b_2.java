// Stand-in for the crash reporter's session data store, kept in a file store (b).
package nc;

public class b_2 {
    public final c_2 b;

    public b_2(c_2 store) {
        this.b = store;
    }
}
