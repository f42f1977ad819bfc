// Stand-in for the crash reporter's file marker: a marker file's name (w) in a file store (x).
package qf;

public class g_2 {
    public String w;
    public nc.c_2 x;
}
