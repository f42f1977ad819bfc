// Stand-in for the realtime database's StringNode: a leaf holding a String.
package ed;

public class r_2 extends k_2 {
    private final String value;

    public r_2(String value, n_2 priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
