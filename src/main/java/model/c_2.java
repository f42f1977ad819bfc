package model;

import java.util.Map;

/**
 * Names a field of an encoded object: a is its name, b its properties by annotation type.
 */
public final class c_2 {
    public final String a;
    public final Map<Class<?>, Object> b;

    /**
     * The map is stored as given, so later changes to it show here.
     */
    public c_2(String a, Map<Class<?>, Object> b) {
        this.a = a;
        this.b = b;
    }
}
