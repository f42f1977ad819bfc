package app.render;

/**
 * A selection condition that can be copied onto another context.
 */
public interface Selection {
    /**
     * Gives this condition for the given context.
     */
    Selection copyWith(ScriptCursor context);
}
