package app.render;

import script.Value;

/**
 * The context the script functions run in (GlyphIndexUtils' array filter and reduce, the
 * callbacks' invoke and call). The script values (numbers, arrays, methods, errors) are already
 * evaluated, so an argument evaluates to itself.
 */
public final class ExecutionContext {
    /**
     * Returns the same object it received, with nothing evaluated.
     */
    public Value evaluate(Value value) {
        return value;
    }
}
