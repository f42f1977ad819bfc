// Stand-in for the realtime database's BooleanNode: a leaf holding a Boolean.
package ed;

public class a_2 extends k_2 {
    private Boolean value;

    @Override
    public Object getValue() {
        return value;
    }
}
