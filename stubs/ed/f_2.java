// Stand-in for the realtime database's DoubleNode: a leaf holding a Double.
package ed;

public class f_2 extends k_2 {
    private Double value;

    @Override
    public Object getValue() {
        return value;
    }
}
