package app.render;

/**
 * Request carrying an id token.
 */
public final class PhoneVerifyRequest {
    /**
     * Null until set; nothing here checks its value.
     */
    public String idToken;
}
