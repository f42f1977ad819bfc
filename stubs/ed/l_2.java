// Stand-in for the realtime database's LongNode: a leaf holding a Long.
package ed;

public class l_2 extends k_2 {
    private Long value;

    @Override
    public Object getValue() {
        return value;
    }
}
