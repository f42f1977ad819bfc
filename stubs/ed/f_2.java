// Stand-in for the realtime database's DoubleNode: a leaf holding a Double.
package ed;

public class f_2 extends k_2 {
    private final Double value;

    public f_2(Double value, n_2 priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
