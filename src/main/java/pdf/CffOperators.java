package pdf;

/**
 * The names of the CFF DICT operators, shared by the font writers: operator b0 (0..21), or
 * 12 b1 (escaped) at 32 + b1.
 */
public final class CffOperators {
    private static final CffOperators INSTANCE = new CffOperators();

    private CffOperators() {
    }

    public static CffOperators instance() {
        return INSTANCE;
    }

    /** The operator's name; escaped operators are 12 followed by their second byte. */
    public String name(int first, int second) {
        // Escaped operators sit after index 31, so "12 5" maps to index 32 + 5 = 37.
        int index = first == 12 ? 32 + second : first;
        // An index outside the string table gives null instead of throwing.
        return index >= 0 && index < CffFont.standardStrings.length ? CffFont.standardStrings[index] : null;
    }
}
