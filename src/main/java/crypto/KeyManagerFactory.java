package crypto;

import java.security.GeneralSecurityException;

/**
 * Parses a keyset key from its serialized form into a key object (ComponentFactory2.addPrimitive):
 * through the parser registered for its type URL (app.ads.di.i32), a legacy key when none is.
 */
public class KeyManagerFactory {

    /**
     * Not final, so a subclass can change parsing; OutputPrefix.registry holds the one used.
     */
    public fonts.FontStrategy parseKey(app.ads.di.SerializedKey template) throws GeneralSecurityException {
        return app.ads.di.i32.b.a(template);
    }
}
