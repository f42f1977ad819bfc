// Stand-in for the realtime database's StringNode: a leaf holding a String.
package ed;

public class r_2 extends k_2 {
    private String value;

    @Override
    public Object getValue() {
        return value;
    }
}
