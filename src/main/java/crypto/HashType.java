package crypto;

/** The hash an HMAC is built on. */
public enum HashType {
    /**
     * Listed by digest size, from 160 bits up to 512 bits.
     */
    SHA1, SHA224, SHA256, SHA384, SHA512
}
