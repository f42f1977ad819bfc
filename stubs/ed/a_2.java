// Stand-in for the realtime database's BooleanNode: a leaf holding a Boolean.
package ed;

public abstract class a_2 extends k_2 {
}
