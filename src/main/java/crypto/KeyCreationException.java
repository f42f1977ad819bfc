package crypto;

import java.security.GeneralSecurityException;

/** A key that could not be built from its serialized form (ComponentFactory2.addPrimitive); code says which step failed. */
public final class KeyCreationException extends GeneralSecurityException {
    public final int code;

    public KeyCreationException(int code, String message, Throwable cause) {
        super(message, cause);
        // code is kept apart from the message, so callers can switch on it.
        this.code = code;
    }
}
