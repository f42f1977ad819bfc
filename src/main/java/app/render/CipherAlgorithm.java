package app.render;

/**
 * The cipher algorithm a CipherHandle's holder is set up for; ARCFOUR is the only one used.
 */
public enum CipherAlgorithm {
    /**
     * Sole constant: ordinal 0, and values() has length one.
     */
    rtl_Cipher_AlgorithmARCFOUR;

}
