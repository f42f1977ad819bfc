package ads;

import app.ads.di.SerializedKey;

import fonts.FontStrategy;

import java.security.GeneralSecurityException;

/** Reads an AES-CMAC key from its serialized form. */
public interface ParametersParser {
    /**
     * The only abstract method; a failure comes as GeneralSecurityException.
     */
    FontStrategy parseAesCmacKey(SerializedKey serialization) throws GeneralSecurityException;
}
