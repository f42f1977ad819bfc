// Stand-in for the crash reporter's file marker: a marker file's name (w) in a file store (x).
package qf;

public class g_2 {
    public final String w;
    public final nc.c_2 x;

    public g_2(String name, nc.c_2 store) {
        this.w = name;
        this.x = store;
    }
}
