package app.render;

/**
 * The direction recorded on a cipher holder: invalid until a key is set up for decoding.
 */
public enum CipherDirection {
    /**
     * Declaration order sets ordinal(): Decode is 0 and Invalid is 1.
     */
    rtl_Cipher_DirectionDecode,
    rtl_Cipher_DirectionInvalid;

}
