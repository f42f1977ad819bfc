/*
 * Enumerates digest algorithms; rtl_Digest_AlgorithmMD5 is its only constant.
 */
package app.render;

public enum DigestAlgorithm {
    rtl_Digest_AlgorithmMD5;

}
