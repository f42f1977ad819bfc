package ads;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The key managers by the type URL of the keys they make primitives of. */
public final class PrimitiveRegistry {
    /**
     * A concurrent map, so registration and lookups may run on different threads.
     */
    public static final AtomicReference<Map<String, KeyManager>> registry =
            new AtomicReference<Map<String, KeyManager>>(new ConcurrentHashMap<String, KeyManager>());

    private PrimitiveRegistry() {
    }

    /** Makes the primitives of one key type from serialized keys. */
    public interface KeyManager {
        Class<?> getPrimitiveClass();

        Object getPrimitive(ByteValue serializedKey) throws GeneralSecurityException;
    }

    public static void register(String typeUrl, KeyManager manager) {
        // put replaces any manager already under this URL. ConcurrentHashMap throws
        // NullPointerException on a null URL or manager.
        registry.get().put(typeUrl, manager);
    }

    /** The primitive of the serialized key, made by the manager of typeUrl; it must be of primitiveClass. */
    public static Object getPrimitive(String typeUrl, ByteValue serializedKey, Class<?> primitiveClass)
            throws GeneralSecurityException {
        KeyManager manager = registry.get().get(typeUrl);
        if (manager == null) {
            throw new GeneralSecurityException("No key manager found for key type " + typeUrl);
        }
        // The classes must be equal: a manager whose class is a subtype or supertype is rejected.
        if (!primitiveClass.equals(manager.getPrimitiveClass())) {
            throw new GeneralSecurityException("Primitive type " + primitiveClass.getName()
                    + " not supported by key manager of type " + typeUrl);
        }
        return manager.getPrimitive(serializedKey);
    }
}
