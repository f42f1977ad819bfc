package app.render;

/**
 * A cursor over the values a range operation walks: current is the value it stands on, advance
 * moves it, last is the final value, hasNext tells whether more follow, and contains and precedes
 * place a value against the cursor.
 */
public interface CellIterator extends Measurable {
    boolean contains(Formattable value);

    boolean precedes(Formattable value);

    boolean hasNext();

    Formattable current();

    /**
     * The flag picks which way the cursor steps.
     */
    Formattable advance(boolean forward);

    Formattable last();
}
