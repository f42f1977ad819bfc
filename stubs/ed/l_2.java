// Stand-in for the realtime database's LongNode: a leaf holding a Long.
package ed;

public class l_2 extends k_2 {
    private final Long value;

    public l_2(Long value, n_2 priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
