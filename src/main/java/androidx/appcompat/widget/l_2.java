// An object's effect, of a kind, with its frame holder.
package androidx.appcompat.widget;

import app.render.SizedItem;
import app.render.TextNode2;

public class l_2 {
    /** The owner (an app.render.ObjectState). */
    public Object w;
    /** The frame holder of the kind: a SizedItem for 1, a TextNode2 for 3, else none. */
    public Object v;
    /**
     * Starts at 0, so v stays null until b is called.
     */
    private int kind;

    public l_2(Object owner) {
        this.w = owner;
    }

    public int a() {
        return this.kind;
    }

    public void b(int kind) {
        this.kind = kind;
        // Each call makes a new holder and drops the previous one, even for the same kind.
        this.v = kind == 1 ? new SizedItem(this) : kind == 3 ? new TextNode2(this) : null;
    }
}
