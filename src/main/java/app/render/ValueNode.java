package app.render;

/**
 * A node of an evaluated formula that keeps state between evaluations.
 */
public interface ValueNode {
    /**
     * Clears the state kept from the previous evaluation before the next one.
     */
    void reset(ScriptCursor cursor);

    void setSparse(boolean enabled);
}
