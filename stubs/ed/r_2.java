// Stand-in for the realtime database's StringNode: a leaf holding a String.
package ed;

public abstract class r_2 extends k_2 {
}
