package app.ads.di;

/**
 * How a key's output is prefixed: TINK with 0x01 and the key id, LEGACY and CRUNCHY with 0x00
 * and the key id, RAW with nothing.
 */
public enum k82 {
    /**
     * Order matters: x32 stores ordinal() + 1, so reordering changes serialized values.
     */
    UNKNOWN_PREFIX,
    TINK,
    LEGACY,
    RAW,
    CRUNCHY
}
