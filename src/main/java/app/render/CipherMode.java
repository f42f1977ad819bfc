package app.render;

/**
 * The cipher mode of a holder; ARCFOUR runs as a stream cipher.
 */
public enum CipherMode {
    /**
     * The only mode, so ordinal() is always 0.
     */
    rtl_Cipher_ModeStream;

}
