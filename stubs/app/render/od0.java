// Stand-in for the realtime database's snapshot (DataSnapshot) of one path.
package app.render;

public class od0 {
    /** The snapshot's node: an ed.i_2 holding the key and the value. */
    public final Object w;
    private final Object value;

    public od0(String key, Object value) {
        this.w = new ed.i_2(key, value);
        this.value = value;
    }

    /** The value: a HashMap for a node with children, the plain value for a leaf, null when absent. */
    public Object e() {
        return value;
    }
}
