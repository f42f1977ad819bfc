package app.types;

/**
 * The error texts of cells and their positions in code order.
 */
public final class ErrorCodes {
    /** The error texts in the order of their codes: 0, 7, 15, 23, 29, 36, 42 (the xlsb/BIFF error bytes). */
    private static final String[] TEXTS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"};

    /** The position of the error text in code order, or -1 for a text that is no error. */
    public final int indexOf(String text) {
        // This is a linear, case-sensitive scan over the seven texts, so "#n/a" is not found.
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i].equals(text)) {
                return i;
            }
        }
        // This is also the result for a null text, because equals with null is false.
        return -1;
    }
}
