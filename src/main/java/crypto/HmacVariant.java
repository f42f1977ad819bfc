package crypto;

/** How an HMAC tag is prefixed; DEFAULT adds no prefix. */
public enum HmacVariant {
    /**
     * The only constant, so a switch over variants has one case.
     */
    DEFAULT
}
