package ads;

/** The output prefix type of a key template, in the proto's order (RAW: no prefix). */
public enum KeyPrefixType {
    /**
     * Keep this order, since the ordinals follow the proto's numbering.
     */
    UNKNOWN_PREFIX,
    TINK,
    LEGACY,
    RAW,
    CRUNCHY
}
