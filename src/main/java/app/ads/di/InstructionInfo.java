package app.ads.di;

/** A failure of the script engine, with its message. */
public final class InstructionInfo extends Exception {

    /**
     * A checked exception, so callers must catch or declare it.
     */
    public InstructionInfo(String message) {
        super(message);
    }
}
