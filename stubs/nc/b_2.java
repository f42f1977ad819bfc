// Stand-in for the crash reporter's session data store, kept in a file store (b).
package nc;

public class b_2 {
    public c_2 b;
}
