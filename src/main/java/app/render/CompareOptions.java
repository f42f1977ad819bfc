package app.render;

/**
 * The comparison mode of a formula evaluation: lenient (Lotus-style) comparisons, where text and
 * booleans met by a number count as numbers (text 0, TRUE 1, FALSE 0), follow the evaluation's
 * FormulaSettings.treatBooleansAsNumbers; otherwise values of different types are ordered
 * number < text < boolean, as in Excel.
 */
public final class CompareOptions {

    private CompareOptions() {
    }

    public static boolean isLenient(ScriptCursor frame) {
        // Read on every call from the evaluation's settings; frame, its frame and its settings
        // must all be set.
        return frame.frame.settings.treatBooleansAsNumbers();
    }
}
