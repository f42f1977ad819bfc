package app.render;

/**
 * A BIFF8 extended string (fExtSt, flag 4): its text, its formatting runs (null when it has none)
 * and the phonetic block (ExtRst) that follows them, kept as read.
 */
public class ExtendedString extends RunString {
    /**
     * Phonetic block bytes as read; the array is held, not copied.
     */
    public final byte[] ext;

    public ExtendedString(String text, byte[] runs, byte[] ext) {
        super(text, runs);
        this.ext = ext;
    }
}
