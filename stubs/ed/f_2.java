// Stand-in for the realtime database's DoubleNode: a leaf holding a Double.
package ed;

public abstract class f_2 extends k_2 {
}
