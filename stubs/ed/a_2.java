// Stand-in for the realtime database's BooleanNode: a leaf holding a Boolean.
package ed;

public class a_2 extends k_2 {
    private final Boolean value;

    public a_2(Boolean value, n_2 priority) {
        super(priority);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
