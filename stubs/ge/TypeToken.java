// Stand-in for Gson's TypeToken: captures its subclass's type argument in b.
package ge;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    public final Type b;

    protected TypeToken() {
        // A raw subclass fails here with a cast error; Gson throws its own message.
        b = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
