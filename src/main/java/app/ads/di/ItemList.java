package app.ads.di;

import java.lang.reflect.Constructor;

/** An extension class named at build time: getConstructor loads it and finds its constructor. */
public final class ItemList {
    private final String className;
    private final Class[] parameterTypes;

    public ItemList(String className, Class... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    /** Throws ClassNotFoundException when the extension is not in the app. */
    public Constructor getConstructor() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }
}
