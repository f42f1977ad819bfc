package app.output;

/**
 * Whether a television has an output device, as an int (ordinal plus one): 1 none found, 2 not
 * known. Not known until told.
 */
public final class OutputDeviceState {
    /**
     * Starts at 2, not known, until something sets it.
     */
    public static int status = 2;

    private OutputDeviceState() {
    }
}
