/*
 * Value object pairing a field name with a map of properties keyed by class; equals and hashCode
 * cover both parts, so two descriptors match only when name and map are both equal.
 */
package id;

import java.util.Collections;
import java.util.Map;

public final class c_2 {
    public final String a;
    public final Map<Class<?>, Object> b;


    public static c_2 a(String name) {
        // Collections.emptyMap is immutable, so a descriptor made here can never take properties
        // later.
        return new c_2(name, Collections.emptyMap());
    }




    public c_2(String name, Map<Class<?>, Object> properties) {
        this.a = name;
        this.b = properties;
    }



    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FieldDescriptor{name=");
        sb.append(this.a);
        sb.append(", properties=");
        // Only the property values are printed, not their class keys.
        sb.append(b.values());
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || other instanceof c_2 && this.a.equals(((c_2)other).a) && this.b.equals(((c_2)other).b);
    }

    @Override
    public final int hashCode() {
        int hash = this.a.hashCode();
        return hash * 31 + this.b.hashCode();
    }






}
