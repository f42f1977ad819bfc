// Stand-in for the realtime database's LongNode: a leaf holding a Long.
package ed;

public abstract class l_2 extends k_2 {
}
