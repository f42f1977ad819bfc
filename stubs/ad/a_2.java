// Stand-in for the realtime database's value-to-bean mapper (CustomClassMapper).
package ad;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class a_2 {
    /** A map's entries set on the public fields of a new bean of the class; null for null or a non-map. */
    public static <T> T b(Object value, Class<T> type) {
        if (type.isInstance(value)) return type.cast(value);
        if (!(value instanceof Map)) return null;
        try {
            T bean = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                Object v = ((Map<?, ?>) value).get(field.getName());
                // A field of another type stays unset; Firebase's mapper throws instead.
                if (!Modifier.isStatic(field.getModifiers()) && field.getType().isInstance(v)) field.set(bean, v);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
