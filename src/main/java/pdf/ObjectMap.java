/*
 * Wraps a single untyped HashMap, exposed directly as a public field.
 */
package pdf;

import java.util.HashMap;

public final class ObjectMap {
    public final HashMap map = new HashMap();

    public ObjectMap() {
        super();
    }
}
