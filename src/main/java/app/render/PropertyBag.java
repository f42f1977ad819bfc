package app.render;

import java.util.HashMap;

/**
 * Named property values of a shape.
 */
public final class PropertyBag {
    /**
     * This is a raw map, so keys and values are untyped and readers must cast.
     */
    public HashMap values = new HashMap();
}
