package app.render;

/**
 * Takes the values a lookup or aggregate function walks over: accepts tells whether a value takes
 * part, offer and offerIndexed hand one over (the index says where it stood in its range), and
 * getResult gives what was gathered. A non-null answer of offer ends the walk.
 */
public interface Coercible {
    boolean accepts(Formattable value, boolean fromScalar);

    Formattable offer(ScriptCursor cursor, Formattable value, boolean fromScalar);

    /**
     * Like offer, but for a value read from a range, with its position there.
     */
    Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean fromScalar, int index);

    Formattable getResult();
}
