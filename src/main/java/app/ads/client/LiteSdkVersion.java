package app.ads.client;

/** The version the lite SDK reports. */
public final class LiteSdkVersion {
    /**
     * Stays 0 until it is set.
     */
    public int version;
}
