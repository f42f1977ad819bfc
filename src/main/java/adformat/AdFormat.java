package adformat;

/** The format of an ad a query info request is made for; its name is sent with the request. */
public enum AdFormat {
    /**
     * The constant's name is sent, so renaming a constant changes what requests carry.
     */
    BANNER,
    INTERSTITIAL,
    REWARDED,
    REWARDED_INTERSTITIAL,
    NATIVE,
    APP_OPEN_AD
}
