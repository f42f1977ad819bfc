/*
 * Pairs a String name with a DataItem value, stored in wider-typed fields.
 */
package app.render;

import app.data.DataItem;
import java.io.Serializable;

public final class ValuePair {
    public Serializable name;
    public Object value;

    public ValuePair(DataItem val, String name) {
        this.value = val;
        this.name = name;
    }
}
