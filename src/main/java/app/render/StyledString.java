package app.render;

/**
 * A string read from a BIFF8 unicode string record (XLUnicodeRichExtendedString, ChunkedStringReader):
 * its text and its option flags (0 for a plain string); RunString adds the formatting runs.
 */
public class StyledString {
    public final String text;
    /**
     * 0 marks a plain string. Any other bits are the record's option flags.
     */
    public final int flags;

    public StyledString(String text, int flags) {
        this.text = text;
        this.flags = flags;
    }

    @Override
    public String toString() {
        // Only the text, so the flags never show in the string form.
        return this.text;
    }
}
