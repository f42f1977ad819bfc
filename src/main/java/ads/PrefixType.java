package ads;

/**
 * The output prefix type of a key: what its ciphertexts and tags start with. TINK: byte 1 and
 * the key id; LEGACY and CRUNCHY: byte 0 and the key id; RAW: nothing.
 */
public enum PrefixType {
    UNKNOWN_PREFIX,
    TINK,
    LEGACY,
    RAW,
    CRUNCHY;

    /**
     * The prefix type stored as an int by the key classes: its ordinal plus one. 0 (none) and
     * codes of no known type give null.
     */
    public static PrefixType fromCode(int code) {
        // Codes are ordinal plus one: 4 gives values()[3], RAW. 0, negatives and 6 up give null.
        return code < 1 || code > values().length ? null : values()[code - 1];
    }
}
