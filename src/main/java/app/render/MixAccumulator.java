package app.render;

/**
 * Worksheet function 475 (LCM): the least common multiple is LcmAccumulator's fold (ValueCoercer
 * gives it its own handling of wrapped and empty values), so every call is handed to one.
 */
public final class MixAccumulator implements Coercible {
    /**
     * Each wrapper owns its own LcmAccumulator, so gathered values never pass between wrapper
     * instances.
     */
    private final LcmAccumulator inner = new LcmAccumulator();

    @Override
    public final boolean accepts(Formattable value, boolean fromScalar) {
        return this.inner.accepts(value, fromScalar);
    }

    @Override
    public final Formattable offer(ScriptCursor cursor, Formattable value, boolean fromScalar) {
        return this.inner.offer(cursor, value, fromScalar);
    }

    @Override
    public final Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean fromScalar, int index) {
        return this.inner.offerIndexed(value, cursor, fromScalar, index);
    }

    @Override
    public final Formattable getResult() {
        // Whatever the inner fold has gathered from the offers passed through this wrapper.
        return this.inner.getResult();
    }
}
